/*
 * Builds a cancel-order request with Orders.CancelOrder, logs it as UTF-8 text and sends it over a
 * TCP socket on a background thread. SendMsgThread connects to the configured address, writes the
 * bytes, then reads replies of up to 512 bytes and maps their first ten characters to message 3 or
 * 4, which the handler shows as failure or success toasts. Any exception or a reply shorter than
 * ten characters posts message 3 and closes the socket.
 */
package com.example.hznpt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.hznpt.utils.GlobalConstents;
import com.example.hznpt.utils.Orders;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TestActivity extends Activity {
	
    /**
     * Runs on the main thread: 3 shows that cancelling failed, 4 that it succeeded.
     */
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 3:
    			Toast.makeText(TestActivity.this, "取消订单失败!", Toast.LENGTH_SHORT).show();
    			break;
    		case 4:
    			Toast.makeText(TestActivity.this, "取消订单成功!", Toast.LENGTH_SHORT).show();
    			break;
    		}
    		super.handleMessage(msg);
    	}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] bytes=Orders.CancelOrder("13800000000", "5665");
		String str;
		try {
			// This conversion only feeds the log; the raw bytes are what get sent.
			str = new String(bytes,"utf-8");
		    Log.i(getPackageName(), "取消订单返提交信息 >>>   " + str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			
		SendMsgThread sendThread = new SendMsgThread(bytes);
		new Thread(sendThread).start();
	}
	
	/**
	 * Single-use runnable: closeIONet clears ifReceive, which ends the read loop after a reply has
	 * been decided.
	 */
	class SendMsgThread implements Runnable {
		byte[] buf;
		/**
		 * Used as both the connect timeout and the read timeout in milliseconds, so a silent
		 * server ends the read with an exception after 40 seconds.
		 */
		int timeout = 40000;
		int callNum = 1;
		/**
		 * Set to 1 after a success reply and 0 after a failure.
		 */
		int state = 0;
		byte[] sendMsg = null;
		String receiveMsg = "";
		OutputStream ops = null;
		Socket socket= null;
		boolean ifReceive = true;
		public SendMsgThread(byte[] msg) {
			this.sendMsg = msg;
		}

		public void run() {			
			// 创建Socket对象
			socket = new Socket();
			// 连接服务器
			SocketAddress socketAdd = new InetSocketAddress(GlobalConstents.SOCKET_IP, GlobalConstents.SOCKET_PORT);
			try {
				socket.connect(socketAdd, timeout);
				socket.setSoTimeout(timeout); //无应答时读取超时
				if(sendMsg != null){
					ops = socket.getOutputStream();
					ops.write(sendMsg);
					ops.flush();    //强制将byte[]缓冲区发送完
				}

				socket.setKeepAlive(true); //保持连接状态
                while(ifReceive){
                	buf = new byte[512];
                	if (socket != null && socket.getInputStream()!= null && socket.isConnected()) {
                	    	// Reads at most 512 bytes into a fresh buffer each pass; trim drops
                	    	// the trailing zero bytes, so short replies compare as plain text.
                	    	socket.getInputStream().read(buf);
                	    	receiveMsg = new String(buf, "UTF-8").trim();
                	}
                	Log.i(getPackageName(), "取消订单返回结果 >>>   " + receiveMsg);
                	// Replies are matched on their first ten characters against the two known
                	// prefixes.
                	if(receiveMsg.length() >= 10){
                		String titleStr = receiveMsg.substring(0, 10);
                		Message msg = new Message();
                		if(titleStr.equals("*HQ2300AF0")){
                			msg.what = 3; 
                			closeIONet();
                		}
                		if(titleStr.equals("*HQ2300AF1")){
                			msg.what = 4;
                			closeIONet();
                			state = 1;   //取消成功
                		}
                		handler.sendMessage(msg);
                		continue;
                	}else{
                		Message msg = new Message();
                		msg.what = 3;
                		handler.sendMessage(msg);  //发送取消失败
            			closeIONet();
            			state = 0;   //取消失败
                	}
                }
			}catch (Exception e) {
				e.printStackTrace();
				Log.i(getPackageName(), " 异常反馈 >>>   " + e.toString());
				Message msg = new Message();
        		msg.what = 3;  //取消失败
        		handler.sendMessage(msg);  //发送取消失败
    			closeIONet();
    			state = 0;   //取消失败
			}finally{
				// Runs on every exit, so the stream and socket are closed whether the loop ended
				// or an exception was caught.
				closeIONet();				
			}
		}
		public void closeIONet(){
			ifReceive = false;
			if(ops != null){
				try {
					ops.close(); //关闭输出流
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(socket != null || socket.isConnected()){
				try {
					socket.close();    //关闭SOCKET
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

}
