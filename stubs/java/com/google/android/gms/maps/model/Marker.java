// Stand-in for Google Maps' Marker: a marker that GoogleMap.addMarker made.
package com.google.android.gms.maps.model;

public final class Marker {
	private final String id;
	private final String title, snippet;
	private LatLng position;

	/**
	 * The options' icon is dropped, while markers in Maps keep their icon.
	 */
	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
