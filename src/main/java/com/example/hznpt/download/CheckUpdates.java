/*
 * Two static helpers for the update check: one fetches and parses the server's version record, the
 * other reads this package's installed version code to compare it with.
 */
package com.example.hznpt.download;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.alibaba.fastjson.JSON;

/**
 * 版本检查：读取服务器版本信息和本程序的版本号
 */
public class CheckUpdates {

	// 读取服务器上的版本信息，必须运行在多线程内；读取失败返回null
	public static Version getNewVersion(String serverInfo) {
		// Any failure, in the fetch or in parsing, is printed and turned into null.
		try {
			return JSON.parseObject(FileOpt.getFromHttp(serverInfo), Version.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 本程序的版本号，取不到时返回-1
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
