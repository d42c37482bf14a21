/*
 * Sends every message to the Android debug log under one fixed tag.
 */
package com.tencent.qqh3g;

import android.util.Log;

public class Debug {

	public static void log(String msg) {
		Log.d("qqh3g", msg);
	}
}
