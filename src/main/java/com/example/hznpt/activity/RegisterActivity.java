/*
 * Drives one screen that either registers a new account or, when started with the "forget" extra,
 * resets the password for the phone number passed in. Pressing the code button fetches a
 * verification code on a worker thread and keeps it in mVerifyCode. A successful fetch disables
 * the button and starts a countdown from a Timer that posts ticks to the handler. Submit checks
 * the fields, compares the typed code with the stored one, then calls Methods.doRegister on a
 * worker thread and reports back through the handler, which toasts the result and finishes the
 * screen on success. All view changes go through the handler because timer and network work run
 * off the main thread.
 */
package com.example.hznpt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hznpt.R;
import com.example.hznpt.utils.GlobalConstents;
import com.example.hznpt.webservice.Methods;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity implements View.OnClickListener{
	private Button submitBtn,mVarifiCodeBtn;
	private EditText phoneEt,userNameEt,pswEt,confirmPswEt,varificationCodeEt;
	private LinearLayout contentLl,varifiCodeLl,mShowTimeLl;
	private TextView timeTv,mTitleTv;
	/**
	 * timeLen is the seconds left in the countdown; initTime is both its starting value and the
	 * number first shown in timeTv.
	 */
	private int timeLen,initTime=90;
	private TimerTask timerTask;
	View view=null;
	Timer timer=null;
	/**
	 * Once true, an expired countdown no longer re-enables the code button or offers a resend.
	 */
	private boolean ifCommit=false;//是否提交成功，以决定窗口是否关闭
	/**
	 * ifForgetPsw comes from the launching intent; ifGetVRCode is true only after the server
	 * returned a non-empty code, and submit stops while it is false.
	 */
	private boolean ifForgetPsw=false,ifGetVRCode=false;
	/**
	 * Submit compares the typed code with this value by exact string match.
	 */
	private String phone="",mVerifyCode="";
	
	/**
	 * Written by the submit worker thread before it posts message 2 or 3, then read by
	 * ToastForSubmit on the main thread.
	 */
	boolean subSuccess=false;
	ProgressDialog dialog=null;
	/**
	 * Runs on the main thread: 1 is a countdown tick, 2 and 3 are the reset and registration
	 * results, 4 and 5 are failed and successful code fetches.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {	
				case 1:
					// The timer thread decrements right after posting, so the value read here may
					// already be one lower; once it drops below zero the countdown ends.
					if(timeLen<0){
						reStartTimer();
					}else{
						timeTv.setText(String.valueOf(timeLen));
					}
					break;
				case 2:
					// dialog was shown by doSubmit before the worker thread started, so it is set
					// here.
					dialog.cancel();
					ToastForSubmit(subSuccess,1);
					break;
				case 3:
					dialog.cancel();
					ToastForSubmit(subSuccess,0);
					break;
				case 4:
					Toast.makeText(RegisterActivity.this, "验证码发送失败，请重试!", Toast.LENGTH_LONG).show();
					ifGetVRCode=false;
					break;
				case 5:
					Toast.makeText(RegisterActivity.this, "验证码已发送，请注意查收!", Toast.LENGTH_LONG).show();
					ifGetVRCode=true;
					// The button stays disabled until reStartTimer; onStart also reads its
					// disabled state to tell that a countdown was running.
					mVarifiCodeBtn.setEnabled(false);
					startTimer();
					break;
					
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initWidget();
		// In reset mode the phone comes from the intent and is locked and the user name field is
		// hidden, which matches doSubmit skipping the user name check.
		ifForgetPsw=getIntent().getBooleanExtra("forget", false);
		phone=getIntent().getStringExtra("phone");
		if(ifForgetPsw){
			mTitleTv.setText("找回密码");
			userNameEt.setVisibility(View.GONE);
			phoneEt.setText(phone);
			phoneEt.setEnabled(false);
			pswEt.setHint("新密码");
			confirmPswEt.setHint("确认新密码");
		}
	}
	
	/**
	 * Each call creates a new daemon Timer and restarts from initTime, so the previous timer has
	 * to be cancelled first, as reStartTimer and CloseTimer do.
	 */
	private void startTimer(){
		mShowTimeLl.setVisibility(View.VISIBLE);
		timeLen = initTime;
		timer = new Timer(true); 
		timerTask = new TimerTask() { 
				@Override 
				public void run() { 
				Message msg = new Message(); 
				msg.what = 1; 
				handler.sendMessage(msg); 
				timeLen--; 
				} 
		}; 
		// First tick after one second, then one per second, each posted as message 1.
		timer.schedule(timerTask, 1000, 1000); 
	}
	
	/**
	 * Called from the handler when the countdown runs out; unless a submit already succeeded, it
	 * re-enables the code button and offers to send a new code.
	 */
	private void reStartTimer(){
		timer.cancel();
		timerTask.cancel();
		if(!ifCommit){
			mVarifiCodeBtn.setEnabled(true);
			new AlertDialog.Builder(this)
			.setMessage("已超时,是否重发验证码?")
			.setPositiveButton("是", 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Reuses the click path, so the same empty-phone check and worker-thread fetch
					// apply.
					RegisterActivity.this.onClick(mVarifiCodeBtn);// 重新获取验证码
				}
			}).setNegativeButton("取消", 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
	
	private void initWidget(){
		submitBtn=(Button)this.findViewById(R.id.submit_btn);
		mVarifiCodeBtn=(Button)this.findViewById(R.id.btn_getVarifiCode);
		phoneEt=(EditText)this.findViewById(R.id.phone_et);
		userNameEt=(EditText)this.findViewById(R.id.username_et);
		pswEt=(EditText)this.findViewById(R.id.password_et);
		confirmPswEt=(EditText)this.findViewById(R.id.confirm_password_et);
		contentLl=(LinearLayout)this.findViewById(R.id.content_ll);
		mShowTimeLl=(LinearLayout)this.findViewById(R.id.ll_showTime);
		varificationCodeEt=(EditText) this.findViewById(R.id.varification_code_et);
		timeTv=(TextView)this.findViewById(R.id.time_tv);
		mTitleTv=(TextView)this.findViewById(R.id.tv_title);
		timeTv.setText(String.valueOf(initTime));
		
		mVarifiCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		CloseTimer();
	};
	
    /**
     * Both fields are null-checked, so this does nothing when no countdown was ever started.
     */
    private void CloseTimer() {
        if (timer != null) {
        	timer.cancel();
        }
        if (timerTask != null) {
        	timerTask.cancel();
        }
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		CloseTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A non-null timer with a disabled code button means onStop cancelled a running countdown;
		// it restarts from initTime instead of resuming.
		if(timer!=null&&!mVarifiCodeBtn.isEnabled()){
			startTimer();// onStop停掉的倒计时重新开始
		}
	}
	
	public void doBack(View v){
		finish();
	}
	
	/**
	 * Maps 0 and 1 to the short and long toast durations; any other value is passed to Toast
	 * unchanged.
	 */
	private void showToast(String message, int type){
		 if(type==0){
			 type=Toast.LENGTH_SHORT;
		 }else if(type==1){
			 type=Toast.LENGTH_LONG;
		 }
		 Toast.makeText(this, message, type).show();
	}
	
	/**
	 * Checks run in order: required fields (user name only outside reset mode), phone format,
	 * password match, then whether a code was fetched and matches; each failure shows a short
	 * toast and stops.
	 */
	public void doSubmit(){
		if(ifForgetPsw){
			if(phoneEt.getText().length()<=0||pswEt.getText().length()<=0||confirmPswEt.getText().length()<=0){		 
			showToast("信息填写不完整!", 0);
			return;
			}
		}else{
			if(phoneEt.getText().length()<=0||userNameEt.getText().length()<=0||pswEt.getText().length()<=0||confirmPswEt.getText().length()<=0){		 
			showToast("信息填写不完整!", 0);
			return;
			}
		}
		final String submitPhone=phoneEt.getText().toString().trim();
		boolean vali_phone=validatePhoneNumber(submitPhone);
		if(!vali_phone){
			 showToast("手机号码不正确!", 0);
		}else{
			final String psw=pswEt.getText().toString().trim();
			String conf_psw=confirmPswEt.getText().toString().trim();
			if(!psw.equals(conf_psw)){
				showToast("密码不一致!", 0);
			}else if(ifGetVRCode){
				String VCodeValue=varificationCodeEt.getText().toString().trim();
				if(!VCodeValue.equals(mVerifyCode)){
					showToast("验证码不正确，请重新获取!", 0);
				}else{
				// Blocks a second request after a success; after a failure ifCommit is false
				// again, so the user can resubmit.
				if(!ifCommit){
					dialog=new ProgressDialog(this);
			        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        dialog.setMessage("请稍后...");
			        dialog.setCancelable(true);
			        dialog.show();
			        final String userName=userNameEt.getText().toString().trim();
		         	new Thread(){
		         		public void run() {	  
		         		   if(ifForgetPsw){
		         			   // In reset mode only a result of 2 counts as success.
		         			   int vl=Methods.doRegister(GlobalConstents.COMPANYBM, submitPhone,psw,"123",2);									
				        	    switch (vl) {
				        	    case 2:
				        	    	subSuccess=true;
				        	    	break;
				        	    default:
				        	    	subSuccess=false;
				        	    	break;
				        	   }
				        	    Message msg=new Message();
								msg.what=2;
					            handler.sendMessage(msg);
		         		   }else{			         		    								
		        	    	// For registration any result other than 0 or 1 counts as success.
		        	    	int vl=Methods.doRegister(GlobalConstents.COMPANYBM, submitPhone,psw,userName,1);									
		        	        switch (vl) {
		        	    	case 0:
		        	    		subSuccess=false;
		        	    		break;
		        	    	case 1:
		        	    		subSuccess=false;
		        	    		break;
		        	    	default:
		        	    		subSuccess=true;
		        	    		break;
			        	   }
		        	    	Message msg=new Message();
							msg.what=3;
				            handler.sendMessage(msg);
		         		   }
		        	    	super.run();
		        	    }
		        	}.start();
		         	}
				}
			}else{
				showToast("请输入验证码!", 0);
				}
		}
	}
	
	/**
	 * type 0 picks the registration texts and type 1 the reset texts; which one is shown is taken
	 * from the subSuccess field, and on success the screen finishes.
	 */
	private void ToastForSubmit(boolean success, int type){
		String sucStr = "",faiStr="";
	    if(type==0){
	    	sucStr="注册成功!";
	        faiStr="此号码已被注册!";
	    }
	    if(type==1){
	    	sucStr="新密码设置成功!";
	        faiStr="不存在该账号!";
	    }
		if(subSuccess){
			Toast.makeText(this, sucStr, Toast.LENGTH_SHORT).show();
			ifCommit=true;
			finish();
		}else{
			Toast.makeText(this, faiStr, Toast.LENGTH_SHORT).show();
			ifCommit=false;
			}
	}
	
	/**
	 * Needs exactly 11 digits, a leading 1 and a second digit from 3 to 9: 13912345678 passes,
	 * while 12912345678 or a 10-digit number fails.
	 */
	public static boolean validatePhoneNumber(String phoneNo) {
		boolean isV=false;
		if (phoneNo.matches("^(1[3-9]\\d{9})$")) 
			isV=true;
			return isV;
	}
		 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			doSubmit();
			break;
		case R.id.btn_getVarifiCode:
			// This local hides the phone field of the same name.
			final String phone=phoneEt.getText().toString().trim();
			if(phone==null||phone.length()<=0){
				Toast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
			}else{
				new Thread(){
					public void run() {
		        	    super.run();	
	        	        // Network call on a worker thread; an empty returned code is treated as a
	        	        // failed send.
	        	        String vCode=Methods.GetVerifyCode(phone);
	        	        mVerifyCode=vCode;
	        	        Message msg=new Message();
	        	        msg.what=vCode.length()>0?5:4;// 5 已发送，4 发送失败
	        	        handler.sendMessage(msg);
		            }
		        }.start();
				}
			break;
		default:
			break;
		}
	}
}
