/* Stand-in for the Baidu location SDK (a device, the GPS): a position fix. */
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String addr;

	public BDLocation(double latitude, double longitude, String addr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addr = addr;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return 10f; }
	public String getAddrStr() { return addr; }
	public boolean hasAddr() { return addr != null && addr.length() > 0; }
}
