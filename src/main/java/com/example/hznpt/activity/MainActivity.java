/*
 * Home screen with two buttons, one opening CallCarActivity and one the call history in
 * CallCarListActivity; each creation also launches LoadDataOfMainTask with this activity and 0.
 */
package com.example.hznpt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.hznpt.R;
import com.example.hznpt.download.LoadDataOfMainTask;

/**
 * 首页：打车、叫车记录，并检查新版本
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.callcar_btn).setOnClickListener(this);
		findViewById(R.id.callcar_list_btn).setOnClickListener(this);
		// Runs on every onCreate, so a re-created screen launches it again.
		new LoadDataOfMainTask(this, 0).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callcar_btn:
			startActivity(new Intent(this, CallCarActivity.class));
			break;
		case R.id.callcar_list_btn:
			startActivity(new Intent(this, CallCarListActivity.class));
			break;
		}
	}
}
