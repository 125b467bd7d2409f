/* Stand-in for the Baidu map SDK (a renderer): keeps the map status, the overlays and the my-location data. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
		boolean onMapPoiClick(MapPoi poi);
	}

	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	OnMapClickListener clickListener;

	public MapStatus getMapStatus() { return status; }

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target != null ? update.target : status.target,
				update.zoom != null ? update.zoom : status.zoom);
	}

	public void addOverlay(OverlayOptions options) { overlays.add(options); }

	public void clear() { overlays.clear(); }

	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

	public void setMyLocationData(MyLocationData data) { myLocationData = data; }

	public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }
}
