/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry here serves; the WeChat app itself can't run here.
 * Only the members the app calls. It pays and shares nothing: requests go to the WeChat package as an intent.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	/** Puts the request's fields into the extras sent to WeChat. */
	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
