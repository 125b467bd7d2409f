/*
 * Shows the dialog layout and closes the screen when its standard android.R.id.button1 is clicked.
 */
package com.example.hznpt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.hznpt.R;

/**
 * 升级提示：新版本安装包已在存储卡上，无需再次下载
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
