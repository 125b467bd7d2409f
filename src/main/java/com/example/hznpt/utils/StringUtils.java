/*
 * Removes the leading province and city part of an address string.
 */
package com.example.hznpt.utils;

import android.text.TextUtils;

public class StringUtils {
	/**
	 * 去除省市部分的字符串
	 * @param oldAdd 要去除的字符串
	 * @return newSt 去除后的字符串
	 */
	public static String WipeOffVinceAndCity(String oldAdd){
		String newSt = "";
		if (oldAdd==null || TextUtils.isEmpty(oldAdd)) {
			return newSt;
		}
		// If "市" is missing, lastIndexOf gives -1 and the whole address is returned.
		int indexOf = oldAdd.lastIndexOf("市");
		newSt = oldAdd.substring(indexOf+1,oldAdd.length());
		return newSt;
	}
	
}
