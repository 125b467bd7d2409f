/*
 * Holds an order's driver position, driver star value, plate, phone, distance, arrival time and
 * addresses as plain fields with getters and setters and no other logic.
 */
package com.example.hznpt.bean;

public class Order {
	/**
	 * Unlike in CallCarRecord, driver coordinates here are doubles and distance is an int, so
	 * values copied between the two types need parsing or formatting.
	 */
	private double drvLat;// 纬度
	private double drvLon;// 经度
	private String drvStar;
	private String orderNo;
	private String carPlateNo;
	private String equipmentPhone;
	private int	distance;
	/**
	 * Stored as an int, the same as AvrriveTime in CallCarRecord.
	 */
	private int	avrriveTime;
	private String	startAddress;
	private String	endAddress;
	public double getDrvLat() {
		return drvLat;
	}
	public void setDrvLat(double drvLat) {
		this.drvLat = drvLat;
	}
	public double getDrvLon() {
		return drvLon;
	}
	public void setDrvLon(double drvLon) {
		this.drvLon = drvLon;
	}
	public String getDrvStar() {
		return drvStar;
	}
	public void setDrvStar(String drvStar) {
		this.drvStar = drvStar;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getCarPlateNo() {
		return carPlateNo;
	}
	public void setCarPlateNo(String carPlateNo) {
		this.carPlateNo = carPlateNo;
	}
	public String getEquipmentPhone() {
		return equipmentPhone;
	}
	public void setEquipmentPhone(String equipmentPhone) {
		this.equipmentPhone = equipmentPhone;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getAvrriveTime() {
		return avrriveTime;
	}
	public void setAvrriveTime(int avrriveTime) {
		this.avrriveTime = avrriveTime;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

}
