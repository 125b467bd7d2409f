/*
 * Plain bean for the server's version record, with a getter and setter per field so fastjson's
 * JSON.parseObject can fill it by property name; versiondescribed keeps its lowercase spelling,
 * which the JSON key has to match.
 */
package com.example.hznpt.download;

import java.io.Serializable;

/**
 * 服务器上的版本信息（version.json）
 */
public class Version implements Serializable {
	/**
	 * Serializable lets an instance travel in an Intent or Bundle extra; the fixed UID keeps Java
	 * serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int versionCode;
	private String versionName;
	private String versiondescribed;
	private String apkFile;
	private String downloadServer;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersiondescribed() {
		return versiondescribed;
	}

	public void setVersiondescribed(String versiondescribed) {
		this.versiondescribed = versiondescribed;
	}

	public String getApkFile() {
		return apkFile;
	}

	public void setApkFile(String apkFile) {
		this.apkFile = apkFile;
	}

	public String getDownloadServer() {
		return downloadServer;
	}

	public void setDownloadServer(String downloadServer) {
		this.downloadServer = downloadServer;
	}
}
