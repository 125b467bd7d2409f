/*
 * Holds the server endpoints, socket address, complaint number and initial map centre, all built
 * from one host that the hznpt.host system property can override. It also converts a coordinate to
 * and from a digit string of whole degrees followed by minutes with the decimal point removed, and
 * doReconvert parses what doConvert builds.
 */
package com.example.hznpt.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 存放服务器相关信息的常量及经纬度转换工具类
 */
public class GlobalConstents {
	/** 服务器主机，可由系统属性hznpt.host指定 */
	private static final String HOST = System.getProperty("hznpt.host", "203.0.113.10");
	/** 版本升级的apk信息地址 */
	public static final String SERVERINFO = "http://" + HOST + "/phonedownload/version.json";
	/** 服务接口地址 */
	public static final  String SERVER = "http://" + HOST + ":9090/Service.svc";
	
	public static final  String KEY = "REPLACE_WITH_KEY";
	public final static  String COMPLAINTEL ="0750000000";
	public static final  String COMPANYBM = "5001";
	/** 云端平台Socket连接地址及端口 */
	public static final  String SOCKET_IP = HOST;
	public static final  int SOCKET_PORT = 6683;
	/** 地图初始中心点的纬度、经度 */
	public static final  double INITIALlAT = 22.562429;
	public static final  double INITIALlON = 114.047183; 
	public static final  String PACKAGENAME = "com.example.hznpt";

	  /**
	   * 经纬度转换为“度+分”格式的字符串（分的小数点去掉）
	   * @param count--经（纬）度
	   * @param type--类型，2 纬度（两位度）；3 经度（三位度）
	   * @return String 转换后的字符串，type不为2或3时返回空串
	   */
	  public static String doConvert(double count, int type) {
		  		String duStr = "";//度
		        String fenStr = "";//分
		     	double dTemp = Math.floor(count);//获取浮点数的整数部分
		     	double dResult = count - dTemp;//例如： 22.00951 -22 相减获得 0.00951
		     	//×60获取有多少分
		     	double result = new BigDecimal(dResult).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue() * 60;
		     	//四舍五入获得分后面有多少小数点
		     	BigDecimal bd = new BigDecimal(result);
		     	// Latitude example: 22.5 gives degrees 22, minutes 30.0, minute digits "300000"
		     	// and the result "22300000".
		     	if (type==2) {
		     		result = bd.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
		     		DecimalFormat df = new DecimalFormat("00.0000", new DecimalFormatSymbols(Locale.US));//返回的时候不足四位数小数点后面要以0来补位
		     		// Locale.US fixes the separator as '.', so replace strips it, and minutes
		     		// below 60 always leave six digits.
		     		fenStr = df.format(result).replace(".", "");
		     		DecimalFormat df2 = new DecimalFormat("00.0");//格式化纬度 例如2写成02
		     		// Only the first two characters of the formatted degrees are kept, so the
		     		// decimal separator never reaches the output.
		     		duStr = df2.format(dTemp).substring(0,2);
		     		
				}
		     	if (type==3) {
		     		// Minutes are rounded to five places here, but the four-decimal format below
		     		// still limits the field to six digits, so 114.25 becomes "114150000".
		     		result = bd.setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
		     		DecimalFormat df = new DecimalFormat("00.0000", new DecimalFormatSymbols(Locale.US));//返回的时候不足四位数小数点后面要以0来补位
		     		fenStr = df.format(result).replace(".", "");
		     		DecimalFormat df2 = new DecimalFormat("000.0");//格式化经度 例如2写成002
		     		duStr = df2.format(dTemp).substring(0,3);
		     		
				}
		     	// For a type other than 2 or 3, both parts stay empty and an empty string is
		     	// returned.
		     	String finalRsl = duStr+fenStr;
		return finalRsl;
		}
	  
	  /**
	   * 将doConvert生成的字符串还原为经纬度
	   * @param value 转换后的字符串
	   * @param type 度的位数，2 纬度；3 经度
	   * @return double 还原后的经纬度
	   */
	  public static double doReconvert(String value, int type) {
		  // value must hold at least type characters with only digits after them, or substring or
		  // parseDouble throws.
		  String startVal =  value.substring(0, type);//整数位（度）
		  String endVal =  value.substring(startVal.length(), value.length()); //分
		  double startDb = Double.parseDouble(startVal);
		  double endDb = Double.parseDouble(endVal);
		  double endDb10000 = 0;
		  // For a type other than 2 or 3 the minutes count as zero, and only the degree part is
		  // returned.
		  if (type==3) {
			  endDb10000 = endDb / 10000;//把超过4位小数点的部分转化过来
		  }
		  if (type==2) {
			  endDb10000 = endDb / 10000;//把超过4位小数点的部分转化过来
		  }
		  
		  // For "22300000" with type 2, 300000 becomes 30 minutes, then 0.5 degrees, giving 22.5.
		  double endDb60 = endDb10000 / 60;//还原分为度
		  BigDecimal bd = new BigDecimal(endDb60);
		  double result = bd.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();//保留6位小数点并四舍五入
		  double finalRsl = startDb + result;
		 return finalRsl;
		}
	  
}
