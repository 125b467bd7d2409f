/* Stand-in for the Baidu map SDK: nothing to set up before the stand-in map is used. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
