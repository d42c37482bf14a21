/* Stand-in for the login SDK's record of the last account logged in on this device. */
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {

	public String mAccount = null;
}
