/*
 * Static coordinate conversions between map datums: bd_decrypt reverses the BD-09 shift with a
 * small polar correction, and GCJToWGS evaluates two polynomial-plus-sine offset functions around
 * the point (105, 35), turns them into degrees with the constants A and EE, and subtracts them.
 */
package com.example.hznpt.utils;

import com.example.hznpt.bean.TMapPoint;

/**
 * 坐标系转换：百度(BD-09)转国测局(GCJ-02)，国测局转真实(WGS-84)坐标
 */
public class TMapLocationShift {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * 百度坐标转国测局坐标
	 * @param bd 百度坐标点
	 * @return TMapPoint 国测局坐标点
	 */
	public static TMapPoint bd_decrypt(TMapPoint bd) {
		// Undoes the fixed offset, then corrects radius and angle; the result is built latitude
		// first, so z·sin(θ) is the latitude. Example: (lat 0.006, lng 0.0065) gives x = y = 0, z
		// = 0 and returns (0, 0).
		double x = bd.getLng() - 0.0065, y = bd.getLat() - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new TMapPoint(z * Math.sin(theta), z * Math.cos(theta));
	}

	/**
	 * 国测局坐标转真实坐标：减去该点的偏移量
	 * @param lng 经度
	 * @param lat 纬度
	 * @return TMapPoint 真实坐标点
	 */
	public static TMapPoint GCJToWGS(double lng, double lat) {
		// Takes longitude first but returns a TMapPoint with latitude first; the offset is
		// evaluated at the given point and subtracted once.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Example: at lng 105, lat 35 the raw offsets are transformLat(0, 0) = -100 and
		// transformLng(0, 0) = 300; these two lines scale them to about -0.0009° and 0.0033°,
		// giving roughly (35.0009, 104.9967).
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new TMapPoint(lat - dLat, lng - dLng);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
