/* Stand-in for the login SDK's log helper. */
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {

	public static void LOGI(String msg) {
		Log.i("wlogin", msg);
	}
}
