/*
 * Sends the message set by setSmsInfo on the calling thread, with no sent or delivery intents, so
 * STATUS_SENT means only that the platform call returned without throwing. Until start runs, the
 * status stays idle. An empty number or text makes the platform throw, which gives failed.
 */
package com.tencent.qqh3g;

import android.telephony.SmsManager;

// Sends the engine's text messages; getStatus() tells the engine how the last one went.
public class MySmsManager {

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_SENT = 2;
	public static final int STATUS_FAILED = 3;

	private String mNumber = null;
	private String mText = null;
	private int mStatus = STATUS_IDLE;

	public void setSmsInfo(String number, String text) {
		mNumber = number;
		mText = text;
	}

	public void start() {
		mStatus = STATUS_SENDING;
		try {
			SmsManager.getDefault().sendTextMessage(mNumber, null, mText, null, null);
			mStatus = STATUS_SENT;
			Debug.log("sms sent to " + mNumber);
		} catch (RuntimeException e) {
			mStatus = STATUS_FAILED;
			Debug.log("sms failed " + e.getMessage());
		}
	}

	public int getStatus() {
		return mStatus;
	}
}
