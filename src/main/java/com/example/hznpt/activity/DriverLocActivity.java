/*
 * Shows on a Baidu map where the vehicle with a given plate is, alongside the rider's own live
 * position. onCreate starts the location client, whose listener pushes each fix into the map's
 * my-location layer. It then shows a spinner and starts a thread that asks
 * Methods.GetVehicleLonLat for the plate's position. That thread parses the JSON Lat and Lon,
 * converts them from GPS to Baidu coordinates and posts them to the handler. The handler dismisses
 * the spinner and either draws the car marker or shows a not-found toast.
 */
package com.example.hznpt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.hznpt.R;
import com.example.hznpt.webservice.Methods;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverLocActivity extends Activity{

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	
	/**
	 * Car and person icons used by showOverlay; both are recycled in onDestroy.
	 */
	private BitmapDescriptor bmDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_car_red);
	private BitmapDescriptor bmDescriptorPerson = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationData locData;
	
	private ProgressDialog mpgDialog;

	private Marker carMk;
	private InfoWindow drvInfoWindow; 
	
	/**
	 * The plate passed in by CallCarResultActivity. If the extra is absent it stays empty, and the
	 * lookup still runs with the empty plate.
	 */
	private String carNo = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.select_point_map);
		findViewById(R.id.tips_ll).setVisibility(View.INVISIBLE);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(true);
		
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		// 初始化定位客户端
		mLocClient = new LocationClient(DriverLocActivity.this);
		mLocClient.registerLocationListener(myListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// The client reports bd09ll, the map's own coordinate type, so the rider position needs no
		// conversion, unlike the vehicle position.
		option.setCoorType("bd09ll"); 		// 设置坐标类型
		// A scan span of 1000 ms asks for a new fix about every second, and each fix reaches
		// MyLocationListenner.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start(); 				// 开启定位SDK
		
		
		if(getIntent().getStringExtra("carNo") != null )
		{
			carNo = getIntent().getStringExtra("carNo");
		}
		
		mpgDialog = new ProgressDialog(DriverLocActivity.this);
		mpgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpgDialog.setMessage("正在搜索目标车辆...");
		// Every answer, a failed JSON parse included, sends a message that dismisses this; being
		// cancelable lets the user close it before.
		mpgDialog.setCancelable(true);
		mpgDialog.show();
		
		getCarLoc();
	}
	
	/**
	 * Clears every earlier overlay, so only one marker is shown, then centres at zoom 15. Type 1
	 * uses the car icon; any other type uses the person icon.
	 */
	public void showOverlay(double cLat,double cLon,int type)
	{
		LatLng carLocLatLng = new LatLng(cLat, cLon);
		
		mBaiduMap.clear();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(carLocLatLng,15f));
		
		OverlayOptions postions = null;
		if(type == 1){
			postions = new MarkerOptions().position(carLocLatLng)
					.icon(bmDescriptor).zIndex(9);
		}else{
			postions = new MarkerOptions().position(carLocLatLng)
					.icon(bmDescriptorPerson).zIndex(9);
		}
		mBaiduMap.addOverlay(postions);
		
	}
	
	
	private void getCarLoc()
	{		
		new Thread(){

			@Override
			public void run() {				
				super.run();
				
				Message msg = new Message();
				
				// Runs on the worker thread because it is a network request; results reach the UI
				// only through the handler.
				String content = Methods.GetVehicleLonLat(carNo);
				
				if (content != null && content.length() > 0){
					
					try {
						JSONObject jobj = new JSONObject(content);
						
						String lat = jobj.getString("Lat");
						String lon = jobj.getString("Lon");
						
						// Lat and Lon arrive as JSON strings and are parsed as plain decimal
						// degrees.
						double dbLat = Double.parseDouble(lat);
						double dbLon = Double.parseDouble(lon);
						
						LatLng gpsLatLng = new LatLng(dbLat, dbLon);
						
						CoordinateConverter cc = new CoordinateConverter();
						cc.from(CoordinateConverter.CoordType.GPS);
						cc.coord(gpsLatLng);
						LatLng bdLatLng = cc.convert();
						
						Bundle bd = new Bundle();
						bd.putDouble("lat", bdLatLng.latitude);
						bd.putDouble("lon", bdLatLng.longitude);
						
						msg.setData(bd);
						// what 2 carries the converted position under "lat" and "lon"; what 1
						// means no position came back.
						msg.what = 2;
						handler.sendMessage(msg);
						
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 1;
						handler.sendMessage(msg);
					}					
				}else{
					// A null or empty reply is reported the same way as a failed JSON parse.
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}			
		}.start();
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 销毁地图
		mMapView.onDestroy();
		// The icons are recycled only after the map view is destroyed, so no live marker still
		// draws them.
		bmDescriptor.recycle();
		bmDescriptorPerson.recycle();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		
		mMapView.onResume();
		super.onResume();
	}
	
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			// Every message, whatever its what value, dismisses the spinner if it is still
			// showing.
			if(mpgDialog!=null && mpgDialog.isShowing() ){
				mpgDialog.dismiss();
			}
			
			switch(msg.what){
			
			case 1:
				
				Toast.makeText(DriverLocActivity.this, "未定位到司机位置!", Toast.LENGTH_SHORT).show();
				
				break;
				
			case 2:
				
				Bundle bd = msg.getData();
				
				double mLat = bd.getDouble("lat");
				double mLon = bd.getDouble("lon");
				
				showOverlay(mLat,mLon,1);
				
				break;
			case 3:			//显示个人位置
				
				Bundle bdPs = msg.getData();
				
				double mLatPs = bdPs.getDouble("lat");
				double mLonPs = bdPs.getDouble("lon");
				
				showOverlay(mLatPs,mLonPs,2);
				
				break;
			}
			
		}
		
	};
	
	/**
	 * 定位监听，收到新位置时更新我的位置数据
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Fixes that arrive with no location, or before the map view is set, are skipped.
			if (location == null || mMapView == null)
				return;

			// 构造定位数据
			locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
}
