/*
 * Shows a screen whose whole content comes from the baladas layout, with no logic beyond inflating
 * it.
 */
package cc.fuze.preintermed2015;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The parties screen: a title and the parties' poster.
 */
public class BaladasActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baladas);
	}
}
