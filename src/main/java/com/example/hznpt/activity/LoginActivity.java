/*
 * Launcher screen: a login click checks that both trimmed fields are filled, asks Methods.DoLogin
 * on a worker thread, and the handler, on result "1", saves the phone under "phone" in the "hznpt"
 * preferences before opening MainActivity and closing itself. The other two links open
 * RegisterActivity, the second in forgotten-password mode with the typed phone.
 */
package com.example.hznpt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.hznpt.R;
import com.example.hznpt.webservice.Methods;

/**
 * 登录页面（启动页）
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText usernameEt, passwordEt;

	/**
	 * Set on the main thread at the click, before the worker starts, and saved by the handler on
	 * success; later screens read it back through the preferences.
	 */
	private String phone = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 登录成功
				// commit() writes synchronously, so the screens opened next already find the
				// number.
				getSharedPreferences("hznpt", MODE_PRIVATE).edit().putString("phone", phone).commit();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			case 2:// 登录失败
				Toast.makeText(LoginActivity.this, "登录失败,账号或密码错误!", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			phone = usernameEt.getText().toString().trim();
			final String password = passwordEt.getText().toString().trim();
			if (phone.length() <= 0 || password.length() <= 0) {
				Toast.makeText(this, "请输入手机号码和密码!", Toast.LENGTH_SHORT).show();
				break;
			}
			new Thread() {
				public void run() {
					super.run();
					// Any answer other than "1", null included, is reported as wrong credentials.
					handler.sendEmptyMessage("1".equals(Methods.DoLogin(phone, password)) ? 1 : 2);
				}
			}.start();
			break;
		case R.id.register_btn:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forget_password:// 找回密码
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("forget", true);
			intent.putExtra("phone", usernameEt.getText().toString().trim());
			startActivity(intent);
			break;
		}
	}
}
