/*
 * Downloads a new APK described by a Version into a folder on external storage and reports
 * progress in one status-bar notification. onStartCommand reads the Version, then either opens
 * DialogActivity when the file already exists or posts a 0% notification and starts updateRunnable
 * on a new thread. That thread calls downloadUpdateFile, which streams the body into the file and
 * refreshes the notification about every ten percent. It then posts DOWNLOAD_COMPLETE or
 * DOWNLOAD_FAIL to updateHandler, which runs on the main thread, turns the notification into an
 * install link or a failure notice, and stops the service.
 */
package com.example.hznpt.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.example.hznpt.R;
import com.example.hznpt.activity.DialogActivity;
import com.example.hznpt.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	// 下载成功详细信息
	private static final int DOWNLOAD_COMPLETE = 0;
	// 下载失败详细信息
	private static final int DOWNLOAD_FAIL = 1;
	/**
	 * Set from the "version" extra in onStartCommand; updateRunnable later reads its download
	 * server and APK file name.
	 */
	private Version version;
	// 下载保存路径
	private String downloadDir = "/huaqiang";

	private String appName;
	private File updateDir = null;
	private File updateFile = null;
	// 更新进度条
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 通知栏跳转Intent
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	public IBinder onBind(Intent arg0) {
		appName = this.getResources().getString(R.string.app_name);
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry a Version under "version", as LoadDataOfMainTask supplies, because
		// both the file name and the download URL come from it.
		version = (Version) intent.getSerializableExtra("version");
		appName = this.getResources().getString(R.string.app_name);

		// 文件保存路径
		updateDir = new File(Environment.getExternalStorageDirectory(),
				downloadDir);
		// The saved file keeps the APK file name, so a completed earlier download is found again
		// by the exists check below.
		updateFile = new File(updateDir.getPath(), version.getApkFile());

		// 文件已存在时打开对话框，否则开始下载
		if (updateFile.exists()) {
			Intent it = new Intent(UpdateService.this, DialogActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		} 
		else {
			updateNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateIntent = new Intent(this, MainActivity.class);
			updatePendingIntent = PendingIntent
					.getActivity(this, 0, updateIntent, 0);
			// Icon and ticker are set before setLatestEventInfo, which copies them into the
			// rebuilt notification.
			updateNotification.icon = R.drawable.ic_launcher; // 这里让其显示本程序的图标
			updateNotification.tickerText = getResources().getString(
					R.string.lblDownloading);
			setLatestEventInfo(this, appName, "0%",
					updatePendingIntent);
			// Every update uses notification id 0, so each notify replaces the same entry.
			updateNotificationManager.notify(0, updateNotification);

			new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		}

		// 进程被杀后不以空Intent重启服务
		return START_NOT_STICKY;
	}

	// 获取下载的文件
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("Accept-Encoding", "identity");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			updateTotalSize = httpConnection.getContentLength();
			Log.v("MyTag", "总大小:" + updateTotalSize);

			httpConnection.connect();
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);

			byte buffer[] = new byte[4096];
			int readsize = 0;
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
		    }
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
				if ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
					// Example with 100000 bytes in total: the first 4096-byte chunk reports 4% and
					// sets downloadCount to 10; the next report comes once the percentage exceeds
					// 20, which sets it to 20, and so on.
					downloadCount += 10;
					setLatestEventInfo(
									this,
									getResources().getString(
											R.string.lblDownloading),
									(int) (totalSize * 100 / updateTotalSize)
											+ "%", updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}

	// 通知栏显示标题、内容和点击跳转
	private void setLatestEventInfo(Context context, CharSequence title, CharSequence text, PendingIntent intent) {
		// Builds a fresh Notification from the current icon, ticker and defaults and replaces
		// updateNotification, so callers must call notify afterwards for the change to appear.
		Notification n = new Notification.Builder(context).setSmallIcon(updateNotification.icon)
				.setTicker(updateNotification.tickerText).setContentTitle(title).setContentText(text)
				.setContentIntent(intent).build();
		n.defaults = updateNotification.defaults;
		updateNotification = n;
	}

	class updateRunnable implements Runnable {
		/**
		 * The message is obtained when the runnable is created, and run only sets its what field
		 * before sending it.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(version
						.getDownloadServer() + version.getApkFile(), updateFile);// 这里是下载中，和下载完成的处理
				if (downloadSize > 0) {
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Removing the file also keeps the next onStartCommand from treating a partial
				// download as finished.
				updateFile.delete();// 删除未下载完的文件，下次重新下载
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				Uri uri = Uri.fromFile(updateFile);
				// The intent points at the downloaded file with the package-archive MIME type, so
				// tapping the notification opens the installer.
				Intent installIntent = new Intent();
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
						updatePendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, installIntent, 0);
				// Set before setLatestEventInfo so the copied defaults make the completion notice
				// play a sound.
				updateNotification.defaults = Notification.DEFAULT_SOUND; // 铃声提醒
				setLatestEventInfo(UpdateService.this,
						appName, getResources().getString(
								R.string.lblDownloadComplete),
						updatePendingIntent);
				updateNotificationManager.notify(0,
						updateNotification);

				// 停止服务
				UpdateService.this.stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				UpdateService.this.stopSelf();
				setLatestEventInfo(
								UpdateService.this,
								appName,
								getResources().getString(
										R.string.umeng_common_download_failed),
								updatePendingIntent);
				updateNotificationManager.notify(0,
						updateNotification);
				break;
			default:

				break;
			}
			// 停止服务
			UpdateService.this.stopSelf();
		}
	};
}
