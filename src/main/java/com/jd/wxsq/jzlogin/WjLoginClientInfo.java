/*
 * Supplies one lazily created, shared ClientInfo for the login SDK, filled with fixed app, client
 * and device values.
 */
package com.jd.wxsq.jzlogin;

import jd.wjlogin_sdk.model.ClientInfo;

public class WjLoginClientInfo {
	private static ClientInfo sClientInfo;

	public static ClientInfo get(){
		if(sClientInfo == null){
			sClientInfo = new ClientInfo();
		}
        // These fields are reset on every call, so a caller's changes to the returned object last
        // only until the next get().
        sClientInfo.setDwAppID((short)125);    //appid
        sClientInfo.setClientType("android");        //客户端类型
        sClientInfo.setOsVer("4.2.2");
        sClientInfo.setDwAppClientVer("1.0.0.0");    // App 客户端自身的版本号
        sClientInfo.setScreen("800*600");
        sClientInfo.setAppName("微信手Q服饰APP");		// App 客户端的应用名称
        sClientInfo.setArea("SHA");
        sClientInfo.setUuid("12345678898989999");   //uuid
        sClientInfo.setDwGetSig(1);
		return sClientInfo;
	}
}
