/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry here serves; the WeChat app itself can't run here.
 * Only the members the app calls. It pays and shares nothing: requests go to the WeChat package as an intent.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("appId", appId);
		bundle.putString("partnerId", partnerId);
		bundle.putString("prepayId", prepayId);
		bundle.putString("nonceStr", nonceStr);
		bundle.putString("timeStamp", timeStamp);
		bundle.putString("packageValue", packageValue);
		bundle.putString("sign", sign);
	}
}
