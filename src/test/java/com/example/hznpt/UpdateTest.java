package com.example.hznpt;

import static com.example.hznpt.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.example.hznpt.activity.DialogActivity;
import com.example.hznpt.activity.MainActivity;
import com.example.hznpt.download.UpdateService;
import com.example.hznpt.download.Version;
import com.example.hznpt.utils.GlobalConstents;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void theMainScreenOffersTheNewVersionAndTheServiceDownloadsIt() {
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(offer).getTitle());
		assertTrue(shadowOf(offer).getMessage().toString().matches("(?s).*版本:1.1.*叫车更快.*"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Application app = RuntimeEnvironment.getApplication();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		Version version = (Version) start.getSerializableExtra("version");
		File apk = new File(new File(Environment.getExternalStorageDirectory(), "/huaqiang"), version.getApkFile());
		assertFalse(apk.exists());

		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> "下载完成".equals(text(shadowOf(nm).getNotification(0))));
		Notification done = shadowOf(nm).getNotification(0);
		assertEquals("hznpt", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
		assertTrue(shadowOf(service).isStoppedBySelf());

		UpdateService again = Robolectric.buildService(UpdateService.class, start).create().get();
		assertEquals(Service.START_NOT_STICKY, again.onStartCommand(start, 0, 2)); // no restart with a null intent
		DialogActivity dialog = started(again, DialogActivity.class);
		dialog.findViewById(android.R.id.button1).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aFailedDownloadSaysSoAndLeavesNoFile() {
		Version missing = new Version();
		missing.setApkFile("missing.apk");
		missing.setDownloadServer(GlobalConstents.SERVERINFO.replace("version.json", ""));
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class).putExtra("version", missing))
				.create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> "下载失败".equals(text(shadowOf(nm).getNotification(0))));
		assertFalse(new File(new File(Environment.getExternalStorageDirectory(), "/huaqiang"), "missing.apk").exists());
	}

	@Test
	public void noOfferWhenTheServerHasTheInstalledVersion() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String text(Notification n) {
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
