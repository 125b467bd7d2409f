/*
 * Lets a rider request a car. The screen fills the start point from one Baidu location fix or from
 * a map picker, and turns the Baidu start coordinates into WGS-84. It sends an encoded order over
 * a raw socket on a worker thread. The worker reports back to the UI thread through the handler
 * with message codes 3 (no car or error) or 4 (car found); code 5 shows the waiting dialog and
 * code 2 shows the located address. Both results are then recorded through a web-service call on
 * yet another thread.
 */
package com.example.hznpt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.example.hznpt.R;
import com.example.hznpt.bean.Order;
import com.example.hznpt.bean.TMapPoint;
import com.example.hznpt.utils.GlobalConstents;
import com.example.hznpt.utils.MyBase64;
import com.example.hznpt.utils.Orders;
import com.example.hznpt.utils.StringUtils;
import com.example.hznpt.utils.TMapLocationShift;
import com.example.hznpt.webservice.Methods;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 打车主页面
 */
public class CallCarActivity extends Activity {

	private Spinner callCarRangeSpn; // 派单范围下拉选择框
	
	private Button startBtn; // 发起派单按钮

	private Button startPointTXBtn; // 起点图选
	
	private Button endPointTXBtn; // 终点图选

	private EditText startPointEt; // 起点
	
	private EditText addDescripEt; // 位置描述
	
	private EditText endPointEt; // 终点
	
	private String[] mRangeStr = {"0~1000米","0~2000米","0~3000米",};
	
	/**
	 * Dispatch radius in metres sent with the order; 1000 matches the spinner's default selection
	 * 0 and is changed only by the spinner listener.
	 */
	private int mRange = 1000;
	
	LocationClient mLocClient;
	
	public MyLocationListenner myListener = new MyLocationListenner();
	
	public String receiveMsg = "";	
	
	private String mAddressStr = "";// 定位获得的地址
	
	private boolean getAddFirst = true;// 第一次获取到地址
	
	/**
	 * Start point in Baidu bd09ll coordinates, as set by the location listener or the start map
	 * picker; both values are 0.0 until one of them runs.
	 */
	private double mStartLatitude;
	
	private double mStartLongitude;
	
	private double mStartRealLatitude; // 起点真实(WGS)坐标
	
	private double mStartRealLongitude;
	
	/**
	 * Stays 0.0 when no end point was picked, and is then sent as 0.0 in the order.
	 */
	private double mEndLatitude; //终点
	
	private double mEndLongitude; //终点
	
	private String userPhone;
	
	private String operId;
	
	private Timer timer = null;
	
	private ProgressDialog mpgDialog;
	
	private TimerTask timerTask;
	
	private String startAddress = "";
	
	private String endAddress = "";
	
	/**
	 * Number of cars requested; it is passed unchanged into the order bytes, the sender and the
	 * history record.
	 */
	private int callNum = 1;
	
	/**
	 * Read by ShowAlertDialog so no dialog is shown after onDestroy; onResume sets it back to
	 * false.
	 */
	private boolean mActivityDestory = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
					// Assumes code 5 already created mpgDialog.
					mpgDialog.cancel();
					Toast.makeText(CallCarActivity.this, "服务器繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
				break;
			case 2:// 定位成功
				startPointEt.setText(mAddressStr);
				if (mLocClient != null) {
					mLocClient.stop();
				}
				break;
			case 3:// 暂无车辆应答
				mpgDialog.cancel();
				// type 0, so the OK button only closes this alert and leaves mpgDialog alone (it
				// is already cancelled above).
				ShowAlertDialog("暂无车辆应答", "OK", "", 0);
				
				// The history call goes to the network, so it runs off the UI thread; state 0 with
				// a null order records an empty detail string.
				new Thread(){
					public void run() {
						super.run();
						doRecordeCallHistory(0,null);									
					};
				}.start();				
				break;
			case 4:// 成功派出车辆
				mpgDialog.cancel();
				Toast.makeText(CallCarActivity.this, "召车成功!", Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(CallCarActivity.this,CallCarResultActivity.class);
				// The bundle carries the raw reply body after the 10-character prefix plus both
				// addresses, as put by SendMsgThread.
				final Bundle bundle = msg.getData();
				// The order is saved to the package-named preferences with orderState 0, so the
				// reply content and addresses remain stored after this screen is gone.
				SharedPreferences sp = CallCarActivity.this.getSharedPreferences(getPackageName(),MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("orderState", 0);		
				editor.putString("orderContent", bundle.getString("content"));
				editor.putString("startAddress", bundle.getString("startAddress"));
				editor.putString("endAddress", bundle.getString("endAddress"));
				editor.commit();
				intent.putExtras(bundle);
				startActivity(intent);
				
				new Thread(){
					public void run() {
						super.run();		
						// DecodeData parses numbers and converts coordinates, so it runs on the
						// worker thread together with the history upload.
						Order order = DecodeData(bundle.getString("content"),
								  bundle.getString("startAddress"),
								  bundle.getString("endAddress"));
						doRecordeCallHistory(1,order);									
					};
				}.start();				
				break;
			case 5://弹等待派单页面
				// Code 5 is queued from the click handler before the sender thread starts, so it
				// is handled before any 3 or 4 from that thread and mpgDialog exists when they
				// cancel it.
				mpgDialog = new ProgressDialog(CallCarActivity.this);//弹出页面
				mpgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpgDialog.setMessage("正在通知车辆...");
				// Not cancellable, so the dialog stays until a reply, a timeout or an error
				// produces code 3 or 4.
				mpgDialog.setCancelable(false);
				mpgDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the user waits for a car.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.callcar);
		initWidget();

		// 初始化定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; the listener takes only the first fix that has an address,
		// and code 2 then stops the client.
		option.setScanSpan(1000);
		// "all" requests address text, which the listener needs because it ignores fixes without
		// an address.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		callCarRangeSpn = (Spinner) findViewById(R.id.callcar_range_spn);		
		startBtn = (Button) findViewById(R.id.start_btn);
		startPointTXBtn = (Button) findViewById(R.id.startpoint_tuxuan_btn);
		endPointTXBtn = (Button) findViewById(R.id.endpoint_tuxuan_btn);
		startPointEt = (EditText) findViewById(R.id.startpoint_et);
		addDescripEt = (EditText) findViewById(R.id.weizhimiaoshu_et);
		endPointEt = (EditText) findViewById(R.id.endpoint_et);
		
		// The three labels map by index to 1000, 2000 and 3000 metres in the listener below, so
		// the array order and the switch cases must stay in step.
		ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mRangeStr);
		spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		callCarRangeSpn.setAdapter(spnAdapter);
		callCarRangeSpn.setSelection(0);//默认范围
		callCarRangeSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				switch (index) {
				case 0:
					mRange = 1000;
					break;
				case 1:
					mRange = 2000;
					break;
				case 2:
					mRange = 3000;
					break;
				default:
					break;
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		startBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The start field may hold a typed address, but the order uses
				// mStartLatitude/mStartLongitude, which only a location fix or the start map
				// picker sets.
				if(startPointEt.getText().toString().trim().length() <= 0)
				{
					Toast.makeText(CallCarActivity.this, "请选择起点!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					String lat = String.valueOf(mStartLatitude);
					String lon = String.valueOf(mStartLongitude);
					// "4.9E-324" is the string form of Double.MIN_VALUE. The length limits require
					// about eight characters for latitude and nine for longitude: 30.12345 (8) and
					// 120.12345 (9) pass, while the untouched 0.0 (3 characters) or a short value
					// such as 30.1 is rejected.
					if(lat.equalsIgnoreCase("4.9E-324") || lon.equalsIgnoreCase("4.9E-324") || lat.length() < 8 || lon.length() < 9)
					{
						Toast.makeText(CallCarActivity.this, "起点经纬度有误,请重新获取!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Reads the "hznpt" preferences, a different file from the package-named
						// one written on success; an account whose stored phone is not exactly 11
						// characters, including an empty one, cannot place an order.
						SharedPreferences sp = getSharedPreferences("hznpt", Context.MODE_PRIVATE);
						userPhone = sp.getString("phone", "");						
						if(userPhone.length() != 11)
						{
							Toast.makeText(CallCarActivity.this, "当前登录账号异常!请重新登录!", Toast.LENGTH_SHORT).show();
						}
						else
						{
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);

								// The description is appended in parentheses even when empty,
								// which gives e.g. "Main St()".
								startAddress = startPointEt.getText().toString().trim()
												+ "(" + addDescripEt.getText().toString().trim() + ")";
								startAddress = StringUtils.WipeOffVinceAndCity(startAddress);
								endAddress = endPointEt.getText().toString().trim();
								endAddress = StringUtils.WipeOffVinceAndCity(endAddress);										
								// Kept in a field because doRecordeCallHistory reads operId and
								// userPhone later, from the handler's thread.
								operId = GlobalConstents.COMPANYBM;
                                Log.i(getPackageName(), "获取的起点百度经纬度  mStartLatitude > " + mStartLatitude + ", mStartLongitude > " + mStartLongitude);
								// 百度坐标转回国测局坐标，再转为真实(WGS)坐标
								TMapPoint tm = TMapLocationShift.bd_decrypt(new TMapPoint(mStartLatitude, mStartLongitude));
                                TMapPoint realTmp = TMapLocationShift.GCJToWGS(tm.getLng(), tm.getLat());
                                Log.i(getPackageName(), "获取的起点真实经纬度  mStartLatitude > " + realTmp.getLat() + ", mStartLongitude > " + realTmp.getLng());
                                // The start fields keep the Baidu values, so a second press converts them again
                                // from the same point; doRecordeCallHistory records the WGS-84 ones.
                                mStartRealLatitude = realTmp.getLat();
                                mStartRealLongitude = realTmp.getLng();

                                // The order carries the WGS-84 start, but the end point goes as
                                // picked from the map, without conversion.
                                byte[]buf = Orders.AutoCallOrder(
                                        mStartRealLatitude, mStartRealLongitude,
                                        callNum,
										userPhone, mRange, 0.00, 1, startAddress,
										mEndLatitude,mEndLongitude,endAddress);
								Log.i(getPackageName(), "提交订单的 startAddress > " + startAddress + ", endAddress > " + endAddress);
								// Network work must stay off the UI thread; the runnable reports
								// only through the handler.
								SendMsgThread sendThread = new SendMsgThread(
										buf,userPhone,operId,callNum,startAddress,endAddress);
								new Thread(sendThread).start();
						}
					}
				}
			}
		});
		
		startPointTXBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CallCarActivity.this, TXMapActivity.class);
				// The picker opens centred on the current start point; the end picker below uses
				// the same centre.
				intent.putExtra("mLat", mStartLatitude);
				intent.putExtra("mLon", mStartLongitude);
				// Request code 0 marks a start pick and 1 an end pick; onActivityResult switches
				// on these values.
				startActivityForResult(intent, 0);
			}
		});
		
		endPointTXBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CallCarActivity.this, TXMapActivity.class);
				intent.putExtra("mLat", mStartLatitude);
				intent.putExtra("mLon", mStartLongitude);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * 
	 *弹窗提示
	 */
	private void ShowAlertDialog(String message, String posText,
			String negText, final int type) {
		AlertDialog.Builder dbuilder;

		dbuilder = new AlertDialog.Builder(this);
		// Buttons are added only for non-empty labels, so an empty negText gives a dialog with a
		// single button.
		dbuilder.setMessage(message);

		if (posText != null && !TextUtils.isEmpty(posText)) {
			dbuilder.setPositiveButton(posText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Type 1 also cancels the waiting dialog; the only call here passes
							// type 0.
							if (type == 1) {
								
								mpgDialog.cancel();
							} 
							dialog.cancel();
						}
					});
		}

		if (negText != null && !TextUtils.isEmpty(negText)) {
			dbuilder.setNegativeButton(negText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}

		// Showing a dialog on a destroyed activity's window fails, so the flag guards the call.
		if (mActivityDestory == false) {
			dbuilder.show();
		}
	}
	
	/**
	 * 地图定位获取当前位置监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that are null or have no address are skipped, so the start field fills only
			// once a reverse-geocoded address arrives.
			if (!(location == null || !location.hasAddr())) {
				// getAddFirst never turns true again, so later fixes, including those that arrive
				// before code 2 stops the client, do not overwrite a start point the user may have
				// picked.
				if (getAddFirst) {
					getAddFirst = false;
					mStartLatitude = location.getLatitude();
					mStartLongitude = location.getLongitude();
					mAddressStr = location.getAddrStr();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * 发送消息线程
	 */
	class SendMsgThread implements Runnable {
		byte[] buf;
		/**
		 * Milliseconds; used both for connecting and as the read timeout, so with no reply a read
		 * blocks up to 100 s before the catch reports code 3.
		 */
		int timeout = 100000;
		int callNum = 1;
		int state = 0;// 此次叫车状态,0是失败，1是成功
		byte[] sendMsg = null;
		String receiveMsg = "";
		OutputStream ops = null;
		Socket socket = null;
		boolean ifReceive = true;
		String phone;
		String operId;
		String startAddress;
		String endAddress;

		public SendMsgThread(byte[] msg, String phone, String operId,
				int callNum, String startAddress, String endAddress) {
			this.sendMsg = msg;
			this.phone = phone;
			this.operId = operId;
			this.callNum = callNum;
			this.startAddress = startAddress;
			this.endAddress = endAddress;
		}

		@Override
		public void run() {
			// A new socket for each press; the order is written once and the loop then waits for
			// replies.
			socket = new Socket();
			SocketAddress socketAdd = new InetSocketAddress(GlobalConstents.SOCKET_IP,
					GlobalConstents.SOCKET_PORT);

			try {
				socket.connect(socketAdd, timeout);
				socket.setSoTimeout(timeout);// 无应答时读取超时，按暂无车辆应答处理
				if (sendMsg != null) {
					ops = socket.getOutputStream();
					ops.write(sendMsg);
					ops.flush();
				}

				socket.setKeepAlive(true);
				while (ifReceive) {
					// A reply longer than 512 bytes is cut, and trim() removes the zero padding
					// left by a short read.
					byte[] b = new byte[512];
					if (socket != null && socket.getInputStream() != null && socket.isConnected()) {
						socket.getInputStream().read(b);
						receiveMsg = new String(b, "UTF-8").trim();
					}
					Log.i(getPackageName(), "召车后的服务器返回数据 >>>> " + receiveMsg);
					// Only the first 10 characters are compared. A reply that matches neither
					// prefix sends no message and loops to read again, while a reply shorter than
					// 10 characters counts as no car.
					if (receiveMsg.length() >= 10) {
						String titleStr = receiveMsg.substring(0, 10);
						if (titleStr.equals("*HQ2300AC0")) {
							// 暂无车辆应答
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
							closeIONet();
						}

						if (titleStr.equals("*HQ2300AC1")) {
							// 召车成功,返回车辆信息
							String contentStr = receiveMsg.substring(titleStr
									.length(),
									receiveMsg.length());
							Message msg = new Message();
							msg.what = 4;
							Bundle bundle = new Bundle();
							bundle.putString("content", contentStr);
							bundle.putString("startAddress", startAddress);
							bundle.putString("endAddress", endAddress);
							msg.setData(bundle);
							handler.sendMessage(msg);
							// closeIONet clears ifReceive, which ends the loop after this pass.
							closeIONet();
							state = 1;
						}
					} else {
						// 暂无车辆应答
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
						closeIONet();
						state = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 连接异常
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				closeIONet();
				state = 0;
			}
		}

		public void closeIONet() {
			// Setting this first stops the read loop on its next check even if the closes below
			// fail.
			ifReceive = false;
			if (ops != null) {
				try {
					ops.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (socket != null || socket.isConnected()) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	private void startTimer() {
	}
	
	/**
	 * 叫车记录入库
	 * @param state
	 * @param oder
	 */
	private void doRecordeCallHistory(int state,Order oder)
	{
		// Hyphens also separate the time fields, e.g. "2000-01-02 13-04-05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		Date date = new Date(System.currentTimeMillis());
		String callTime = sdf.format(date);
		String json =" ";	
		if(oder != null)
		{
			// Fields are joined with "_" in the order longitude, latitude, order number, star,
			// phone, distance, arrival time, plate; the reader of the record splits on that order,
			// so plates or numbers containing "_" would shift fields.
			json = oder.getDrvLon() + "_" + oder.getDrvLat() + "_"
					 + oder.getOrderNo() + "_" + oder.getDrvStar() + "_"
					 + oder.getEquipmentPhone() + "_" + oder.getDistance() + "_"
					 + oder.getAvrriveTime() + "_" + oder.getCarPlateNo();
		}
        Log.i(getPackageName(), "召车信息入库    json >> " + json);
		// Sends the WGS-84 start computed at the last press together with the current range and
		// addresses, so the record reflects the fields as they stand when this thread runs.
		Methods.DoCommitCallInfo(userPhone, operId,mStartRealLongitude,mStartRealLatitude,"粤bf0327", mRange, callNum, callTime, startAddress, endAddress,state,json);
	}
	
	
    /**解析服务端发送过来的数据
     * @param contentStr  返回的数据
     * @param sAdd 起点
     * @param eAdd 终点
     */
    private Order DecodeData(String contentStr,String sAdd,String eAdd){		
		Order order = new Order();
		if(contentStr != null && contentStr.length() > 0){
			// Drops one leading and two trailing characters. The body then starts with 8
			// characters of latitude and 9 of longitude, followed by "@"-separated fields.
			String s = contentStr.substring(1,contentStr.length() - 2);//截去开头一个字符和结尾两个字符
			String drvsLatStr = s.substring(0, 8);//车辆纬度数据
			String drvsLonStr = s.substring(8, 17);//车辆经度数据
			double drvsLat = Double.parseDouble(drvsLatStr);
			// The value parsed from the string is replaced by the result of doReconvert.
			drvsLat = GlobalConstents.doReconvert(drvsLatStr, 2);
			double drvsLon = Double.parseDouble(drvsLonStr);
			drvsLon = GlobalConstents.doReconvert(drvsLonStr, 3);
			//将原始数据转化为百度坐标进行显示
			// The car position arrives as raw GPS and is converted to Baidu coordinates so it
			// matches the map shown to the user.
			LatLng gpsLatLng = new LatLng(drvsLat, drvsLon);
			CoordinateConverter cc = new CoordinateConverter();
			cc.from(CoordType.GPS);
			cc.coord(gpsLatLng);
			LatLng bdLatLng = cc.convert();
			order.setDrvLat(bdLatLng.latitude);
			order.setDrvLon(bdLatLng.longitude);					
			// Fields are read from the end: last is arrival time, then distance, phone, Base64 GBK
			// plate and order number. For "...@N1@QUJD@013800000000@850@5", arrival is 5, distance
			// 850 and phone 13800000000, with a single leading 0 removed.
			String[] arr = s.substring(17, s.length()).split("@");
			// Fewer than five fields, or non-numeric time or distance, throw here; the exception
			// ends only the worker thread, and the history record is then skipped.
			order.setAvrriveTime(Integer.parseInt(arr[arr.length-1]));
			order.setDistance(Integer.parseInt(arr[arr.length-2]));						
			String driverPhonev = arr[arr.length-3];								
			if(driverPhonev.indexOf("0") == 0){
				driverPhonev = driverPhonev.substring(1, driverPhonev.length());
			}						
			order.setEquipmentPhone(driverPhonev);					
			try {
				String carNo = arr[arr.length-4];									
				// The plate is Base64 text decoded to GBK bytes, which gives plates with Chinese
				// characters.
				byte[] btArr = new String(carNo.getBytes(), "GBK").getBytes();									
				String carNo1  = new String(MyBase64.decode(btArr),"GBK");
				order.setCarPlateNo(carNo1);
			} catch (UnsupportedEncodingException e1) {									
				e1.printStackTrace();
			}
			String oderNo = arr[arr.length-5];					
			order.setOrderNo(oderNo);
			order.setStartAddress(sAdd);
			order.setEndAddress(eAdd);							
		}
		else{order = null;}					
		return order;		
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// resultCode is not checked, so any result with data replaces the point; missing latitude
    	// or longitude extras become 0.0, which the start check then rejects.
    	if(data != null){
    		String address = data.getStringExtra("address");
    		double latitude = data.getDoubleExtra("latitude", 0);
    		double longitude = data.getDoubleExtra("longitude", 0);
    		switch (requestCode) {
    		case 0://起点
    			startPointEt.setText(address);
    			mStartLatitude = latitude;
    			mStartLongitude = longitude;
    			break;
    		case 1://终点
    			endPointEt.setText(address);
    			mEndLatitude = latitude;
    			mEndLongitude = longitude;
    			break;
			default:
				break;
			}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }	

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Set before super so alerts that arrive later from worker threads are suppressed.
		mActivityDestory = true;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Umeng analytics needs onPause and onResume paired to measure the session.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		mActivityDestory = false;
		super.onResume();
	}
	
	/**
	 * 返回首页
	 * 
	 * @param v
	 */
	public void doBack(View v) {
		// The location client is also stopped in onDestroy, so stopping it here only ends updates
		// sooner.
		finish();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
