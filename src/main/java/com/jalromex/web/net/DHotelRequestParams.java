package com.jalromex.web.net;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数，toString()为查询串
 */
public class DHotelRequestParams extends RequestParams {
}
