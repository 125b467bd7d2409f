/*
 * Shows the result of a car call and lets the rider act on it. When the screen is built, it reads
 * the stored order string and the two addresses from the package-named preferences, parses them
 * into an Order, and fills the text views and phone button from that Order. The buttons open the
 * driver map, dial the driver or a fixed number, or ask for confirmation to cancel or finish.
 * Confirming either choice marks the order state in preferences and closes the screen. A cancel
 * also dials the driver and sends a cancel command over a socket on a worker thread, whose answer
 * comes back through the handler as a toast.
 */
package com.example.hznpt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.hznpt.R;
import com.example.hznpt.bean.Order;
import com.example.hznpt.utils.GlobalConstents;
import com.example.hznpt.utils.MyBase64;
import com.example.hznpt.utils.Orders;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class CallCarResultActivity extends Activity implements View.OnClickListener{

	private TextView mStateTv,mStartAddTv,mEndAddTv,mArriveTimeTv,mDateTv,mCarNumberTv;
	private Button mPhoneBtn,mDriverLocBtn,mCancelBtn,mDoneBtn,mComplainBtn;
	/**
	 * Set by DecodeData during onCreate and read by every button action afterwards, so it exists
	 * before any click can arrive.
	 */
	private Order order;
	/**
	 * Hold the driver position as returned by GlobalConstents.doReconvert, before conversion to
	 * Baidu coordinates; only the converted values are stored in order.
	 */
	private double drvsLat, drvsLon;  //司机位置
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callcar_result);
		
		initWidget();
		
	}

	private void initWidget()
	{
		
		mStateTv=(TextView) findViewById(R.id.callState_tv);
		mStartAddTv=(TextView) findViewById(R.id.startAddress_tv);
		mEndAddTv=(TextView) findViewById(R.id.endAddress_tv);
		mCarNumberTv=(TextView) findViewById(R.id.carNumber_tv);
		mArriveTimeTv=(TextView) findViewById(R.id.tv_drvierArriveTime);
		
		mPhoneBtn=(Button)findViewById(R.id.driver_phone_btn);
		mDriverLocBtn=(Button) findViewById(R.id.search_driver_location_btn);
		mCancelBtn=(Button) findViewById(R.id.btn_cancel);
		mDoneBtn=(Button) findViewById(R.id.btn_done);
		mComplainBtn=(Button) findViewById(R.id.btn_complain);
		
		mCancelBtn.setOnClickListener(this);
		mDoneBtn.setOnClickListener(this);
		mComplainBtn.setOnClickListener(this);
		mPhoneBtn.setOnClickListener(this);
		mDriverLocBtn.setOnClickListener(this);
		
		
		// The same preferences file that releaseOrderState writes later; a missing key reads as an
		// empty string.
		SharedPreferences sp = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		
		String contentStr = sp.getString("orderContent", "");
		String startAddress = sp.getString("startAddress", "");
		String endAddress = sp.getString("endAddress", "");
		
		DecodeData(contentStr,startAddress,endAddress);
		
		mStartAddTv.setText(order.getStartAddress());
		
		// An empty end address is shown as a dash pair instead of a blank line.
		mEndAddTv.setText(order.getEndAddress().length()>0 ? order.getEndAddress() : "--" );
		mArriveTimeTv.setText(String.valueOf(order.getAvrriveTime())+"分钟");
		mCarNumberTv.setText(order.getCarPlateNo());
		mPhoneBtn.setText("马上联系    "+order.getEquipmentPhone());
		
	}
	
	private void  DecodeData(String contentStr, String sAdd, String eAdd)
	{
		order = new Order();
		
		if (contentStr != null && contentStr.length() > 0)
		{
			// Drops the first character and the last two. The rest is read by position: characters
			// 0 to 7 hold the latitude, 8 to 16 the longitude, and everything from 17 on holds the
			// @-separated fields.
			String s = contentStr.substring(1, contentStr.length() - 2);
			
			String drvsLatStr = s.substring(0, 8);  	
			
			String drvsLonStr = s.substring(8, 17);  	
			
			drvsLat = Double.parseDouble(drvsLatStr);
			drvsLat = GlobalConstents.doReconvert(drvsLatStr, 2);
			
			drvsLon = Double.parseDouble(drvsLonStr);
			drvsLon = GlobalConstents.doReconvert(drvsLonStr, 3);
			
			// The decoded position is treated as GPS and converted to Baidu map coordinates, the
			// same conversion DriverLocActivity applies to the vehicle position.
			LatLng gpsLatLng = new LatLng(drvsLat, drvsLon);
			CoordinateConverter cc = new CoordinateConverter();
			cc.from(CoordinateConverter.CoordType.GPS);
			cc.coord(gpsLatLng);
			LatLng bdLatLng = cc.convert();
			order.setDrvLat(bdLatLng.latitude);
			order.setDrvLon(bdLatLng.longitude);
			
			// Fields are counted from the end, so extra leading fields are ignored, and at least
			// five are needed. For example, the tail "K@N@B@0123@1200@8" gives arrival 8, distance
			// 1200, phone "0123" (stored as "123"), plate text "B" and order number "N".
			String[] arr = s.substring(17, s.length()).split("@");
			
			String arriveTime = arr[arr.length-1]; 		//抵达时间
						
			// Arrival time and distance must be decimal integers; Integer.parseInt throws
			// NumberFormatException otherwise, and nothing here catches it.
			order.setAvrriveTime(Integer.parseInt(arriveTime));
			
			String distance = arr[arr.length-2]; 		//距离
			
			order.setDistance(Integer.parseInt(distance));
						
			String driverPhonev = arr[arr.length-3]; 	//司机电话
			// Only one leading zero is removed, so "00123" becomes "0123".
			if(driverPhonev.indexOf("0") == 0 )
			{
				driverPhonev = driverPhonev.substring(1,driverPhonev.length());
			}
			order.setEquipmentPhone(driverPhonev);
			
			try{
				
				String carNo  = arr[arr.length-4]; 		//车牌号
				
				// The plate field is Base64 text. It is turned into bytes for MyBase64.decode, and
				// the decoded bytes are read as GBK. If the encoding is rejected, the plate stays
				// unset.
				byte[] btArr = (new String(carNo.getBytes(),"GBK")).getBytes();
				String carNo1 = new String(MyBase64.decode(btArr),"GBK");
				order.setCarPlateNo(carNo1);
				
			}catch(UnsupportedEncodingException e){
				
				e.printStackTrace();
			}
			String oderNo = arr[arr.length-5]; 			//订单号
			order.setOrderNo(oderNo);
			
			order.setStartAddress(sAdd);
			order.setEndAddress(eAdd);
		}
	}
	
	/**
	 * Each byte is masked to 0 to 255 and written as two lowercase hex digits, with a zero pad
	 * where needed. For example, 10 becomes "0a" and -1 becomes "ff". A null or empty array
	 * returns null, not "".
	 */
	public static String bytesToHexString(byte[] src){   
    
        StringBuilder stringBuilder = new StringBuilder("");  
        if (src == null || src.length <= 0) {  
            return null;  
        }  
        for (int i = 0; i < src.length; i++) {  
            int v = src[i] & 0xFF;  
            String hv = Integer.toHexString(v);  
            if (hv.length() < 2) {  
                stringBuilder.append(0);  
            }  
            stringBuilder.append(hv);  
        }  
        return stringBuilder.toString();  
    } 
	
	@Override
	protected void onDestroy() {
		
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		
		super.onResume();
	}
	
	/**
	 * Closes the screen without touching the stored order state.
	 */
	public void doBack(View v)
	{
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.search_driver_location_btn:  //查询司机位置
			
			
			Intent locIntent = new Intent(this,DriverLocActivity.class);
			locIntent.putExtra("carNo", order.getCarPlateNo());
			startActivity(locIntent);
			
			break;
		
		case R.id.driver_phone_btn :		//司机电话
			
			CallDrvPhone();
			
			break;
		case R.id.btn_complain :		//投诉			
			
			// ACTION_CALL dials at once with no confirmation screen and needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:0100000000"));
			startActivity(intent);
			
			break;
		case R.id.btn_cancel :			//取消订单
			
			
			// Type 1 takes the cancel path in ShowDialog: it releases the state, dials the driver,
			// sends the cancel command and finishes.
			ShowDialog(1, "确定要取消订单吗?", "是的", "不谢谢");
			
			
			
			break;
		case R.id.btn_done :			//完成订单
			

			// Type 0 only releases the order state and closes the screen.
			ShowDialog(0, "感谢您的使用，我们下次见!", "好的", "取消");
			
			break;
		}
	}
	
	
	
	/**
	 * Dials the phone parsed in DecodeData, whose leading zero has already been stripped.
	 */
	private void CallDrvPhone()
	{
		//拨打司机电话
		Intent drvPhoneIntent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+order.getEquipmentPhone()));
		startActivity(drvPhoneIntent);
	}
	
	
	
	private void releaseOrderState()
	{
		//释放当前订单状态
		
		SharedPreferences sp = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Sets orderState to 1 in the package-named preferences. commit writes synchronously
		// before the screen finishes.
		editor.putInt("orderState", 1);
		editor.commit();
		
	}
	
	/**
	 * The type decides what the positive button does beyond releasing the state and finishing. The
	 * negative button only dismisses, so the order stays as it was.
	 */
	private void ShowDialog(final int type ,String message, String ok,String cancel)
	{
		Dialog dialog = new AlertDialog.Builder(this)
		.setMessage(message)
		.setPositiveButton(ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				releaseOrderState();
				
				if(type == 1){
					
					CallDrvPhone();  				//调用电话
					
					// The rider phone comes from a separate preferences file named hznpt, not the
					// package-named one, and is empty if absent.
					String ph=getSharedPreferences("hznpt",MODE_PRIVATE).getString("phone", "");
					
					byte[] bytes = Orders.CancelOrder(ph,order.getOrderNo());  //取消订单指令
					
					try {
						
						// The UTF-8 decoding is only for the log line; the raw bytes are what get
						// sent.
						String str = new String(bytes,"utf-8");
						
						Log.i(CallCarResultActivity.this.getPackageName(), "取消订单返提交信息 >>>   "+str);
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// The socket work runs off the main thread, because Android forbids network
					// I/O there.
					SendMsgThread sendThread = new SendMsgThread(bytes);
					new Thread(sendThread).start();
				}
				
				
				// Finishes right away without waiting for the server. The worker's result still
				// arrives through the handler as a toast.
				CallCarResultActivity.this.finish();
			}
			
		}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	
	
	
	/**
	 * Receives results from SendMsgThread on the main thread: what 3 shows the failure toast, what
	 * 4 the success toast, and any other value is ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
			case 3: 		//取消订单失败
				Toast.makeText(CallCarResultActivity.this, "取消订单失败!", Toast.LENGTH_SHORT).show();

				break;
			case 4:			//取消订单成功
				
				Toast.makeText(CallCarResultActivity.this, "取消订单成功!", Toast.LENGTH_SHORT).show();

				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 发送指令 到 服务器
	 *
	 */
	class SendMsgThread implements Runnable
	{
		/**
		 * Used as the connect timeout in milliseconds, so 40000 means 40 seconds.
		 */
		int timeout = 40000 ; //超时时间
		int callNum = 1;
		int state = 0;
		
		byte[] sendMsg = null;
		String receiveMsg = "";
		OutputStream ops = null;
		byte[] buf;
		Socket socket = null;
		/**
		 * Cleared by closeIONet, which ends the receive loop after the current pass.
		 */
		boolean ifReceive = true;  //是否继续接收消息
		
		public SendMsgThread(byte[] msg)
		{
			sendMsg = msg;
		}
		
		@Override
		public void run() {
			
			socket = new Socket();
			SocketAddress socketAdd = new InetSocketAddress(GlobalConstents.SOCKET_IP,GlobalConstents.SOCKET_PORT);
			
			try {
				socket.connect(socketAdd, timeout);
				
				if(sendMsg != null )
				{
					ops = socket.getOutputStream();
					ops.write(sendMsg);
					ops.flush();
				}
				
				// Keep-alive is set only after the command has been written.
				socket.setKeepAlive(true);
				while(ifReceive){
					
					// A fresh zeroed buffer each pass; trim removes the unused zero characters,
					// because it strips every character up to a space.
					byte[] b = new byte[512];
					
					if(socket != null && socket.getInputStream() != null && socket.isConnected() ){
						
						socket.getInputStream().read(b);
						receiveMsg = new String(b,"UTF-8").trim();
					}
					
					Log.i(CallCarResultActivity.this.getPackageName(), "取消订单返回结果 >>>   " + receiveMsg);
					
					// Only the first ten characters are checked against the two fixed prefixes. If
					// neither matches, what stays 0, the handler ignores the message and the loop
					// reads again.
					if(receiveMsg.length() >= 10 ){
						
						String titleStr = receiveMsg.substring(0,10);
						
						Message msg = new Message();
						
						if(titleStr.equals("*HQ2300AF0")){
							
							msg.what =3;
							closeIONet();
						}
						if(titleStr.equals("*HQ2300AF1")){
							msg.what =4;
							closeIONet();
							state = 1;
						}
						handler.sendMessage(msg);
						
						
					}else{
						
						Message msg = new Message();
						msg.what =3;
						handler.sendMessage(msg);
						closeIONet();
						state = 0;
						
						break;
					}					
				}
				
				
			} catch (Exception e) {
				// Any exception, including a connect timeout after 40 seconds, is reported as a
				// cancel failure.
				e.printStackTrace();
				
				Message msg = new Message();
				msg.what =3;
				
				handler.sendMessage(msg);
				
				closeIONet();
				state = 0;
				
			}finally{
				//关闭网络连接
				closeIONet();
				
			}
			
		}
		
		public void closeIONet()
		{
			// Clearing the flag first stops the receive loop even if the closes below throw.
			ifReceive = false;
			
			if(ops != null ){
				try {
					ops.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(socket!= null ||socket.isConnected() ){
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
