/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry here serves; the WeChat app itself can't run here.
 * Only the members the app calls. It pays and shares nothing: requests go to the WeChat package as an intent.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("scene", scene);
			bundle.putString("title", message.title);
			bundle.putString("description", message.description);
			bundle.putByteArray("thumbData", message.thumbData);
			bundle.putString("webpageUrl", message.mediaObject.webpageUrl);
		}
	}
}
