package com.example.hznpt.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 生成发往服务器的报文
 */
public class Orders {
	
	/**
	 * 协议头
	 * @return byte[] 协议头
	 */
	public static byte[] startOrder(){
		String data = "*HQ23";
		byte[] b = data.getBytes();
		return b;
	}
	
	/**
	 * 报文序列号，固定为字符'0'
	 * @return byte[] 报文序列号
	 */
	public static byte[] saveOrder(){
		byte[] b = new byte[] { (byte) 0x30 };
		return b;
	}
	
	/**
	 * 协议尾
	 * @return byte[] 协议尾
	 */
	public static byte[] endOrder(){
		String data = "#";
		byte[] b = data.getBytes();
		return b;
	}
	
	/**
	 * 自动呼车报文
	 * @param latitude --起点纬度
	 * @param longitude --起点经度
	 * @param carNum --车辆数
	 * @param phone --乘客手机号码
	 * @param distance --距离
	 * @param addPrice --加价（报文中未使用）
	 * @param ifEndAdd --是否有终点地址（报文中未使用）
	 * @param startAdd --起点地址
	 * @param endLat --终点纬度
	 * @param endLon --终点经度
	 * @param endAdd --终点地址
	 * @return byte[] 完整报文
	 */
	public static byte[] AutoCallOrder(double latitude, double longitude, int carNum, String phone, int distance, double addPrice, int ifEndAdd, String startAdd, double endLat, double endLon, String endAdd) {
		String flag = "AC";
		// The fields are fixed width, so carNum must be 0–99 and distance 0–9999; more digits
		// shift every later field.
		DecimalFormat df2 = new DecimalFormat("00");
		String carNumStr = df2.format(carNum);
		String startLatStr = doConvert(latitude,1);
		String startLonStr = doConvert(longitude,0);
		String endLatStr = doConvert(endLat,1);
		String endLonStr = doConvert(endLon,0);
		String newStartAddress = MyBase64.myAddress(startAdd);
		String newEndAddress = MyBase64.myAddress(endAdd);
		// 终点经纬度不完整时以全0代替
		if(endLatStr.length() < 8 || endLonStr.length() < 9){
			endLatStr = "00000000";
			endLonStr = "000000000";
		}
		DecimalFormat df4 = new DecimalFormat("0000");
		String distanceStr = df4.format(distance);
		// Body layout: phone, comma, "AC", start latitude (8 digits), start longitude (9), car
		// count (2), "0", phone, distance (4), "00", "1", then start address, end coordinates and
		// end address, each preceded by '@', with a trailing '@'.
		String orderStr = phone +","+flag+ startLatStr+startLonStr+carNumStr+"0"+phone+distanceStr+"00"+"1"+"@"+newStartAddress+"@"+endLatStr+endLonStr+"@"+newEndAddress+"@";
		Log.i(GlobalConstents.PACKAGENAME,  "提交的order str > "+orderStr);
		// getBytes uses the platform default charset.
		byte[] bytesDate = orderStr.getBytes();
		byte[] bytesMsg = Orders.Joint(bytesDate);
		return bytesMsg;
	}
	
	/**
	 * 撤销约车
	 * @param phone --手机号码
	 * @param orderNo --订单号
	 * @return byte[] 完整报文
	 */
	public static byte[] CancelOrder(String phone,String orderNo) {
		String flag = "AF";
		String orderStr = phone +","+flag+ orderNo;
		
		byte[] b = orderStr.getBytes();
		byte[] bytesMsg = Orders.Joint(b);
		return bytesMsg;
	}
	
	/**
	 * 由只有业务代码的byte[]来拼接协议头、报文序列号、业务代码和协议尾
	 * @param b --业务代码byte[]
	 * @return byte[]
	 */
	public static byte[] Joint(byte[] b) {
		byte[] bytesStart, bytesSave, bytesEnd;
		bytesStart = Orders.startOrder();
		bytesSave = Orders.saveOrder();
		bytesEnd = Orders.endOrder();
		
		// The frame is "*HQ23" + "0" + b + "#", so it is always b.length + 7 bytes; for example,
		// body "AF1" becomes "*HQ230AF1#".
		int lengths = (bytesStart.length + bytesSave.length + b.length + bytesEnd.length) ;
		byte[] bytesMsg = new byte[lengths];
		System.arraycopy(bytesStart, 0, bytesMsg, 0, bytesStart.length);
		System.arraycopy(bytesSave, 0, bytesMsg, bytesStart.length, bytesSave.length);
		System.arraycopy(b, 0, bytesMsg, bytesStart.length+bytesSave.length, b.length);
		System.arraycopy(bytesEnd, 0, bytesMsg, bytesStart.length+bytesSave.length+b.length, bytesEnd.length);
		return bytesMsg;
	}
	
	/**
	 * 经纬度格式化为去掉小数点的字符串
	 * @param count 经（纬）度
	 * @param type 0 经度（三位整数）；1 纬度（两位整数）
	 * @return String 格式化结果，其他类型返回空串
	 */
	public static String doConvert(double count, int type) {
		// The type codes here (0 longitude, 1 latitude) differ from GlobalConstents.doConvert,
		// which uses 3 and 2. Example: 114.047183 with type 0 gives "114047183", and 22.562429
		// with type 1 gives "22562429".
		String doReturn="";
		switch(type){
			case 0:
				DecimalFormat df0 = new DecimalFormat("000.000000", new DecimalFormatSymbols(Locale.US));
				doReturn = df0.format(count).replace(".", "");
				break;
			case 1:
				DecimalFormat df1 = new DecimalFormat("00.000000", new DecimalFormatSymbols(Locale.US));
				doReturn = df1.format(count).replace(".", "");
				break;
		}
		return doReturn;
	}
}
