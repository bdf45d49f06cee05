// Stand-in for Google Maps' GoogleMap, which needs Google Play services. No map is drawn: each
// marker is a plain clickable view with its icon, and a marker whose click listener returns false
// shows its title and snippet above the markers, as an info window would. The camera change
// listener is called once the view is first laid out and on each camera move.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final LinearLayout view;
	private final TextView infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private CameraPosition camera = new CameraPosition(null);
	private int markerCount;

	GoogleMap(Context context) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		infoWindow = new TextView(context);
		view.addView(infoWindow);
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				v.removeOnLayoutChangeListener(this);
				cameraChanged();
			}
		});
	}

	View getView() {
		return view;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + markerCount++, options);
		ImageView icon = new ImageView(view.getContext());
		if (options.getIcon() != null)
			icon.setImageResource(options.getIcon().getResourceId());
		icon.setContentDescription(options.getTitle());
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, or when it returns false, the text is shown but the camera
				// stays put, unlike Google Maps, which also centres the marker.
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
					infoWindow.setText(marker.getSnippet() == null ? marker.getTitle()
							: marker.getTitle() + "\n" + marker.getSnippet());
			}
		});
		view.addView(icon);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.getPosition();
		cameraChanged();
	}

	/**
	 * Moves at once with no animation, unlike Google Maps, which animates the camera over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	private void cameraChanged() {
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}
}
