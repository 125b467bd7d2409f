/*
 * Sends a rating for the car whose plate arrives as the "vehNum" extra: onClick maps the checked
 * radio button to "1", "2" or "3", posts it with the trimmed remark from a worker thread, and the
 * handler toasts the outcome, closing the screen only on success.
 */
package com.example.hznpt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.hznpt.R;
import com.example.hznpt.webservice.Methods;

/**
 * 评价车辆：好评1、中评2、差评3，附评价内容
 */
public class EvaluationActivity extends Activity implements View.OnClickListener {

	private RadioGroup evaluationRg;

	private EditText evaluationEt;

	/**
	 * Stays empty when the extra is missing, and the rating is then sent with an empty plate.
	 */
	private String vehNum = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(EvaluationActivity.this, "评价成功!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(EvaluationActivity.this, "评价失败,请重试!", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation);
		evaluationRg = (RadioGroup) findViewById(R.id.rg_eveluation);
		evaluationEt = (EditText) findViewById(R.id.et_evaluation);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		if (getIntent().getStringExtra("vehNum") != null) {
			vehNum = getIntent().getStringExtra("vehNum");
		}
	}

	@Override
	public void onClick(View v) {
		final String result;
		switch (evaluationRg.getCheckedRadioButtonId()) {
		case R.id.rb_middle:
			result = "2";
			break;
		case R.id.rb_bad:
			result = "3";
			break;
		// Also taken when no button is checked (id -1), so the rating falls back to "1".
		default:
			result = "1";
			break;
		}
		final String remark = evaluationEt.getText().toString().trim();
		new Thread() {
			public void run() {
				super.run();
				// An empty remark goes out as a single space, never as an empty string; any status
				// other than "1", null included, becomes message 0.
				String status = Methods.SendEvalution(vehNum, result, remark.length() > 0 ? remark : " ");
				handler.sendEmptyMessage("1".equals(status) ? 1 : 0);
			}
		}.start();
	}
}
