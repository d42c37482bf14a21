/* Stand-in for the login SDK's listener: WtloginHelper answers each call through one of these. */
package oicq.wlogin_sdk.request;

public interface WtloginListener {

	void OnException(Exception e, int cmd);

	void OnGetStWithoutPasswd(String account, long appid, long subAppid, int mainSigMap, long uin,
			WUserSigInfo sigInfo, int ret);

	void OnGetStWithPasswd(String account, long appid, int mainSigMap, long subAppid, String passwd,
			WUserSigInfo sigInfo, int ret);

	void OnCheckPictureAndGetSt(String account, byte[] piccode, WUserSigInfo sigInfo, int ret);

	void OnCheckPictureAndGetSt(String account, byte[] piccode, WUserSigInfo sigInfo, byte[][] data, int ret);

	void OnRefreshPictureData(String account, byte[] picture, int ret);
}
