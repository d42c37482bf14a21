/*
 * Runs the game screen and bridges it to Android views, media and login. onCreate builds one
 * RelativeLayout holding the full-screen GameView, a hidden MyEditText and, when needed, a WebView
 * with a title bar and two buttons. It wires GameLib to this activity and picks the login mode.
 * The static helpers store their arguments in static fields and post a message code to msgHandler,
 * and handleMessage applies the view change on the thread that built the activity. WtloginHelper
 * requests start from onCreate, login, loginWithPassword, loginHall and the checkPicture
 * overloads, and mListener turns each result code into a picture request, a success or a failure
 * reported to GameLib. Every static helper dereferences instance, so none may run before onCreate
 * has set it.
 */
package com.tencent.qqh3g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qqgame.QQGameHall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.util;

public class ActivityMain extends Activity {

	/**
	 * Created fresh in each onCreate and shared by the static helpers, the listener callbacks and
	 * the lifecycle methods.
	 */
	static GameLib mGameLib = null;
	private GameApplication application = null;

	GameView mGameView;

	/**
	 * Both are created in onCreate, so the music and SMS helpers must not be called before it.
	 */
	private static MySmsManager m_SmsManager = null;
	private static BackgroundPlayer m_BackgroundPlayer = null;

	public int m_platformVersionI = 0;

	/**
	 * These start at 1 and are replaced with the display size in onCreate. createWebView derives
	 * its title-bar height from m_screenHeight, so that read must happen first.
	 */
	public int m_screenWidth = 1;
	public int m_screenHeight = 1;

	public static final String RESOURCE_FILENAME = "royalsword.big";
	public static final String SDCARD_RESOURCE_FILE_LOCATION = "/sdcard/qqh3g";

	/**
	 * Message codes for msgHandler. Each public setter below posts exactly one of them.
	 */
	public static final int MSG_SHOW_STATIC_TEXTFIELD = 0x001;
	public static final int MSG_HIDE_STATIC_TEXTFIELD = 0x002;
	public static final int MSG_SET_TEXT_FIELD_EXTEND = 0x003;
	public static final int MSG_SET_TEXT_FIELD_PASSWORD = 0x004;
	public static final int MSG_SET_TEXT_FIELD_INPUTTYPE = 0x005;
	public static final int MSG_SET_TEXT_FIELD_SETTEXT = 0x006;
	public static final int MSG_SET_TEXT_FIELD_SETCOLOR = 0x007;
	public static final int MSG_SET_TEXT_FIELD_MAXLENGTH = 0x008;
	public static final int MSG_OPEN_URL = 0x009;
	public static final int MSG_SHOW_STATIC_WEBVIEW = 0x00a;
	public static final int MSG_HIDE_STATIC_WEBVIEW = 0x00b;
	public static final int MSG_OPEN_TENPAY_VIEW = 0x00c;
	public static final int MSG_SET_WEBVIEW_EXTEND = 0x00d;
	public static final int MSG_INSTALL_APK = 0x00e;
	

	/**
	 * The editor rectangle is written by setEditorExtent and read later by the
	 * MSG_SET_TEXT_FIELD_EXTEND case. If two calls arrive before the message is handled, the
	 * handler uses the later values for both messages.
	 */
	public static int editorX = 0, editorY = 0, editorW = 0, editorH = 0;
	public static int s_webviewX = 0, s_webviewY = 0, s_webviewW = 0,
			s_webviewH = 0;
	public String m_url;

	/**
	 * The Handler is built during field initialization, so it binds to the looper of the thread
	 * constructing the activity, and every case below runs there.
	 */
	public Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_STATIC_TEXTFIELD:
				// The field must be visible, focusable and focused before showSoftInput, because
				// the keyboard attaches to the focused view.
				s_textField.setVisibility(View.VISIBLE);
				s_textField.setFocusable(true);
				s_textField.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(s_textField, 0);
				}
				Debug.log("ShowInputMethod------------------------------");
				break;
			case MSG_HIDE_STATIC_TEXTFIELD:
				// The keyboard is closed using the field's window token after the field is hidden.
				s_textField.setFocusable(false);
				s_textField.setVisibility(View.GONE);

				InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm1 != null) {
					imm1.hideSoftInputFromWindow(s_textField.getWindowToken(),
							0);
				}
				break;
			case MSG_SET_TEXT_FIELD_EXTEND:
				// This case replaces the field rather than resizing it: the old view is removed
				// and a new MyEditText is added. Text, input type, password mode, colour and
				// length limit set on the old instance do not carry over, so callers must apply
				// them after setEditorExtent.
				relLayout.removeView(s_textField);
				s_textField = new MyEditText(instance);
				s_textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
				s_textField
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// Any of these IME actions, including UNSPECIFIED, tells GameLib
								// first that the text changed and then that input finished.
								// Returning false leaves the default action handling in place.
								if (actionId == EditorInfo.IME_ACTION_DONE
										|| actionId == EditorInfo.IME_ACTION_SEND
										|| actionId == EditorInfo.IME_ACTION_GO
										|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
									// call the function to process action.
									mGameLib.textChanged();
									mGameLib.inputFinished();
								}
								return false;
							}
						});

				// The text size is half the requested height, in the default unit of setTextSize.
				// For example, editorH 40 gives size 20.
				s_textField.setTextSize(editorH / 2);
				// The box is padded and shifted. A request of (100, 200, 300, 40) yields a 310x50
				// view with left margin 90 and top margin 195.
				RelativeLayout.LayoutParams smallLayoutParam = new RelativeLayout.LayoutParams(
						editorW + 10, editorH + 10);
				smallLayoutParam.leftMargin = editorX - 10;
				smallLayoutParam.topMargin = editorY - 5;
				relLayout.addView(s_textField, smallLayoutParam);
				s_textField.setBackgroundColor(Color.TRANSPARENT);
				break;
			case MSG_SET_TEXT_FIELD_PASSWORD:
				// Only the password variation bit is set or cleared on the current input type, so
				// the class and other flags already applied stay.
				int inputType = s_textField.getInputType();
				if (msg.arg1 == 1) {
					// 如果设为密码
					s_textField
							.setInputType(inputType
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					s_textField
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					s_textField.setInputType(inputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				break;
			case MSG_SET_TEXT_FIELD_INPUTTYPE:
				s_textField.setInputType(msg.arg1);
				break;
			case MSG_SET_TEXT_FIELD_SETTEXT:
				s_textField.setText((String) msg.obj);
				break;
			case MSG_SET_TEXT_FIELD_SETCOLOR:
				s_textField.setTextColor(msg.arg1);
				break;
			case MSG_SET_TEXT_FIELD_MAXLENGTH:
				// This replaces every existing filter with a single length filter of msg.arg1
				// characters.
				s_textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(msg.arg1) });
				break;
			case MSG_OPEN_URL:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// m_url is written by openUrl just before posting, and the URL is handed to
				// whatever activity handles ACTION_VIEW.
				intent.setData(Uri.parse(m_url));
				startActivity(intent);
				break;
			case MSG_SHOW_STATIC_WEBVIEW:
				// m_URL is set by openWebViewInner before it posts this message.
				openWebViewDo(m_URL);
				
				break;
			case MSG_HIDE_STATIC_WEBVIEW:
				// This case only brings the game view back to the front and gives it focus.
				// Detaching the WebView and its controls happens in the close button's touch
				// handler, which posts this message.
				mGameView.requestFocus();
				mGameView.setVisibility(View.VISIBLE);
				break;
			case MSG_OPEN_TENPAY_VIEW:
				// TenpayActivity receives the URL through the "KEY_TENPAY_URL" extra.
				Intent intent2 = new Intent(instance, TenpayActivity.class);
				intent2.putExtra("KEY_TENPAY_URL", m_URL);
				startActivity(intent2);
				break;
			case MSG_SET_WEBVIEW_EXTEND:
				// This moves and resizes the WebView to the rectangle stored by setWebViewExtent.
				RelativeLayout.LayoutParams webLayoutParam = new RelativeLayout.LayoutParams(
						s_webviewW, s_webviewH);
				webLayoutParam.leftMargin = s_webviewX;
				webLayoutParam.topMargin = s_webviewY;
				s_webview.setLayoutParams(webLayoutParam);
				break;
			case MSG_INSTALL_APK:
				Intent startintent = new Intent();
				startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startintent.setAction(Intent.ACTION_VIEW);
				
				// The package file is always h3g.apk inside application.getGamePath(). After the
				// installer is launched, the activity finishes and System.exit ends the process.
				String path = application.getGamePath();
				
	            startintent.setDataAndType(Uri.fromFile(new File(path+"/h3g.apk")), "application/vnd.android.package-archive");
	            startActivity(startintent);
	            instance.finish();
	            System.exit(0);
				break;
			default:

			}
		}
	};

	/**
	 * These are shared static overlay views. They are created once by createWebView, attached by
	 * openWebViewDo and detached by the exit button's touch handler.
	 */
	public static WebView s_webview = null;
	public static WebSettings m_WebSettings = null;
	public static Button m_WebBack = null;
	public static Button m_WebButton = null;
	public static TextView m_WebTitle = null;
	public static String m_URL = null;
	public static String m_Title = null;

	boolean mKeepScreenOn = true;
	/**
	 * This is set first in onCreate. createWebView and every static helper read it.
	 */
	public static ActivityMain instance = null;
	public static WtloginHelper mLoginHelper = null;
	/**
	 * This app id is passed to every WtloginHelper call in this class.
	 */
	public static long mAppid = 779033506L;

	/**
	 * This holds the descriptor opened by the most recent openAssetFileFD call. It is closed
	 * before the next open, so at most one is kept here.
	 */
	public static AssetFileDescriptor s_af = null;

	/**
	 * This is the root layout: the game view is added first and the overlays are stacked above it.
	 */
	private static RelativeLayout relLayout = null;
	private static RelativeLayout.LayoutParams relLayoutParam = null;
	public static MyEditText s_textField = null;

	// Login result codes: 2 = picture needed, 0 = success, -1000 = no result
	WtloginListener mListener = new WtloginListener() {

		// The failure reaches GameLib only when the exception has a message; otherwise the game
		// gets no callback for this error.
		@Override
		public void OnException(Exception e, int cmd) {
			// 登录过程出错
			String msg = e.getMessage();
			if (msg != null)
				mGameLib.loginFailed(msg);
		}

		@Override
		public void OnGetStWithoutPasswd(String account, long appid, long subAppid,
				int mainSigMap, long uin, WUserSigInfo sigInfo, int ret) {
			// 不是通过用户名和密码登录，已经拿到所有票据
			Log.i("WTLogin", "OnGetStWithoutPasswd");
			// Code 15 means a password login is needed. The stored A1 signature for the account is
			// fetched, and the request is retried with an empty password plus that signature.
			if (ret == 2) {
				// 要图片
				checkPicture(account);
			} else if (ret == 0) {
				// 拿到所有票据
				loginSuccess(account, sigInfo._A2);

			} else if (ret == -1000) {
				;
			} else if (ret == 15) {
				// 拿不到所有票据，需要用密码登录
				sigInfo._userPasswdSig = mLoginHelper.GetA1ByAccount(account, mAppid);

				if (sigInfo != null && sigInfo._userPasswdSig != null) {
					mLoginHelper.GetStWithPasswd(account, mAppid, "", sigInfo, 0);
				} else {
					// 返回A1失败，可走密码登录路径
					String msg = mLoginHelper.GetLastErrMsg().getMessage();
					if (msg != null)
						mGameLib.loginFailed(msg);
				}

			} else {
				// 调用GetStWithoutPasswd登录，失败
				String msg = mLoginHelper.GetLastErrMsg().getMessage();
				if (msg != null)
					mGameLib.loginFailed(msg);
			}
		}

		@Override
		public void OnGetStWithPasswd(String account, long appid, int mainSigMap,
				long subAppid, String passwd, WUserSigInfo sigInfo, int ret) {
			Log.i("WTLogin", "OnGetStWithPasswd");
			if (ret == 2) {
				// 要图片
				Log.i("WTLogin OnGetStWithPasswd", "S_GET_IMAGE");
				checkPicture(account);
			} else if (ret == 0) {
				// 拿到所有票据
				Log.i("WTLogin OnGetStWithPasswd", "S_SUCCESS");

				// Only the password path also passes the A2 key buffer to QQGameHall after
				// reporting success.
				loginSuccess(account, sigInfo._A2);
				byte[] a2KeyBuf = mLoginHelper.GetA2A2KeyBuf(account, mAppid);
				application.getQQGameHall().setA2Key(a2KeyBuf);
			} else if (ret == -1000) {
				// 未知错误
				Log.i("WTLogin OnGetStWithPasswd", "E_NO_RET");
			} else {
				// 调用GetStWithPasswd登录，失败
				Log.i("WTLogin OnGetStWithPasswd", "OTHER");
				String msg = mLoginHelper.GetLastErrMsg().getMessage();
				mGameLib.loginFailed(msg);
				Log.i("WTLogin OnGetStWithPasswd", String.valueOf(msg));
			}
		}

		@Override
		public void OnCheckPictureAndGetSt(String account, byte[] piccode,
				WUserSigInfo sigInfo, int ret) {
			// 返回登录流程结果
			if (ret == 2) {
				// 要图片
				checkPicture(account);
			} else if (ret == 0) {
				loginSuccess(account, sigInfo._A2);

			} else if (ret == -1000) {
				;
			} else {
				// 提交输入的验证码，后台验证失败
				String msg = mLoginHelper.GetLastErrMsg().getMessage();
				if (msg != null)
					mGameLib.loginFailed(msg);
			}
		}

		// This overload, which also carries extra data, is handled exactly like the one above.
		@Override
		public void OnCheckPictureAndGetSt(String account, byte[] piccode,
				WUserSigInfo sigInfo, byte[][] data, int ret) {
			if (ret == 2) {
				// 要图片
				checkPicture(account);
			} else if (ret == 0) {
				// 拿到所有票据
				loginSuccess(account, sigInfo._A2);

			} else if (ret == -1000) {
				;
			} else {
				// 调用CheckPictureAndGetSt失败
				String msg = mLoginHelper.GetLastErrMsg().getMessage();
				if (msg != null)
					mGameLib.loginFailed(msg);
			}
		}

		// A refreshed picture is fetched again by checkPicture and sent to the game for the user
		// to solve.
		@Override
		public void OnRefreshPictureData(String account, byte[] picture, int ret) {
			// 调用刷新图片接口返回结果
			if (ret == 0) {
				// get another picture success,you can check it now
				checkPicture(account);
			} else if (ret == -1000) {
				;
			} else {
				// 调用RefreshPictureData失败
				String msg = mLoginHelper.GetLastErrMsg().getMessage();
				if (msg != null)
					mGameLib.loginFailed(msg);
			}
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("ActivityMain", "onCreate");
		super.onCreate(savedInstanceState);
		// instance must be set before createWebView, which reads instance.m_screenHeight and
		// instance.m_screenWidth.
		instance = this;

		m_platformVersionI = Build.VERSION.SDK_INT;

		Log.i("ActivityMain SDCard",
				Environment.getExternalStorageDirectory().toString());

		if (mKeepScreenOn) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		application = (GameApplication) getApplication();
		// A single helper with mListener attached serves every login entry point. Results arrive
		// asynchronously through the listener callbacks.
		mLoginHelper = new WtloginHelper(getApplicationContext());
		mLoginHelper.SetListener(mListener);
		mLoginHelper.SetTkTimeOut(0L);
		
		
		
		// The hall object is built from the launch intent and stored on the application. Its
		// isEnable later decides between the hall login path and the stored-login path.
		QQGameHall qqGameHall = new QQGameHall(this, getIntent());
		application.setQQGameHall(qqGameHall);

		// The screen size must be read before createWebView runs further down.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		m_screenWidth = display.getWidth();
		m_screenHeight = display.getHeight();

		m_BackgroundPlayer = new BackgroundPlayer();
		m_SmsManager = new MySmsManager();
		mGameLib = new GameLib();

		// A fresh activity always has a null view here. GameLib and GameView are linked both ways
		// before anything is drawn.
		if (mGameView == null) {
			mGameView = new GameView(getApplication());
			mGameView.setGameLib(mGameLib);
			mGameLib.setGameActivity(this);
			mGameLib.setGameView(mGameView);
		}

		// The game view is added first so that the text field and web overlays, added later, draw
		// above it.
		relLayout = new RelativeLayout(this);
		setContentView(relLayout);
		mGameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		relLayout.addView(mGameView);

		// This is a placeholder field (50x10 at 100,100), kept hidden until setEditorExtent swaps
		// in a correctly sized one.
		s_textField = new MyEditText(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				50, 10);
		layoutParams.leftMargin = 100;
		layoutParams.topMargin = 100;
		relLayout.addView(s_textField, layoutParams);
		s_textField.setVisibility(View.GONE);

		createWebView(getApplication());

		GameUtil.prepareSDCard();
		
		QQGameHall hall = application.getQQGameHall();

		// In hall mode the config file is rewritten first. Auto-login and save-password are then
		// turned on, with the hall's account as the last account.
		if (hall.isEnable()) {
			Log.i("WTLogin", "onCreate");
			checkGameConfig();

			mGameLib.setCanAutoLogin((byte) 1);
			mGameLib.setSavePassword((byte) 1);

			mGameLib.setLastAccount(hall.getAccount());
			Log.i("WTLogin dating login", "login Account ="
					+ hall.getAccount());
		} else {
			Log.i("WTLogin", "onCreate");
			WUserSigInfo sigInfo = new WUserSigInfo();
			// Without the hall, the flags come from stored login data. If a password is needed and
			// an A1 signature is stored, auto-login is on and save-password is off. If a password
			// is needed and no A1 is stored, both are off. If no password is needed, auto-login is
			// on. If there is no stored account, auto-login is off and save-password is on.
			WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();
			if (info != null && info.mAccount != null) {
				mGameLib.setLastAccount(info.mAccount);
				if (mLoginHelper.IsNeedLoginWithPasswd(info.mAccount, mAppid)) {
					sigInfo._userPasswdSig = mLoginHelper
							.GetA1ByAccount(info.mAccount, mAppid);

					if (info != null && sigInfo._userPasswdSig != null) {
						// 获取账号/密码登录的token成功，会免密码登录
						mGameLib.setCanAutoLogin((byte) 1);
						mGameLib.setSavePassword((byte) 0);
						Log.i("WTLogin", "can auto login1");
					} else {
						// 要手动输入密码登录
						mGameLib.setCanAutoLogin((byte) 0);
						mGameLib.setSavePassword((byte) 0);
						Log.i("WTLogin", "cannot auto login1");
					}
				} else {
					// 可直接走快速登录路径
					mGameLib.setCanAutoLogin((byte) 1);
					mGameLib.setSavePassword((byte) 0);
					Log.i("WTLogin", "can auto login2");
				}
			} else {
				// 无之前的登录数据，需要手动登录
				Log.i("WTLogin", "cannot auto login2");
				mGameLib.setCanAutoLogin((byte) 0);
				mGameLib.setSavePassword((byte) 1);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The game is told to end, and the WebView is emptied and destroyed if createWebView ran.
		mGameLib.gameEnd();
		if (s_webview != null) {
			s_webview.removeAllViews();
			s_webview.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handed to the game, as motion code 12, and exceptions from
		// that call are swallowed. super is not called for it, so Activity's own back handling is
		// skipped; repeated key events fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// hand the back key to the game
			try {
				mGameLib.motionEvent(0L, 12, 0.0f, 0.0f, 0.0f, 0.0f, 0);
			} catch (Exception e) {
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause and resume lifecycle events are forwarded to GameLib after the framework call.
		mGameLib.gamePause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameLib.gameResume();
	}

	private boolean checkGameConfig(){
		
		// The path is prepared before the config file is read, since reading and saving the file
		// depend on it.
		application.preparePath();
		
		QQGameHall qqGameHall = application.getQQGameHall();
		Hashtable tb = application.readConfigFile();

		if (qqGameHall.isEnable()) {
			String guid = getConfigValue(tb, "guid");
			String account = qqGameHall.getAccount();
			String qqnumsave = getConfigValue(tb, "qqnumsave1");

			Log.i("hall login", " account = " + qqnumsave);

			// A saved guid is dropped when the saved account differs from the hall account. Any
			// old autologin entry is removed and then rewritten as "1".
			if (qqnumsave != null && guid != null
					&& !qqnumsave.equals(account)) {
				tb.remove("guid");
			}

			String autologin = getConfigValue(tb, "autologin");

			if (autologin != null) {
				tb.remove("autologin");
			}

			// The hall's account, channel ids and flags are written, and any saved password is
			// removed, before the table is saved back. The method always returns true.
			tb.put("qqnumsave1", account);
			tb.remove("qqpwdsave1");
			tb.put("savepassword", "1");
			tb.put("chid", qqGameHall.getChid());
			tb.put("statchannel", qqGameHall.getStatChannel());
			tb.put("autologin", "1");

			application.saveConfigFile(tb);
			
		}

		return true;
	}
	/**
	 * The captcha bytes are decoded and re-encoded as PNG at quality 100 whatever their source
	 * format, so the game always receives PNG data. Nothing is sent when no picture data exists.
	 */
	private void checkPicture(String account) {
		// 从后台获取验证码图片,在登录另外需要填写验证码，在调用带验证码的登录接口后，后台会验证输入的验证码是否合法
		byte[] buf = mLoginHelper.GetPictureData(account);
		if (buf != null) {

			Bitmap bm = BitmapFactory.decodeByteArray(buf, 0, buf.length);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

			mGameLib.setPiccode(baos.toByteArray());
		}
	}

	/**
	 * The typed code is sent as bytes in the platform default charset. The verdict arrives in
	 * OnCheckPictureAndGetSt.
	 */
	public static void checkPicture(String account, String piccode) {
		WUserSigInfo sigInfo = new WUserSigInfo();
		mLoginHelper.CheckPictureAndGetSt(account, piccode.getBytes(),
				sigInfo, 0);
		Log.i(" Login account  ", account);
		Log.i("Login piccode  ", piccode);
	}

	/**
	 * The returned path always ends with the file separator, so callers can append a file name
	 * directly.
	 */
	public static String getSDPath() {
		File sdDir = Environment.getExternalStorageDirectory();// 获取根目录

		String path = sdDir.getAbsolutePath() + File.separator;

		Debug.log(path);

		return path;
	}

	/**
	 * A missing key yields an empty string instead of null. Stored values are assumed to be
	 * Strings.
	 */
	public String getConfigValue(Hashtable tb, String key) {
		Object value = tb.get(key);

		if (value == null) {
			return "";
		}

		return (String) value;

	}

	private String getUrlFromConfig(String url) {
		int ip = Integer.parseInt(url);

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append((ip >> 24) & 0x000000FF).append('.');
		sb.append((ip >> 16) & 0x000000FF).append('.');
		sb.append((ip >> 8) & 0x000000FF).append('.');
		sb.append((ip & 0x000000FF));

		return sb.toString();

	}

	/**
	 * Builds the overlay views once and keeps them detached; openWebViewDo attaches them.
	 */
	public static void createWebView(Context context) {
		s_webview = new WebView(context);

		m_WebTitle = new TextView(context);
		m_WebButton = new Button(context);
		m_WebBack = new Button(context);

		m_WebBack.setBackgroundResource(R.drawable.back);
		m_WebButton.setBackgroundResource(R.drawable.exit);
		m_WebTitle.setBackgroundResource(R.drawable.titlebg);

		// The title bar is scaled as 60/480 of the screen height: a 800-pixel-high screen gives
		// 100. The WebView's top margin keeps it below the title bar.
		int titleh = instance.m_screenHeight * 60 / 480;
		RelativeLayout.LayoutParams mBrowserLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mBrowserLayoutParam.setMargins(0, titleh, 0, 0);

		s_webview.setLayoutParams(mBrowserLayoutParam);
		s_webview.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams mTitleLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, titleh);
		m_WebTitle.setLayoutParams(mTitleLayoutParam);
		m_WebTitle.setText("0%");
		m_WebTitle.setTextColor(Color.WHITE);
		m_WebTitle.setGravity(Gravity.CENTER);
		m_WebTitle.setVisibility(View.INVISIBLE);

		// m_WebButton, with the exit drawable, sits at the left edge and is 2*titleh wide.
		// m_WebBack, with the back drawable, is pushed to the right edge by a left margin of
		// screen width minus 2*titleh.
		RelativeLayout.LayoutParams mCloseLayoutParam = new RelativeLayout.LayoutParams(
				titleh * 2, titleh - 6);
		mCloseLayoutParam.setMargins(0, 0, 0, 0);
		m_WebButton.setLayoutParams(mCloseLayoutParam);
		m_WebButton.setVisibility(View.INVISIBLE);
		// Any touch event closes the browser: all four views are hidden and removed, the game is
		// taken out of background mode, cache and history are cleared, and the hide message is
		// posted. Returning false leaves the event unconsumed.
		m_WebButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				s_webview.setVisibility(View.INVISIBLE);
				m_WebTitle.setVisibility(View.INVISIBLE);
				m_WebButton.setVisibility(View.INVISIBLE);
				m_WebBack.setVisibility(View.INVISIBLE);

				relLayout.removeView(s_webview);
				relLayout.removeView(m_WebTitle);
				relLayout.removeView(m_WebButton);
				relLayout.removeView(m_WebBack);
				GameView.s_game2Background = false;
				s_webview.clearCache(true);
				s_webview.clearHistory();

				setWebViewVisibility(false);
				return false;
			}
		});

		RelativeLayout.LayoutParams mBackLayoutParam = new RelativeLayout.LayoutParams(
				titleh * 2, titleh - 6);
		mBackLayoutParam.setMargins(instance.m_screenWidth - titleh * 2, 0, 0,
				0);
		m_WebBack.setLayoutParams(mBackLayoutParam);
		m_WebBack.setVisibility(View.INVISIBLE);
		// Each touch event on this button calls goBack on the WebView.
		m_WebBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				s_webview.goBack();
				return false;
			}
		});

		// 获得设置对象
		m_WebSettings = s_webview.getSettings();
		// Basic WebSettings
		// 设置是否启用js功能
		m_WebSettings.setJavaScriptEnabled(true);
		// 增加对焦
		m_WebSettings.setNeedInitialFocus(true);
		// 禁止保存访问过的用户信息，包括密码
		m_WebSettings.setSaveFormData(false);
		m_WebSettings.setSavePassword(false);
		// 不显示放大缩小按钮
		m_WebSettings.setBuiltInZoomControls(false);
		m_WebSettings.setSupportZoom(true);
	}

	/**
	 * The four views are added in this order, so the buttons draw above the title and page. They
	 * must be detached first, because addView throws IllegalStateException for a view that already
	 * has a parent; the exit handler ensures this.
	 */
	public static void openWebViewDo(String url) {
		GameView.s_game2Background = true;
		relLayout.addView(s_webview);
		relLayout.addView(m_WebTitle);
		relLayout.addView(m_WebButton);
		relLayout.addView(m_WebBack);
		s_webview.setVisibility(View.VISIBLE);
		s_webview.setBackgroundColor(Color.WHITE);
		m_WebTitle.setVisibility(View.VISIBLE);
		m_Title = "0%";
		m_WebTitle.setText(m_Title);
		m_WebButton.setVisibility(View.VISIBLE);
		m_WebBack.setVisibility(View.VISIBLE);
		s_webview.setHorizontalScrollBarEnabled(false);
		s_webview.setVerticalScrollBarEnabled(false);

		// 设置WebView点击链接在模拟器内部打开而不是启动一个浏览器
		s_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(instance, "Sorry! " + description,
						Toast.LENGTH_SHORT).show();
			}
			// 获得访问页面的链接
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String loadUrl) {// 重写此方法
				// Links open inside this WebView instead of an external browser.
				view.loadUrl(loadUrl);
				return true;
			}
		});

		s_webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// 编辑Title
				m_Title = progress + "%";
				m_WebTitle.setText(m_Title);
			}
		});

		// This loads the static m_URL, set by openWebViewInner before the show message was posted.
		s_webview.loadUrl(m_URL);// 加载服务器上的一个html文件
		s_webview.refreshDrawableState();
		s_webview.requestFocus();

	}

	/**
	 * The URL is stored before posting, so the handler sees it when it runs.
	 */
	public static void openWebViewInner(String url) {
		// 显示WebView
		m_URL = url;
		setWebViewVisibility(true);
	}

	public static void terminateProcess() {
		// This ends the current process immediately, without the activity lifecycle callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void pauseBackgroundMusic() {
		// The music helpers delegate to BackgroundPlayer; rewind seeks to position 0, and play
		// reads the file from the app's assets.
		m_BackgroundPlayer.pauseMP3();
	}

	public static void playBackgroundMusic(String musicFile, boolean isLoop) {
		Debug.log("call playBackgroundMusic");
		Debug.log(musicFile);
		m_BackgroundPlayer
				.playMP3(musicFile, isLoop, instance.getAssets());
	}

	public static void resumeBackgroundMusic() {
		m_BackgroundPlayer.resumeMP3();
	}

	public static void rewindBackgroundMusic() {
		m_BackgroundPlayer.seekToMP3(0);
	}

	public static float getBackgroundMusicVolume() {
		return m_BackgroundPlayer.getVolumeMP3();
	}

	public static boolean isBackgroundMusicPlaying() {
		return m_BackgroundPlayer.isMP3Playing();
	}

	public static void setBackgroundMusicVolume(float volume) {
		m_BackgroundPlayer.volumeSetMP3(volume);
	}

	public static void stopBackgroundMusic() {
		m_BackgroundPlayer.stopAndDestroyMP3();
	}

	public static void installApk(String filename) {
		// This only posts the install message, which handles the fixed h3g.apk file.
		instance.msgHandler.sendEmptyMessage(MSG_INSTALL_APK);
	}
	
	
	// Edit text
	public static void setEditorVisibility(boolean visibility) {
		// Showing or hiding the field is posted as a message, so the view changes on the handler
		// thread.
		if (visibility) {
			instance.msgHandler
					.sendEmptyMessage(MSG_SHOW_STATIC_TEXTFIELD);
		} else {
			instance.msgHandler
					.sendEmptyMessage(MSG_HIDE_STATIC_TEXTFIELD);
		}
	}

	public static String getEditorText() {
		// The text is read directly at call time, not through the handler, so it reflects only
		// messages already handled. It returns null before onCreate.
		if (s_textField != null)
			return String.valueOf(s_textField.getText());
		else
			return null;
	}

	/**
	 * The rectangle is stored in statics before posting; the handler rebuilds the field from them.
	 */
	public static void setEditorExtent(int x, int y, int width, int height) {
		editorX = x;
		editorY = y;
		editorW = width;
		editorH = height;
		instance.msgHandler
				.sendEmptyMessage(MSG_SET_TEXT_FIELD_EXTEND);
	}

	public static void setEditorPassword(boolean isPassword) {
		Message message = new Message();
		message.what = MSG_SET_TEXT_FIELD_PASSWORD;
		message.arg1 = isPassword ? 1 : 0;
		instance.msgHandler.sendMessage(message);
	}

	public static void setEditorInputMode(int mode) {
		Message message = new Message();
		message.what = MSG_SET_TEXT_FIELD_INPUTTYPE;
		// Mode 0 selects capitalised text, mode 1 numbers, and mode 2 or any other value plain
		// text.
		message.arg1 = InputType.TYPE_CLASS_TEXT;
		switch (mode) {
		case 0:
			message.arg1 = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;

			break;
		case 1:
			message.arg1 = InputType.TYPE_CLASS_NUMBER;

			break;
		case 2:
			message.arg1 = InputType.TYPE_CLASS_TEXT;

			break;
		default:

			break;
		}
		instance.msgHandler.sendMessage(message);
	}

	public static void setEditorText(String sText) {
		// The null check happens at post time; the handler itself sets the text later.
		if (s_textField != null) {
			Message message = new Message();
			message.what = MSG_SET_TEXT_FIELD_SETTEXT;
			message.obj = sText;
			instance.msgHandler.sendMessage(message);
		}
	}

	public static void setEditorTextColor(int color) {
		Message message = new Message();
		message.what = MSG_SET_TEXT_FIELD_SETCOLOR;
		message.arg1 = color;
		instance.msgHandler.sendMessage(message);
	}

	public static void setEditorMaxLength(int length) {
		Message message = new Message();
		message.what = MSG_SET_TEXT_FIELD_MAXLENGTH;
		message.arg1 = length;
		instance.msgHandler.sendMessage(message);
	}

	public static void refreshPicture(String account) {
		Log.i("Login refreshPicture account  ", account);
		// The result arrives in OnRefreshPictureData.
		mLoginHelper.RefreshPictureData(account, 0);
	}

	// SMS
	public static void sendSmsMessage(String phoneNumber, String content) {
		Log.i("ActivityMain",
				"sendSmsMessage!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		// The recipient and body are stored before start; getSmsStatus reports the progress
		// afterwards.
		m_SmsManager.setSmsInfo(phoneNumber, content);
		m_SmsManager.start();
	}

	public static int getSmsStatus() {
		return m_SmsManager.getStatus();
	}

	public static void openUrl(String url) {

		Debug.log("call openurl");
		Debug.log(url);
		// m_url is written before posting so that the MSG_OPEN_URL case reads this URL.
		instance.m_url = url;
		instance.msgHandler.sendEmptyMessage(MSG_OPEN_URL);

	}

	public static void openWebView(String url) {

		Debug.log("call openWebview");
		Debug.log(url);
		instance.m_url = url;

	}

	public static void openTenpayView(String url) {
		m_URL = url;
		instance.msgHandler.sendEmptyMessage(MSG_OPEN_TENPAY_VIEW);

	}

	public static AssetFD openAssetFileFD(String resfile) {

		AssetFD fd = null;

		String fileName;
		// The asset name is built from the path. With "download" present, it keeps from the last
		// "download" up to the last dot: "res/download/a1.mp3" opens "download/a1.jet". Otherwise
		// it keeps the bare file name: "music/theme.ogg" opens "theme.jet".
		int start = resfile.lastIndexOf("download");
		
		if (start>=0) {
			int end = resfile.lastIndexOf(".");
			end = (end == -1) ? resfile.length() : end;
			
			fileName = resfile.substring(start, end);
		} else {
			start = resfile.lastIndexOf("/") + 1;
			int end = resfile.lastIndexOf(".");
			end = (end == -1) ? resfile.length() : end;
			fileName = resfile.substring(start, end);	
		}

		try {
			// The previous descriptor is closed here, which also closes the FileDescriptor inside
			// the AssetFD returned last time. Callers must finish with it before calling again.
			if (s_af != null) {
				s_af.close();
				s_af = null;
			}

			s_af = instance.getAssets().openFd(
					fileName + ".jet");
			fd = new AssetFD(s_af.getFileDescriptor(), s_af.getStartOffset(),
					s_af.getLength());

		} catch (IOException e) {
			// On IOException the method logs it and returns null.
			Log.d("openAssetFileFD error", e.getMessage());
		}

		return fd;
	}

	/**
	 * The rectangle is stored before posting; the handler applies it as new layout params.
	 */
	public static void setWebViewExtent(int x, int y, int width, int height) {
		s_webviewX = x;
		s_webviewY = y;
		s_webviewW = width;
		s_webviewH = height;

		instance.msgHandler.sendEmptyMessage(MSG_SET_WEBVIEW_EXTEND);
	}

	public static void setWebViewVisibility(boolean visibility) {
		if (visibility) {
			instance.msgHandler.sendEmptyMessage(MSG_SHOW_STATIC_WEBVIEW);
		} else {
			instance.msgHandler.sendEmptyMessage(MSG_HIDE_STATIC_WEBVIEW);
		}
	}

	public View getRootView() {
		// This returns the top view of the window hierarchy that contains the content area.
		return getWindow().getDecorView()
				.findViewById(Window.ID_ANDROID_CONTENT)
				.getRootView();
	}

	public static void login() {
		Log.i("login", "hahaha fuck");
		WUserSigInfo sigInfo = new WUserSigInfo();
		// If a password is needed and A1 is stored, GetStWithPasswd is called with an empty
		// password. If no password is needed, GetStWithoutPasswd is called. Without stored login,
		// or without A1, no request starts and no callback follows.
		WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();

		if (info != null && info.mAccount != null) {
			Log.i("login  info.mAccount", info.mAccount);
			if (mLoginHelper.IsNeedLoginWithPasswd(info.mAccount, mAppid)) {
				sigInfo._userPasswdSig = mLoginHelper.GetA1ByAccount(
						info.mAccount, mAppid);
				Log.i("login  sigInfo._userPasswdSig",
						String.valueOf(sigInfo._userPasswdSig));
				if (info != null && sigInfo._userPasswdSig != null) {
					mLoginHelper.GetStWithPasswd(info.mAccount, mAppid, "",
							sigInfo, 0);
				}
			} else {
				mLoginHelper.GetStWithoutPasswd(info.mAccount, mAppid, mAppid,
						sigInfo, 0);
			}
		} else {
			Log.i("login  ", "no info");
		}
	}

	public static void loginWithPassword(String account, String passwd) {
		Log.i("login WithPassword  ", "pass");
		WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();

		// The previous account's stored login data is cleared before a fresh password login, so a
		// later login() starts from the new account's data.
		if (info != null && info.mAccount != null) {
			mLoginHelper.ClearUserLoginData(info.mAccount);
		}
		WUserSigInfo sigInfo = new WUserSigInfo();
		mLoginHelper.GetStWithPasswd(account, mAppid, passwd, sigInfo, 0);
	}

	private void loginSuccess(String account, byte[] a2) {

		// The numeric uin from the basic info is passed to GameLib as a decimal string, together
		// with the A2 signature.
		WloginSimpleInfo info = new WloginSimpleInfo();
		mLoginHelper.GetBasicUserInfo(account, info);

		mGameLib.setCanAutoLogin((byte) 1);
		mGameLib.loginSuccess(String.valueOf(info._uin), a2);
		util.LOGI(" WTLogin  success");
		
	}

	public static void loginHall() {

		QQGameHall hall = instance.application.getQQGameHall();

		if (hall.isEnable()) {
			String account = hall.getAccount();
			byte[] sig = hall.getA2Sig();
			byte[] psw = hall.getPassword();
			mGameLib.setCanAutoLogin((byte) 1);
			mGameLib.setSavePassword((byte) 1);
			mGameLib.setLastAccount(hall.getAccount());

			// A hall-supplied A2 signature is tried first. Failing that, the password bytes are
			// turned into a String in the default charset for the MD5-password login. With
			// neither, no request starts.
			if (sig.length > 0) {
				mLoginHelper.GetStWithoutPasswd(sig, mAppid, new WUserSigInfo(), 0);

			} else if (psw.length > 0) {

				WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();
				if (info != null && info.mAccount != null)
					mLoginHelper.ClearUserLoginData(info.mAccount);
				// 用密码登录
				WUserSigInfo sigInfo = new WUserSigInfo();
				mLoginHelper.GetStWithPasswdMd5(account, mAppid, new String(
						psw), sigInfo, 0);
			}
		}
	}
	public static void loginSucessNotify() {
		// Delegates to GameApplication.loginHall.
		instance.application.loginHall();
	}
}
