/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry here serves; the WeChat app itself can't run here.
 * Only the members the app calls. It pays and shares nothing: requests go to the WeChat package as an intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean isWXAppInstalled();
}
