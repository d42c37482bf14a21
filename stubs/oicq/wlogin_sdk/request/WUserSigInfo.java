/* Stand-in for the login SDK's tickets of one login: A2, and A1 (the password's stand-in). */
package oicq.wlogin_sdk.request;

public class WUserSigInfo {

	public byte[] _A2 = null;
	public byte[] _userPasswdSig = null;
}
