/*
 * Shows the call history of the phone number saved at login: onCreate reads it from the "hznpt"
 * preferences, a worker thread fetches the records with Methods.DoGetCallRecord, and an empty
 * message hands control back to the main thread, where the handler either toasts that there are
 * none or binds them to the list.
 */
package com.example.hznpt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.example.hznpt.R;
import com.example.hznpt.adapter.CallListAdapter;
import com.example.hznpt.bean.CallCarRecord;
import com.example.hznpt.webservice.Methods;

import java.util.List;

/**
 * 叫车记录
 */
public class CallCarListActivity extends Activity {

	private ListView listView;

	/**
	 * Written by the worker thread and read by the handler only after the message it sends, so the
	 * message orders the write before the read.
	 */
	private List<CallCarRecord> records;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (records == null || records.isEmpty()) {
				Toast.makeText(CallCarListActivity.this, "暂无叫车记录!", Toast.LENGTH_SHORT).show();
			} else {
				listView.setAdapter(new CallListAdapter(CallCarListActivity.this, records, listView));
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callcar_list);
		listView = (ListView) findViewById(R.id.calledcar_list_lv);
		final String phone = getSharedPreferences("hznpt", MODE_PRIVATE).getString("phone", "");
		new Thread() {
			public void run() {
				super.run();
				records = Methods.DoGetCallRecord(phone);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
