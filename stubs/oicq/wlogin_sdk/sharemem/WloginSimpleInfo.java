/* Stand-in for the login SDK's basic user info: the QQ number. */
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {

	public long _uin = 0;
}
