/*
 * Application subclass whose onCreate initializes the Baidu Map SDK with the application context
 * when the app process starts.
 */
package com.example.hznpt.utils;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * 初始化百度地图SDK的Application类
 */
public class MapApplication extends Application {
	
    @Override
    public void onCreate() {
    	//在使用SDK各组件之前初始化context信息，传入ApplicationContext
    	super.onCreate();
    	SDKInitializer.initialize(getApplicationContext());
    }
}
