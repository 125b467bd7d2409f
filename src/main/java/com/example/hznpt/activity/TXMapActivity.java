/*
 * Lets the user pick a point on a map and returns its address and coordinates. The map opens
 * centred on the mLat and mLon extras with a marker, and a location client refreshes the
 * my-location layer every second. Tapping the map moves the marker, shows a progress dialog and
 * starts a reverse geocode; its callback stores the address and posts to the handler, which closes
 * the progress dialog and asks for confirmation. Confirming sets the result and finishes, while
 * the location button only recentres the map on the next fix.
 */
package com.example.hznpt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.hznpt.R;

public class TXMapActivity extends Activity implements OnGetGeoCoderResultListener ,View.OnClickListener{
	private MapView mMapView = null;//地图View  
    private BaiduMap mBaiduMap = null;//地图
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationData locData;//定位数据
    private LocationClient mLocClient;
    private ImageView mImgvLocation;
    /**
     * Set by the location button and cleared once the next fix recentres the map; it starts false,
     * so scheduled fixes never move the map by themselves.
     */
    boolean isFirstLoc = false;//是否是第一次定位
    GeoCoder mSearch = null; // 搜索模块
    /**
     * Position of the last tap, kept so the confirmation returns the tapped point and not a point
     * from the geocoder.
     */
    private double mLatitude , mLongitude;
    private String mAddress = "";
    private ProgressDialog mpgDialog;
    private int type = 0;
    static final String TAG = "MainActivity";

    
    /**
     * Message 2 shows the blocking progress dialog before a reverse geocode; message 1 follows a
     * successful one.
     */
    private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Guarded because the dialog exists only after message 2 has been handled.
					if (mpgDialog != null && mpgDialog.isShowing()) {
						mpgDialog.cancel();
					}			    
					new AlertDialog.Builder(TXMapActivity.this).setIcon(R.drawable.loc).setTitle("您已选中地址：").setMessage(mAddress)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	 					@Override
	 					public void onClick(DialogInterface dialog, int which) {
	 						Intent intent = new Intent(TXMapActivity.this,CallCarActivity.class);
	 						intent.putExtra("address", mAddress);
	 						intent.putExtra("latitude", mLatitude);
	 						intent.putExtra("longitude", mLongitude);
	 						// Returned with result code 0 under the extras address, latitude and
	 						// longitude.
	 						setResult(0, intent);
	 						finish();
	 					}
	 				}).setNegativeButton("重新选择", new DialogInterface.OnClickListener() {

	 					@Override
	 					public void onClick(DialogInterface dialog, int which) {
	 						dialog.cancel();
	 					}
	 				}).show();
					// Recentres on the chosen point at zoom 17, the level used throughout this
					// screen.
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(mLatitude,mLongitude),17));
					break;
				case 2: //加载中......
					mpgDialog = new ProgressDialog(TXMapActivity.this);
					mpgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mpgDialog.setMessage("正在努力编译地址...");
					// Not cancelable, so it stays until the geocode callback closes it in either
					// branch.
					mpgDialog.setCancelable(false);
					mpgDialog.show();
					break;
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_point_map);
        
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(true);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //地图的缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
        //定位初始化  
        mLocClient = new LocationClient(this);  
        mLocClient.registerLocationListener(myListener);  
        LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true);// 打开gps  
        option.setCoorType("bd09ll"); // 设置坐标类型  
        // Requests a fix every 1000 ms; each one reaches MyLocationListenner.onReceiveLocation.
        option.setScanSpan(1000);  //1000ms
        mLocClient.setLocOption(option);  
        mLocClient.start();
        mImgvLocation = (ImageView)findViewById(R.id.imgv_location);
        mImgvLocation.setOnClickListener(this);
        
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this); 
        
        // Missing extras default to 0, so the first marker then sits at latitude 0, longitude 0.
        double cLat = getIntent().getDoubleExtra("mLat", 0);//纬度
        double cLon = getIntent().getDoubleExtra("mLon", 0);//经度
        
        LatLng latLng = new LatLng(cLat, cLon);
        SetMapCenterAndIcon(latLng);
        
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
    		
    		@Override
    		public boolean onMapPoiClick(MapPoi poi) {
    			return false;
    		}
    		
    		@Override
    		public void onMapClick(LatLng point) {
    			 // Stored before the geocode so the handler can report and recentre on the tapped
    			 // point.
    			 mLatitude = point.latitude;
    	         mLongitude = point.longitude;
    			SetMapCenterAndIcon(point);   			
    			Message msg = new Message();
    	        msg.what = 2;//编译中
    	        handler.sendMessage(msg);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));   			
    		}
    	});
    	
    }
    
    
    private void SetMapCenterAndIcon(LatLng point){
    	  // Clearing all overlays first keeps exactly one marker on the map.
    	  mBaiduMap.clear();    	  
    	  mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point,17));
		  //构建Marker图标  
          BitmapDescriptor bitmap = BitmapDescriptorFactory  
             .fromResource(R.drawable.icon_gcoding);
          //构建MarkerOption，用于在地图上添加Marker  
          OverlayOptions option = new MarkerOptions()  
             .position(point)  
             .icon(bitmap);  
          
          //在地图上添加Marker，并显示  
          mBaiduMap.addOverlay(option);       
    }

    /**
     * Stops location updates before the map view is released.
     */
    @Override
    protected void onDestroy() {
    	// 退出时销毁定位  
		mLocClient.stop();
    	//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理  
    	mMapView.onDestroy();
        super.onDestroy();
        
    }
    @Override
    protected void onPause() {
    	//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理  
    	mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
    	//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理  
    	mMapView.onResume();
        super.onResume();
    }
    
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
    	
    	@Override  
        public void onReceiveLocation(BDLocation location) {  
            // map view 销毁后不在处理新接收的位置  
            if (location == null || mMapView == null)  
                return;  
            // Accuracy and position come from the fix, while direction is fixed at 100.
            locData = new MyLocationData.Builder()  
                .accuracy(location.getRadius())  
            // 此处设置开发者获取到的方向信息，顺时针0-360  
                .direction(100).latitude(location.getLatitude())  
                .longitude(location.getLongitude()).build();  
            mBaiduMap.setMyLocationData(locData);  
            // Only a fix after a location-button press recentres the map; resetting the flag means
            // later fixes just move the location dot.
            if (isFirstLoc) {  
                // 设定中心点坐标  
                LatLng cenpt = new LatLng(location.getLatitude() , location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cenpt,  
                    17);  
                mBaiduMap.setMapStatus(u);
                isFirstLoc = false;  
                }          
        }

		public void onReceivePoi(BDLocation poiLocation) { }
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code closes the progress dialog and keeps the previous
		// address; no confirmation is shown.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			//详细地址编译失败
			if (mpgDialog != null && mpgDialog.isShowing()) {
				mpgDialog.cancel();
			}
			Toast.makeText(TXMapActivity.this, "当前网络不稳定,请重试!", Toast.LENGTH_LONG).show();
		}else{	
			// The address reaches the handler through this field, so the dialog shows the latest
			// geocode.
			mAddress = result.getAddress();
			Message msg = new Message();
	        msg.what = 1;//详细地址编译完成
	        handler.sendMessage(msg);
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_location:     //获取当前位置
			// Arms the one-time recentre and asks for a fix now instead of waiting for the next
			// scheduled one.
			isFirstLoc = true;
			mLocClient.requestLocation();
			
			break;

		default:
			break;
		}
		
	}


}
