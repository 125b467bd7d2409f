/*
 * Immutable point whose constructor takes latitude first, then longitude; both fields are fixed
 * once built.
 */
package com.example.hznpt.bean;

/**
 * 地图上的一个点（纬度、经度）
 */
public class TMapPoint {
	private double lat;
	private double lng;

	public TMapPoint(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
