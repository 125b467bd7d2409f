/*
 * Checks in the background whether the server offers a newer app version and, if so, asks the user
 * on the main thread whether to update. doInBackground compares the installed version code of the
 * configured package with the one CheckUpdates returns, and records the result in a map.
 * onPostExecute reads that map and shows a dialog whose confirm button starts UpdateService with
 * the Version attached. The version field carries that Version from onPostExecute to the button's
 * click handler.
 */
package com.example.hznpt.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.example.hznpt.R;
import com.example.hznpt.utils.GlobalConstents;

import java.util.HashMap;

public class LoadDataOfMainTask extends AsyncTask<HashMap, Integer, HashMap> {
	private String serverInfo = GlobalConstents.SERVERINFO;
	private String packageName = GlobalConstents.PACKAGENAME;
	private Version version = null;
	private int type = 0;
	private Context context;

	public LoadDataOfMainTask(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	protected HashMap doInBackground(HashMap... arg0) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Version versionInfo = CheckUpdates.getNewVersion(serverInfo);

		// 检查是否有新版本
		if (versionInfo != null) {
			int versionCode = CheckUpdates.getVersionCode(context, packageName);
			Log.i("versionCode", versionCode + "");
			// Only a strictly newer server code adds entries: installed 3 with server 4 fills both
			// keys, while 4 with 4 leaves the map empty and no dialog appears.
			if (versionCode < versionInfo.getVersionCode()) {
				map.put("doUpdateVersion", "yes");
				map.put("uploadVersion", versionInfo);
			}
		}
		return map;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(HashMap result) {
		super.onPostExecute(result);
		String typeStr = "";
		// Both keys must be present for typeStr to become "yes"; otherwise it stays empty and
		// nothing is shown.
		if (result.size() > 0 && result.get("doUpdateVersion") != null
				&& result.get("uploadVersion") != null) {
			typeStr = result.get("doUpdateVersion").toString();
			version = (Version) result.get("uploadVersion");
		}

		if (typeStr.equals("yes")) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("软件升级");
			String str = this.context.getResources().getString(R.string.app_name);
			alert.setMessage(str + "android版" + "\n" + "版本:"
					+ version.getVersionName() + "\n" + "\n" + "更新描述" + "\n"
					+ "  " + version.getVersiondescribed());
			alert.setPositiveButton("更新",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent updateIntent = new Intent(context,
										UpdateService.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								// Stored under "version", the key UpdateService reads with
								// getSerializableExtra; putSerializable requires Version to be
								// Serializable.
								bundle.putSerializable("version", version);// 序列化
								updateIntent.putExtras(bundle);
								context.startService(updateIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog dlg = alert.create();
			dlg.show();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
