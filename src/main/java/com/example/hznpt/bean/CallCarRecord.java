/*
 * Holds one call-a-car record as fields with plain getters and setters; it is filled elsewhere and
 * read by CallListAdapter to build a list row. Most values are kept as strings, including
 * coordinates and distance, and only AvrriveTime is an int. The adapter displays CreateTime,
 * State, PSAddress, PSEddress, CarPlateNo and EquipmentPhone, and reads VehicleNum when the
 * evaluation button is clicked.
 */
package com.example.hznpt.bean;

public class CallCarRecord {
	private String PSIM;
	public String getPSIM() {
		return PSIM;
	}

	public void setPSIM(String pSIM) {
		PSIM = pSIM;
	}

	private String OPerID;
	

	

	public String getOPerID() {
		return OPerID;
	}

	public void setOPerID(String oPerID) {
		OPerID = oPerID;
	}

	private String	CreateTime;// 订单时间 
	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	private String lon;       //经度
	private String lat;          //纬度

	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	private String	Distance;// 距离
	
	private String	DrvLat;// 纬度
	private String	DrvLon;// 经度
	/**
	 * Shown in the row's tv_carNo view.
	 */
	private String CarPlateNo;

	private String DrvStar;
	private String	OrderNo;
	/**
	 * Shown in the row's tv_drvPhone view.
	 */
	private String EquipmentPhone;
	private int	AvrriveTime;
	/**
	 * Passed to EvaluationActivity as the "vehNum" extra when the row's evaluation button is
	 * clicked.
	 */
	private String VehicleNum;
	public String getVehicleNum() {
		return VehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		VehicleNum = vehicleNum;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getDrvLat() {
		return DrvLat;
	}
	public void setDrvLat(String drvLat) {
		DrvLat = drvLat;
	}
	public String getDrvLon() {
		return DrvLon;
	}
	public void setDrvLon(String drvLon) {
		DrvLon = drvLon;
	}
	public String getDrvStar() {
		return DrvStar;
	}
	public void setDrvStar(String drvStar) {
		DrvStar = drvStar;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getCarPlateNo() {
		return CarPlateNo;
	}
	public void setCarPlateNo(String carPlateNo) {
		CarPlateNo = carPlateNo;
	}
	public String getEquipmentPhone() {
		return EquipmentPhone;
	}
	public void setEquipmentPhone(String equipmentPhone) {
		EquipmentPhone = equipmentPhone;
	}
	public int getAvrriveTime() {
		return AvrriveTime;
	}
	public void setAvrriveTime(int avrriveTime) {
		AvrriveTime = avrriveTime;
	}
	private String PNUM;

	
	public String getPNUM() {
		return PNUM;
	}

	public void setPNUM(String pNUM) {
		PNUM = pNUM;
	}

	private String PTime;// 乘车时间
	/**
	 * Shown as the row's start address; PSEddress below is shown as the end address.
	 */
	private String PSAddress;// 上车点
	private String PSEddress;// 下车点
	private String State;// 叫车状态（ 0：失败 1：成功）
	
	
	public String getPTime() {
		return PTime;
	}

	public void setPTime(String pTime) {
		PTime = pTime;
	}

	public String getPSAddress() {
		return PSAddress;
	}

	public void setPSAddress(String pSAddress) {
		PSAddress = pSAddress;
	}

	public String getPSEddress() {
		return PSEddress;
	}

	public void setPSEddress(String pSEddress) {
		PSEddress = pSEddress;
	}

	/**
	 * Returned as a string, which CallListAdapter compares with "1" and "0" to choose the state
	 * text and whether the evaluation button is visible.
	 */
	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}
}
