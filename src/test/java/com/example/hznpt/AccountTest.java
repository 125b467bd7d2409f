/*
 * Robolectric tests of the account screens driven as a user would: registering with an SMS code,
 * logging in, recovering a password, and the refusals each screen shows. The code a user would
 * read from the SMS is taken from RegisterActivity's private mVerifyCode by reflection once the
 * sent toast appears, and each wait drains the main looper until the worker thread's answer lands.
 * Accounts use fresh random phone numbers.
 */
package com.example.hznpt;

import static com.example.hznpt.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.example.hznpt.activity.CallCarActivity;
import com.example.hznpt.activity.CallCarListActivity;
import com.example.hznpt.activity.LoginActivity;
import com.example.hznpt.activity.MainActivity;
import com.example.hznpt.activity.RegisterActivity;
import com.example.hznpt.webservice.Methods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static void fillIn(RegisterActivity reg, String name, String password, String confirm) {
		type(reg, R.id.username_et, name);
		type(reg, R.id.password_et, password);
		type(reg, R.id.confirm_password_et, confirm);
	}

	/** Asks for the code and types the one that the web service sent, as a user reads it from the SMS. */
	private static void enterCode(RegisterActivity reg) {
		click(reg, R.id.btn_getVarifiCode);
		// mVerifyCode is read only after the sent toast, since the code is there once the answer
		// has come back.
		typeCode(reg);
	}

	private static void typeCode(RegisterActivity reg) {
		waitFor(() -> ShadowToast.showedToast("验证码已发送，请注意查收!"));
		type(reg, R.id.varification_code_et, ReflectionHelpers.getField(reg, "mVerifyCode"));
	}

	private static void submitAndWaitFor(RegisterActivity reg, String message) {
		click(reg, R.id.submit_btn);
		// Checks the latest toast each round, so an earlier toast with other text does not end the
		// wait.
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static LoginActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, phone);
		type(login, R.id.password_et, password);
		click(login, R.id.login_btn);
		return login;
	}

	@Test
	public void registerLogInAndUseTheMainScreen() {
		LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(launcher, R.id.register_btn);
		RegisterActivity reg = started(launcher, RegisterActivity.class);
		// Replaces the first three digits of the random number with 199, keeping eleven digits.
		String phone = "199" + newPhone().substring(3);
		type(reg, R.id.phone_et, phone);
		fillIn(reg, "王先生", "pw1", "pw1");
		enterCode(reg);
		submitAndWaitFor(reg, "注册成功!");
		assertTrue(reg.isFinishing());

		LoginActivity login = logIn(phone, "pw1");
		// The login answer comes back on a worker thread, so the test waits for the screen to
		// finish before checking the saved phone.
		waitFor(login::isFinishing);
		assertEquals(phone, login.getSharedPreferences("hznpt", Activity.MODE_PRIVATE).getString("phone", ""));
		MainActivity main = started(login, MainActivity.class);
		click(main, R.id.callcar_btn);
		assertEquals(CallCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.callcar_list_btn);
		assertEquals(CallCarListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		String phone = newPhone();
		// Creates the account directly through the web service; the test expects 2 back for a new
		// phone.
		assertEquals(2, Methods.doRegister("5001", phone, "old", "nick", 1));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, phone);
		click(login, R.id.tv_forget_password);
		RegisterActivity reg = started(login, RegisterActivity.class);
		assertEquals(phone, text(reg, R.id.phone_et));
		// In forgotten-password mode the number arrives prefilled from the login field and cannot
		// be edited.
		assertFalse(reg.findViewById(R.id.phone_et).isEnabled());
		type(reg, R.id.password_et, "new");
		type(reg, R.id.confirm_password_et, "new");
		enterCode(reg);
		submitAndWaitFor(reg, "新密码设置成功!");
		assertEquals("1", Methods.DoLogin(phone, "new"));
		// The old password must now be refused, shown by result "0".
		assertEquals("0", Methods.DoLogin(phone, "old"));
	}

	@Test
	public void forgotPasswordOfAnUnknownPhoneIsRefused() {
		// Opened directly in forgotten-password mode for a number that was never registered.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new android.content.Intent()
				.putExtra("forget", true).putExtra("phone", newPhone())).setup().get();
		type(reg, R.id.password_et, "new");
		type(reg, R.id.confirm_password_et, "new");
		enterCode(reg);
		submitAndWaitFor(reg, "不存在该账号!");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void anExpiredCodeIsSentAgain() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.phone_et, newPhone());
		enterCode(reg);
		// Counted first so the later wait needs a new sent toast, not the one from the first
		// request.
		int toasts = ShadowToast.shownToastCount();
		ReflectionHelpers.setField(reg, "timeLen", 0); // the 90 seconds have run out
		// The expiry alert is raised by the screen itself, so the test only polls for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("已超时,是否重发验证码?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts
				&& "验证码已发送，请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedLogInsSaySo() {
		String phone = newPhone();
		Methods.doRegister("5001", phone, "right", "nick", 1);
		LoginActivity login = logIn(phone, "wrong");
		waitFor(() -> "登录失败,账号或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// An empty password is refused on the spot without a worker thread, so no wait is needed.
		logIn(phone, "");
		assertEquals("请输入手机号码和密码!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Walks the checks in the order the screen applies them: incomplete fields, mismatched
	 * passwords, missing code, wrong code, then a number registered meanwhile.
	 */
	@Test
	public void refusedRegistrationsSaySo() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String phone = newPhone();
		type(reg, R.id.phone_et, phone);
		fillIn(reg, "", "pw", "pw");
		click(reg, R.id.submit_btn);
		assertEquals("信息填写不完整!", ShadowToast.getTextOfLatestToast());
		fillIn(reg, "李", "pw", "pw2");
		click(reg, R.id.submit_btn);
		assertEquals("密码不一致!", ShadowToast.getTextOfLatestToast());
		fillIn(reg, "李", "pw", "pw");
		click(reg, R.id.submit_btn);
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.btn_getVarifiCode);
		click(reg, R.id.submit_btn); // before the code has come back, the empty field is no code
		// No dialog was opened, so the submit did not go on.
		assertNull(ShadowDialog.getLatestDialog());
		typeCode(reg);
		type(reg, R.id.varification_code_et, "x");
		click(reg, R.id.submit_btn);
		assertEquals("验证码不正确，请重新获取!", ShadowToast.getTextOfLatestToast());

		// Registers the number directly so that the final submit, with the right code, meets the
		// already-registered answer.
		Methods.doRegister("5001", phone, "other", "nick", 1);
		type(reg, R.id.varification_code_et, ReflectionHelpers.getField(reg, "mVerifyCode"));
		submitAndWaitFor(reg, "此号码已被注册!");
		assertFalse(reg.isFinishing());
	}
}
