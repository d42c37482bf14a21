/*
 * Stand-in for the login SDK's helper (a sign-in service, not rebuilt here).
 * Accounts are QQ numbers. An account's first password login on this device asks for a
 * picture code, which any non-empty code passes. A login issues A1, kept on the device with
 * the last account, and A2, kept by this helper only (so for this start of the game).
 * It answers through the listener: 0 success, 2 picture needed, 15 password needed,
 * 1 failure with its message in GetLastErrMsg().
 */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {

	private final SharedPreferences mDevice;
	private final Map<String, byte[]> mA2 = new HashMap<>();
	private final Map<String, byte[]> mPictures = new HashMap<>();
	private final Random mRandom = new Random();
	private WtloginListener mListener = null;
	private ErrMsg mErrMsg = new ErrMsg("");

	public WtloginHelper(Context context) {
		mDevice = context.getSharedPreferences("wtlogin", Context.MODE_PRIVATE);
	}

	public void SetListener(WtloginListener listener) {
		mListener = listener;
	}

	public void SetTkTimeOut(long timeout) {
		// tickets are kept until ClearUserLoginData or the end of this start
	}

	public ErrMsg GetLastErrMsg() {
		return mErrMsg;
	}

	public WloginLastLoginInfo GetLastLoginInfo() {
		WloginLastLoginInfo info = new WloginLastLoginInfo();
		info.mAccount = mDevice.getString("last", null);
		return info;
	}

	public boolean IsNeedLoginWithPasswd(String account, long appid) {
		return !mA2.containsKey(account);
	}

	public byte[] GetA1ByAccount(String account, long appid) {
		String a1 = mDevice.getString("a1_" + account, null);
		return a1 == null ? null : a1.getBytes();
	}

	public byte[] GetA2A2KeyBuf(String account, long appid) {
		return mA2.containsKey(account) ? mA2.get(account) : new byte[0];
	}

	public void GetBasicUserInfo(String account, WloginSimpleInfo info) {
		info._uin = Long.parseLong(account);
	}

	public void ClearUserLoginData(String account) {
		mDevice.edit().remove("a1_" + account).apply();
		mA2.remove(account);
	}

	public byte[] GetPictureData(String account) {
		return mPictures.get(account);
	}

	public void GetStWithPasswd(String account, long appid, String passwd, WUserSigInfo sigInfo, int flag) {
		mListener.OnGetStWithPasswd(account, appid, 0, 0, passwd, sigInfo,
				loginWithPasswd(account, passwd, sigInfo));
	}

	public void GetStWithPasswdMd5(String account, long appid, String passwdMd5, WUserSigInfo sigInfo, int flag) {
		GetStWithPasswd(account, appid, passwdMd5, sigInfo, flag);
	}

	public void GetStWithoutPasswd(String account, long appid, long subAppid, WUserSigInfo sigInfo, int flag) {
		int ret = mA2.containsKey(account) ? issue(account, sigInfo)
				: GetA1ByAccount(account, appid) != null ? 15
				: fail("no ticket of " + account + " is held, log in with the password");
		mListener.OnGetStWithoutPasswd(account, appid, subAppid, 0, 0, sigInfo, ret);
	}

	public void GetStWithoutPasswd(byte[] a2, long appid, WUserSigInfo sigInfo, int flag) {
		String account = null;
		for (Map.Entry<String, byte[]> held : mA2.entrySet()) {
			if (Arrays.equals(held.getValue(), a2))
				account = held.getKey();
		}
		int ret = account != null ? issue(account, sigInfo) : fail("the A2 signature was not issued here");
		mListener.OnGetStWithoutPasswd(account, appid, appid, 0, 0, sigInfo, ret);
	}

	// the password login that asked for the picture goes on once the code passes
	public void CheckPictureAndGetSt(String account, byte[] piccode, WUserSigInfo sigInfo, int flag) {
		if (!mPictures.containsKey(account) || piccode.length == 0) {
			mListener.OnCheckPictureAndGetSt(account, piccode, sigInfo,
					fail(mPictures.containsKey(account) ? "the picture code is empty" : "no picture code was asked of " + account));
		} else {
			mPictures.remove(account);
			mListener.OnGetStWithPasswd(account, 0, 0, 0, "", sigInfo, issue(account, sigInfo));
		}
	}

	public void RefreshPictureData(String account, int flag) {
		if (mPictures.containsKey(account)) {
			mPictures.put(account, picture());
			mListener.OnRefreshPictureData(account, mPictures.get(account), 0);
		} else {
			mListener.OnRefreshPictureData(account, null, fail("no picture code was asked of " + account));
		}
	}

	private int loginWithPasswd(String account, String passwd, WUserSigInfo sigInfo) {
		if (!account.matches("[0-9]+"))
			return fail(account + " is not a QQ number");
		if (passwd.isEmpty()) {
			if (sigInfo._userPasswdSig == null || !Arrays.equals(sigInfo._userPasswdSig, GetA1ByAccount(account, 0)))
				return fail("the password is empty");
		} else if (!mDevice.getBoolean("known_" + account, false)) {
			mPictures.put(account, picture());
			return 2;
		}
		return issue(account, sigInfo);
	}

	private int issue(String account, WUserSigInfo sigInfo) {
		String a1 = UUID.randomUUID().toString();
		mDevice.edit().putBoolean("known_" + account, true).putString("a1_" + account, a1)
				.putString("last", account).apply();
		sigInfo._userPasswdSig = a1.getBytes();
		sigInfo._A2 = UUID.randomUUID().toString().getBytes();
		mA2.put(account, sigInfo._A2);
		return 0;
	}

	private int fail(String message) {
		mErrMsg = new ErrMsg(message);
		return 1;
	}

	private byte[] picture() {
		Bitmap bitmap = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | mRandom.nextInt());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}
}
