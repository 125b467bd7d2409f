/*
 * Static helpers that read text from raw resources, assets and app-private files, save and load
 * Properties in app-private storage, and fetch a text body over HTTP. The file readers size a
 * buffer with available(), fill it with one read, and decode it through EncodingUtils using the
 * given charset name. Errors are caught and printed rather than thrown, except in getFromHttp,
 * which passes network errors to its caller. The value returned on failure differs by method, so
 * callers must check for null, an empty string or an empty Properties as appropriate.
 */
package com.example.hznpt.download;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class FileOpt {
	// 读取文件
	// 读取raw文件夹下的文件
	public static String getFromRaw(Context ctx, int file, String enCoding) {
		// Stays null when opening or reading the raw resource fails.
		String result = null;
		try {
			Resources resource = ctx.getResources();
			InputStream in = resource.openRawResource(file);
			if (in == null) {
				result = null;
			} else {
				// Read the file's contents into a byte[] array
				int lenght = in.available();
				byte[] buffer = new byte[lenght];
				in.read(buffer);

				// Build a String from that byte[] array.
				result = EncodingUtils.getString(buffer, enCoding);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 读取assets文件夹下的文件
	public static String getFromAssets(Context ctx, String file, String enCoding) {
		// Starts as an empty string, so a missing asset or a read error returns "" rather than
		// null, unlike getFromRaw and readFileData.
		String result = "";
		try {
			Resources resource = ctx.getResources();
			InputStream in = resource.getAssets().open(file);
			if (in == null) {
				result = null;
			} else {

				int lenght = in.available();
				byte[] buffer = new byte[lenght];
				in.read(buffer);

				result = EncodingUtils.getString(buffer, enCoding);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 写文件
	public static void writeFileData(Context ctx, String fileName, String message) {
		try {

			// MODE_PRIVATE replaces any existing file of that name, leaving only this message in
			// it.
			FileOutputStream fout = ctx.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// Encoded with the platform default charset, so readFileData needs a matching charset
			// name to get the same text back.
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.flush();
			fout.close();

			Log.i("write...", "写文件成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读文件
	public static String readFileData(Context ctx, String fileName, String enCoding) {
		String result;
		try {
			FileInputStream in = ctx.openFileInput(fileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();

			// Build a String from that byte[] array.
			result = EncodingUtils.getString(buffer, enCoding);

		} catch (Exception e) {
			e.printStackTrace();

			result = null;
		}

		return result;
	}

	// 配置文件的读取方法
	public static Properties loadProperties(Context ctx, String file) {
		FileInputStream s = null;
		// Returned even when the file is missing or unreadable, so callers get an empty set
		// instead of an exception.
		Properties props = new Properties();
		try {
			s = ctx.openFileInput(file);
			props.load(s);
			s.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return props;
	}

	// 配置文件的保存方法
	public static void storeProperties(Context ctx, String file,
                                       Properties props) {
		FileOutputStream s = null;
		try {
			s = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			props.store(s, "");
			s.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	// 从远程服务器读入一个文件字符串，必须运行在多线程内
	public static String getFromHttp(String URL) throws ClientProtocolException,
			IOException {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet myget = new HttpGet(URL);
		HttpResponse response = client.execute(myget);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "UTF-8"));
		// Lines are appended without separators, so line breaks in the response are dropped.
		for (String s = reader.readLine(); s != null; s = reader.readLine()) {
			builder.append(s);
		}
		reader.close();
		client.getConnectionManager().shutdown();
		return builder.toString();
	}
}
