/*
 * The home screen. onCreate sets up the window and layout, then calls BaseActivity's refresh. Once
 * afterRefresh runs, a ViewPagerAdapter is installed on the viewpager. Two button handlers open
 * BaladasActivity and MapaActivity, back finishes the activity, and pausing cancels the inherited
 * task when there is one.
 */
package cc.fuze.preintermed2015;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class HomeActivity extends BaseActivity {
	
	ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, so the title bar is removed here,
		// only on SDK levels below 11.
		if(Build.VERSION.SDK_INT < 11)
		{
			Log.d("BaseActivity", "SDK menor q 9! "+Build.VERSION.SDK_INT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		else
		{
			Log.d("BaseActivity", "SDK maior q 9! " +Build.VERSION.SDK_INT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.d("BaseActivity", "Antes do refresh...");
		refresh();
	}
	
	@Override
	public void afterRefresh() {
		
		Log.d("BaseActivity", "Depois do refresh, cole q eh!");
		
		Display display = getWindowManager().getDefaultDisplay();
		
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		
		viewpager.setAdapter(new ViewPagerAdapter(getApplicationContext(), getSupportFragmentManager()));
		
		ViewGroup group = (ViewGroup)findViewById(R.id.layoutPrincipal);
	}
	
	public void onBaladasPressed(View v)
	{
		Intent i = new Intent(HomeActivity.this, BaladasActivity.class);
		startActivity(i);
	}
	
	public void onMapaPressed(View v)
	{
		Intent i = new Intent(HomeActivity.this, MapaActivity.class);
		startActivity(i);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// task is inherited and can be null, hence the check.
		if(task != null)
			task.cancel();
	}
}
