/*
 * Robolectric tests of the call history: two calls are made through CallCarTest's helpers, one at
 * the fleet car and one far from any car, then the list is checked row by row and the evaluation
 * launched from the answered row is sent. An empty history is checked as well.
 */
package com.example.hznpt;

import static com.example.hznpt.Jobs.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.hznpt.activity.CallCarListActivity;
import com.example.hznpt.activity.EvaluationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@After
	public void noFix() {
		// CallCarTest.callCar sets the fix property; clearing it keeps it from leaking into other
		// tests.
		System.clearProperty("baidu.location");
	}

	private static String row(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theHistoryListsCallsAndASuccessfulOneIsEvaluated() {
		String phone = newPhone();
		CallCarTest.callCar(phone, CallCarTest.CAR_LAT, CallCarTest.CAR_LON, 0);
		CallCarTest.waitForRecords(phone, 1);
		CallCarTest.callCar(phone, 23.5, 113.0, 0);
		CallCarTest.waitForRecords(phone, 2);

		CallCarListActivity history = Robolectric.buildActivity(CallCarListActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.calledcar_list_lv);
		waitFor(() -> list.getAdapter() != null);
		// Rows follow call order, so the answered call is row 0 and the unanswered one row 1.
		assertEquals(2, list.getAdapter().getCount());

		View success = list.getAdapter().getView(0, null, list);
		assertEquals("成功", row(success, R.id.tv_state));
		// Checks only that the time starts with a year of the form 20xx.
		assertTrue(row(success, R.id.tv_calltime).startsWith("20"));
		assertEquals("福田区深南大道1号()", row(success, R.id.tv_startAddress));
		assertEquals("粤B10001", row(success, R.id.tv_carNo));
		assertEquals("13900000001", row(success, R.id.tv_drvPhone));
		assertEquals(View.VISIBLE, success.findViewById(R.id.btn_evaluation).getVisibility());
		View failure = list.getAdapter().getView(1, null, list);
		assertEquals("失败", row(failure, R.id.tv_state));
		// The evaluation button shows only on successful calls.
		assertEquals(View.GONE, failure.findViewById(R.id.btn_evaluation).getVisibility());

		success.findViewById(R.id.btn_evaluation).performClick();
		EvaluationActivity evaluation = started(history, EvaluationActivity.class);
		assertEquals("粤B10001", evaluation.getIntent().getStringExtra("vehNum"));
		((RadioButton) evaluation.findViewById(R.id.rb_bad)).setChecked(true);
		// With rb_bad checked the rating sent is "3"; the remark's inner space survives the trim.
		type(evaluation, R.id.et_evaluation, "车内 有烟味");
		click(evaluation, R.id.btn_commit);
		waitFor(() -> "评价成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(evaluation.isFinishing());
	}

	@Test
	public void anEmptyHistorySaysSo() {
		// Preferences start empty in each test, so the saved phone is empty and no records come
		// back.
		Robolectric.buildActivity(CallCarListActivity.class).setup();
		waitFor(() -> "暂无叫车记录!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
