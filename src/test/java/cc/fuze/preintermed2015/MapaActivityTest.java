/*
 * Checks MapaActivity's markers and location handling under Robolectric. The GoogleMap class in
 * this build draws each marker as a child view after one info-window TextView, so the expected
 * child counts are 1 plus the number of markers. Fixes come through the shadow LocationManager
 * with GPS enabled and fine location granted; the first test also removes the network so
 * HomeActivity starts offline.
 */
package cc.fuze.preintermed2015;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

@RunWith(RobolectricTestRunner.class)
public class MapaActivityTest {

	private static Location fix(double lat, double lng, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(time);
		// The time is in ms and elapsed realtime in ns, hence × 1,000,000. A time of 5000 puts the
		// fix 5 s past now, so the second fix is the newer one.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + time * 1000000);
		return location;
	}

	@Test
	public void mapaButtonShowsTheVenuesAndTheUserAndOpensAMarkerElsewhere() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent intent = HomeActivityTest.clickButton(home, R.string.mapa);
		MapaActivity mapa = Robolectric.buildActivity(MapaActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup map = (ViewGroup) mapa.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		TextView infoWindow = (TextView) map.getChildAt(0);
		// Ten venue markers plus the info window.
		assertEquals(1 + 10, map.getChildCount());

		shadowOf(lm).simulateLocation(fix(-21.40, -48.50, 1000));
		shadowOf(Looper.getMainLooper()).idle();
		// The first fix adds one marker for the user.
		assertEquals(1 + 11, map.getChildCount());
		shadowOf(lm).simulateLocation(fix(-21.41, -48.51, 5000));
		shadowOf(Looper.getMainLooper()).idle();
		// A later fix moves the user marker rather than adding one, so the count stays at 12.
		assertEquals(1 + 11, map.getChildCount());

		View first = map.getChildAt(1);
		first.performClick();
		// The title and snippet appear, so the activity's marker click listener returned false for
		// a venue marker.
		assertEquals("G1\nGinásio de Esportes Manoel dos Santos - AV. João Perissinotti, 455",
				infoWindow.getText().toString());
		View user = map.getChildAt(11);
		user.performClick();
		// The first click on the user marker only shows its title; the second opens a geo: URI
		// built from the latest fix, -21.41,-48.51, labelled with that title.
		assertEquals("User Location", infoWindow.getText().toString());
		user.performClick();
		Intent geo = shadowOf(mapa).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:-21.41,-48.51?q=-21.41,-48.51 (User Location)", geo.getData().toString());
	}

	@Test
	public void leavingAndReturningKeepsOneSetOfMarkersAndOneLocationListener() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<MapaActivity> controller = Robolectric.buildActivity(MapaActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one location listener after setup.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());

		controller.pause().stop();
		// Stopping the screen must remove it again.
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());

		SupportMapFragment fragment = (SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map);
		fragment.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds.Builder().include(new LatLng(-21.40, -48.50)).build(), 0));
		// A camera move after the restart still gives 10 markers plus the info window, so
		// returning added no second set; no fix has come, so no user marker either.
		assertEquals(1 + 10, ((ViewGroup) fragment.getView()).getChildCount());
	}
}
