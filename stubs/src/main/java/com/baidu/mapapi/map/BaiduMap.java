package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (no registry serves the SDK; the map renderer is not
 * rebuilt). It keeps the overlays, the info window and the my-location data the app gives the map.
 * Nothing is drawn, so the centre and the layer switches change nothing.
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private MyLocationData mMyLocationData;
	private OnMarkerClickListener mOnMarkerClickListener;

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mMyLocationData;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** Not an SDK member: what the map holds, for a test to see and touch, as nothing is drawn. */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/** Not an SDK member: a touch on the marker, which the map hands to the click listener. */
	public boolean tap(Marker marker) {
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}

	/** Not an SDK member: the view of the info window shown, or null. */
	public View getInfoWindowView() {
		return mInfoWindow == null ? null : mInfoWindow.mView;
	}

	public void setTrafficEnabled(boolean enabled) {
	}
}
