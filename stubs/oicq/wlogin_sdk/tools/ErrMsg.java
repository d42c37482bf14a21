/* Stand-in for the login SDK's last error message. */
package oicq.wlogin_sdk.tools;

public class ErrMsg {

	private final String mMessage;

	public ErrMsg(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
