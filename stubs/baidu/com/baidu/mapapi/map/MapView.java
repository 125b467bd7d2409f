/*
 * Stand-in for the Baidu map SDK (a renderer): a plain View holding its BaiduMap. A tap reaches
 * the map's OnMapClickListener with the point under it, worked out from the centre and the zoom
 * (2^(18 - zoom) metres a pixel).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private static final double METRES_PER_DEGREE = 111320;
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() { return map; }

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
			MapStatus status = map.getMapStatus();
			double metresPerPixel = Math.pow(2, 18 - status.zoom);
			double lat = status.target.latitude
					- (event.getY() - getHeight() / 2f) * metresPerPixel / METRES_PER_DEGREE;
			double lon = status.target.longitude + (event.getX() - getWidth() / 2f) * metresPerPixel
					/ (METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude)));
			map.clickListener.onMapClick(new LatLng(lat, lon));
		}
		return true;
	}
}
