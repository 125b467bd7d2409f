/*
 * Base64 helpers for the message format: addresses are turned into GBK bytes and encoded, and
 * incoming text is decoded back to raw bytes for the caller to interpret.
 */
package com.example.hznpt.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 报文中地址、车牌所用的Base64编码（GBK字节）
 */
public class MyBase64 {

	/**
	 * Base64文本解码为字节
	 * @param data Base64文本的字节
	 * @return byte[] 解码后的字节
	 */
	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	/**
	 * 地址的GBK字节编码为Base64文本
	 * @param address 地址
	 * @return String Base64文本
	 */
	public static String myAddress(String address) {
		try {
			// NO_WRAP keeps the text on one line; a null address throws instead of reaching the
			// catch.
			return Base64.encodeToString(address.getBytes("GBK"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
