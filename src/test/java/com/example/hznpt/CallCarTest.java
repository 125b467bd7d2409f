/*
 * Robolectric tests of calling a car end to end: the phone's fix is fed through the
 * "baidu.location" system property as BD-09 converted from WGS-84, the call screen is driven by
 * clicks, and results are checked on the opened screens, in alerts and in the records
 * Methods.DoGetCallRecord returns. The fleet car 粤B10001 sits at CAR_LAT, CAR_LON, so distance and
 * the chosen range decide whether it answers. The helpers chain: standAt sets the fix,
 * callCarScreen opens the screen with a saved phone, and callCar picks the range and waits for
 * either an order screen or an alert.
 */
package com.example.hznpt;

import static com.example.hznpt.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.hznpt.activity.CallCarActivity;
import com.example.hznpt.activity.CallCarResultActivity;
import com.example.hznpt.activity.DriverLocActivity;
import com.example.hznpt.activity.TXMapActivity;
import com.example.hznpt.activity.TestActivity;
import com.example.hznpt.bean.CallCarRecord;
import com.example.hznpt.webservice.Methods;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallCarTest {
	static final String ADDRESS = "广东省深圳市福田区深南大道1号";
	/** Fleet car 粤B10001 stands here (WGS-84, stubs/platform/fleet.csv); the others are 3 km and more away. */
	static final double CAR_LAT = 22.5624, CAR_LON = 114.0472;

	static LatLng baidu(double lat, double lon) {
		// Uses Baidu's converter from GPS so test points land where the app's location service
		// would place them.
		return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
	}

	/** Puts the GPS fix at this WGS-84 point, as the phone's location service reports it in BD-09. */
	static void standAt(double lat, double lon) {
		LatLng p = baidu(lat, lon);
		// The property holds latitude, longitude and address joined by commas.
		System.setProperty("baidu.location", p.latitude + "," + p.longitude + "," + ADDRESS);
	}

	static CallCarActivity callCarScreen(String phone) {
		CallCarActivity screen = Robolectric.buildActivity(CallCarActivity.class).setup().get();
		screen.getSharedPreferences("hznpt", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
		// Runs pending main-thread work before the screen is used.
		idle();
		return screen;
	}

	static AlertDialog shownAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs and hidden alerts count as none, so waits react only to a visible
		// answer or prompt.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	/** Calls a car from a fix at this point with the range at this index; waits for the answer. */
	static CallCarActivity callCar(String phone, double lat, double lon, int rangeIndex) {
		standAt(lat, lon);
		CallCarActivity screen = callCarScreen(phone);
		((Spinner) screen.findViewById(R.id.callcar_range_spn)).setSelection(rangeIndex);
		click(screen, R.id.start_btn);
		// Either outcome ends the wait: an order screen when a car answers, an alert otherwise.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || shownAlert() != null);
		return screen;
	}

	static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static List<CallCarRecord> waitForRecords(String phone, int count) {
		// Polls until the service lists exactly count records, then fetches them again to return
		// them.
		waitFor(() -> Methods.DoGetCallRecord(phone).size() == count);
		return Methods.DoGetCallRecord(phone);
	}

	static CallCarResultActivity orderScreen(String phone) {
		return started(callCar(phone, CAR_LAT, CAR_LON, 0), CallCarResultActivity.class);
	}

	@After
	public void noFix() {
		// Clears the fix so a later test starts without one, which noStartNoCall relies on.
		System.clearProperty("baidu.location");
	}

	@Test
	public void aCarInRangeAnswersAndTheCallIsRecorded() {
		String phone = newPhone();
		CallCarActivity screen = callCar(phone, CAR_LAT, CAR_LON, 0);
		assertEquals(ADDRESS, text(screen, R.id.startpoint_et));
		CallCarResultActivity order = started(screen, CallCarResultActivity.class);
		assertEquals("粤B10001", text(order, R.id.carNumber_tv));
		assertEquals("1分钟", text(order, R.id.tv_drvierArriveTime));
		assertEquals("马上联系    13900000001", text(order, R.id.driver_phone_btn));
		assertEquals("福田区深南大道1号()", text(order, R.id.startAddress_tv));
		assertEquals("--", text(order, R.id.endAddress_tv));

		CallCarRecord record = waitForRecords(phone, 1).get(0);
		assertEquals("1", record.getState());
		assertEquals("粤B10001", record.getCarPlateNo());
		assertEquals("13900000001", record.getEquipmentPhone());
		// The record holds WGS-84 coordinates; 0.00005° (about 5.5 m of latitude) allows for the
		// conversions between the fix and the stored values.
		assertEquals(22.5624, Double.parseDouble(record.getLat()), 0.00005);
		assertEquals(114.0472, Double.parseDouble(record.getLon()), 0.00005);
	}

	@Test
	public void theRangeDecidesWhetherACarAnswers() {
		String phone = newPhone();
		// 0.0135° of latitude is about 1.5 km, beyond what range index 0 reaches but within index
		// 1.
		double north = CAR_LAT + 0.0135; // some 1.5 km north of the car
		CallCarActivity screen = callCar(phone, north, CAR_LON, 0);
		assertEquals("暂无车辆应答", shadowOf(shownAlert()).getMessage());
		assertEquals("0", waitForRecords(phone, 1).get(0).getState());
		confirm(shownAlert());
		click(screen, R.id.start_btn); // again, from the same start
		waitFor(() -> shownAlert() != null);
		List<CallCarRecord> twice = waitForRecords(phone, 2);
		// Both records keep the same start, so the second click reused the first fix.
		assertEquals(twice.get(0).getLat(), twice.get(1).getLat());

		CallCarActivity wider = callCar(phone, north, CAR_LON, 1);
		assertNull(shownAlert());
		assertEquals("粤B10001", text(started(wider, CallCarResultActivity.class), R.id.carNumber_tv));
		// Records are listed oldest first, so index 2 is this third call.
		assertEquals("1", waitForRecords(phone, 3).get(2).getState());
	}

	@Test
	public void noStartNoCall() {
		// No fix is set yet, so the start field stays empty.
		CallCarActivity screen = callCarScreen(newPhone());
		click(screen, R.id.start_btn);
		assertEquals("请选择起点!", ShadowToast.getTextOfLatestToast());
		standAt(CAR_LAT, CAR_LON);
		// A screen with a fix but an empty saved phone is refused with the account message.
		screen = callCarScreen("");
		click(screen, R.id.start_btn);
		assertEquals("当前登录账号异常!请重新登录!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // no waiting dialog left blocking the screen
	}

	private static LatLng mapCentre(Activity map) {
		return ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
	}

	@Test
	public void pickStartAndEndOnTheMap() {
		standAt(CAR_LAT, CAR_LON);
		CallCarActivity screen = callCarScreen(newPhone());
		LatLng fix = baidu(CAR_LAT, CAR_LON), start = fix;
		// Same steps for the start and the end field; start moves to each tapped point, so the end
		// picker is checked to open there.
		for (int field : new int[] {R.id.startpoint_et, R.id.endpoint_et}) {
			click(screen, field == R.id.startpoint_et ? R.id.startpoint_tuxuan_btn : R.id.endpoint_tuxuan_btn);
			ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
			TXMapActivity picker = Robolectric.buildActivity(TXMapActivity.class, request.intent).setup().get();
			assertEquals(start.latitude, mapCentre(picker).latitude, 1e-9); // both pickers open on the start

			MapView map = (MapView) picker.findViewById(R.id.bmapView);
			// An ACTION_UP at view pixel (0, 0), the top-left corner, moves the centre north and
			// west, as the next assertions check.
			map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			idle();
			assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
					&& "正在努力编译地址...".equals(shadowOf((ProgressDialog) d).getMessage().toString())));
			LatLng tapped = mapCentre(picker);
			assertTrue(tapped.latitude > start.latitude && tapped.longitude < start.longitude);
			AlertDialog chosen = shownAlert();
			assertEquals("您已选中地址：", shadowOf(chosen).getTitle());
			String address = shadowOf(chosen).getMessage().toString();

			// Recentres the map on the fix before the address chosen earlier is confirmed.
			click(picker, R.id.imgv_location);
			assertEquals(fix.latitude, mapCentre(picker).latitude, 1e-9);

			confirm(chosen);
			assertTrue(picker.isFinishing());
			// Hands the picker's result back to the call screen as the system would after
			// startActivityForResult.
			shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			assertEquals(address, text(screen, field));
			start = tapped;
		}
	}

	@Test
	public void theOrderScreenCallsTheDriverComplainsAndFinishes() {
		CallCarResultActivity order = orderScreen(newPhone());
		click(order, R.id.driver_phone_btn);
		Intent dial = shadowOf(order).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
		// The complaint button dials a fixed number.
		click(order, R.id.btn_complain);
		assertEquals("tel:0100000000", shadowOf(order).getNextStartedActivity().getDataString());

		click(order, R.id.btn_done);
		confirm(shownAlert());
		assertTrue(order.isFinishing());
		// Finishing the order stores orderState 1 in the preferences named after the package,
		// separate from the "hznpt" ones.
		assertEquals(1, order.getSharedPreferences(order.getPackageName(), Context.MODE_PRIVATE).getInt("orderState", 0));
	}

	@Test
	public void cancelAnOpenOrderOnce() {
		String phone = newPhone();
		CallCarResultActivity order = orderScreen(phone);
		click(order, R.id.btn_cancel);
		confirm(shownAlert());
		waitFor(() -> "取消订单成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(order.isFinishing());

		// A screen built without the order's intent tries the cancel again, and the service
		// refuses it.
		CallCarResultActivity again = Robolectric.buildActivity(CallCarResultActivity.class).setup().get();
		click(again, R.id.btn_cancel);
		confirm(shownAlert());
		waitFor(() -> "取消订单失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theTestScreenSendsItsFixedCancel() {
		// Building the screen is enough; its fixed cancel request is refused.
		Robolectric.buildActivity(TestActivity.class).setup();
		waitFor(() -> "取消订单失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void locateTheDriver() {
		CallCarResultActivity order = orderScreen(newPhone());
		click(order, R.id.search_driver_location_btn);
		DriverLocActivity loc = started(order, DriverLocActivity.class);
		LatLng car = baidu(CAR_LAT, CAR_LON);
		// Waits until the loading dialog is dismissed, after which the map centre is compared with
		// the car's BD-09 position.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		MapStatus status = ((MapView) loc.findViewById(R.id.bmapView)).getMap().getMapStatus();
		assertEquals(car.latitude, status.target.latitude, 1e-9);
		assertEquals(car.longitude, status.target.longitude, 1e-9);

		// An unknown plate yields no position and a toast instead.
		Robolectric.buildActivity(DriverLocActivity.class, new Intent().putExtra("carNo", "粤X00000")).setup();
		waitFor(() -> "未定位到司机位置!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
