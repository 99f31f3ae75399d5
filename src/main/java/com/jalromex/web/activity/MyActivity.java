/*
 * Runs the app's main screen, which has a launch-logo layer with optional swipeable launch
 * pictures from the server and a WebView that loads the server's home page and offers native
 * services to it. onCreate records the start time, checks the network, asks the server for logo
 * and version data, and configures the WebView. The server reply may show an update dialog,
 * replace DHotelRestClient.BASE_URL and fill the flipper; close() then swaps to the main layout.
 * Pages call the "injs" bridge for device info, SMS, WeChat payment and sharing, and downloads,
 * and each bridge method first checks pageUrl with isOwnPage. Background work reports to mHandler,
 * whose message codes drive changes to the UI.
 */
package com.jalromex.web.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;
import android.widget.ZoomButtonsController;

import com.jalromex.web.MyApplication;
import com.jalromex.web.model.PopItem;
import com.jalromex.web.net.DHotelRequestParams;
import com.jalromex.web.net.DHotelResponseHandler;
import com.jalromex.web.net.DHotelRestClient;
import com.jalromex.web.net.HttpDownloadThread;
import com.jalromex.web.util.Utils;
import com.jalromex.web.view.PageControlView;
import com.jalromex.web.view.SmartImageView;
import com.jalromex.web.view.WebImage;
import com.ishow.web.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Runnable so run() can act as the minimum-logo-time timer thread, and
 * OnGestureListener so onFling can page through the launch pictures.
 */
public class MyActivity extends Activity implements Runnable,GestureDetector.OnGestureListener {
	/**
	 * These are mHandler message codes. mHandler also receives 22 and 23 from the share thread,
	 * and HttpDownloadThread is given the same handler.
	 */
	public final static int LOGO = 0;
	public final static int GET_LIST = 1;
	public final static int SHOW_LIST = 2;
	public final static int SHOW_UPDATE = 3;
	public final static int SHOW_MAIN = 4;
	
	public static String server = "";
	public static String tenantid = "";
	public static String title = "";
	public static String desc = "";
	public static String showpic = "";
	public static String opt = "";
	public static int warn = 0;

	public static boolean shopClose = false;
	public static String APP_ID = "";
	/**
	 * Set by payByWechat and loaded by onResume the next time the activity comes back after wxPay
	 * was raised.
	 */
	private String SuccessUrl = "";

	private GestureDetector detector;
	private ViewFlipper flipper;
	List<PopItem> popList = null;
	private boolean wxPay = false;
	/**
	 * Time the logo appeared. run() and showLaunchPictures measure the 2000 ms minimum logo time
	 * from it.
	 */
	long myTimer = 0;
	SharedPreferences mPreferences = null;

	private boolean showLogo =false;
	private IWXAPI api;
	private SendMessageToWX.Req req;
	protected static final String TAG = "MainActivity";
	private WebView webView;
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 22;
	private Dialog loadingDialog;
	/**
	 * Raised when the user opens wireless settings from the network dialog. onRestart lowers it
	 * and checks the network once more.
	 */
	public static boolean flag = false; // 用户标示是否是从设设置好路返回
	
	private ImageView iv_logo;
	LinearLayout logoLayout;
	LinearLayout mainLayout;

	private PageControlView pcv;

	/**
	 * Built once, when the activity object is constructed. A later BASE_URL change from the
	 * server's serverhost does not alter it, which is why isOwnPage accepts the host of either
	 * URL.
	 */
	private String pdviewurl = DHotelRestClient.BASE_URL + "web/info_showWebInfo.do?"+DHotelRestClient.augmentParams("", null).toString();
	private AlertDialog al;

	private LinearLayout loadingLayout;
	public static String shareurl = "";
	public static String phoneNum = "";
	/**
	 * Page used by onResume for a type 1 launch when the intent has no usable http or https "url"
	 * extra.
	 */
	private String messageUrl = DHotelRestClient.BASE_URL + "web/info_makeList.do?"+DHotelRestClient.augmentParams("", null).toString()+"&num=2";
	public static String theUrl = "";
	private ProgressDialog pDialog;
	public static String from_msg = "";
	private NotificationManager manager;
	private Notification notification;
	private AlertDialog al2; // 下载升级提示
	/**
	 * Time of the last back press that showed the exit toast. Its start value of 0 means the first
	 * press always shows the toast.
	 */
	private long time = 0;
	/**
	 * One fixed id, so each doupdate call replaces the same ongoing notification instead of adding
	 * a new one.
	 */
	private final int NF_ID = 9999;
	private AlertDialog ad = null;
	/**
	 * It is written by onPageStarted on the UI thread and read by the bridge methods, which the
	 * WebView calls on its own thread, so volatile makes each new value visible to them.
	 */
	private volatile String pageUrl = ""; // 主框架当前页面，injs只对本应用服务器的页面开放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// payByWechat and shareByWeixin replace this client with one registered under the app id
		// the page passes in, and mHandler sends share requests through whichever client is
		// current.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		MyApplication.ISRUNNING=true;
		setContentView(R.layout.activity_main);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Stored as "width*height", for example "1080*1920". It is also saved in the "DHotel"
		// preferences and returned to pages as RESOLUTION by getPhoneInfo.
		Utils.screen = width + "*" + height;
		SharedPreferences.Editor editor = getSharedPreferences("DHotel", 0).edit();
		editor.putString("screen", Utils.screen);
		editor.commit();
		// Taken before the server request starts, so the 2-second logo minimum counts from
		// creation and not from the reply.
		myTimer = System.currentTimeMillis();
		mPreferences = this.getSharedPreferences("DHotelService", 0);

		pcv = findViewById(R.id.pageControl);
		pcv.setImgs(R.drawable.circle_011, R.drawable.circle_021);

		logoLayout = findViewById(R.id.logo_layout);
		logoLayout.setVisibility(View.VISIBLE);
		flipper = findViewById(R.id.logo_viewflipper);// 装载所有logo的加载图片的容器
		iv_logo = findViewById(R.id.iv_logo);
		flipper.setVisibility(View.GONE);
		detector = new GestureDetector(this);// 手势检测对象
		popList = new ArrayList<PopItem>();

		// May open the network dialog, but onCreate goes on either way and still starts the
		// request and the page load.
		isNet();
		Intent intent = getIntent();
		if (intent != null) {
			from_msg = getIntent().getStringExtra("from_msg");
		}

		pcv.setVisibility(View.GONE);// 隐藏页面指示器
		// The request is asynchronous. The logo layer stays visible until the reply or a user
		// action calls close().
		getAppLogo(); // 获取logo信息
		
	    //wap首页
		mainLayout = findViewById(R.id.main_layout);
		mainLayout.setVisibility(View.GONE);
		// initviews starts loading the home page at once, so it loads behind the hidden main
		// layout while the logo is showing.
		initviews();

		Utils.Log(TAG, "------------------------"+pdviewurl);

	}
	
	/**
	 * Configures the WebView's settings, URL routing, chrome client, download handler and the
	 * "injs" bridge, then loads pdviewurl.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initviews() {

		webView = findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true); // 可用JS
		webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
		webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题

		webSettings.setDomStorageEnabled(true);
		// 启用应用缓存
		webSettings.setAppCacheEnabled(true);

		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);

		// 设置编码格式
		webSettings.setDefaultTextEncodingName("GBK");
		
		// 提高渲染优先级
		webSettings.setBlockNetworkImage(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 按默认缓存策略从缓存或网络中获取
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webSettings.setSupportZoom(true);// 用于设置webview放大，如果页面本身不支持缩放，设置此属性将不起任何作用
		webSettings.setBuiltInZoomControls(true);// 设置是否支持变焦
		webSettings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		// This comes after the earlier GBK call on the same settings object, so UTF-8 is the
		// default encoding in effect.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		webView.setSoundEffectsEnabled(true);
		webView.requestFocusFromTouch();
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebViewClient(new WebViewClient() {
			// Returning true keeps the WebView from loading the URL. tel: opens the dialer without
			// placing a call, mailto: and geo: go to any viewer, and video-info links open
			// ActFlashPlay. Every other URL takes the base class result.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} else if(url.startsWith("mailto:") || url.startsWith("geo:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}else if(url.contains("vidoInfo.do?vidoid")){
					//使用系统自带的flash播放视频
					Intent intent=new Intent(MyActivity.this,ActFlashPlay.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}else{ 
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// pageUrl is recorded as each page starts, before its scripts can run, so the
				// bridge checks always see the page that is currently loading.
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Resources whose URL has either of these two fixed prefixes open in
				// SecondActivity, and the main frame stops loading.
				if(url.startsWith("http://redirect.simba.taobao.com/")||url.startsWith("http://m.baidu.com/cpro.php")){//屏蔽淘宝旺传，百度系
					  Intent intent = new Intent(MyActivity.this, SecondActivity.class);
					  intent.putExtra("url", url);
					  startActivity(intent);
					  webView.stopLoading();
				  }
				super.onLoadResource(view, "");
			}
		});
		
		// From API 11, setDisplayZoomControls(false) keeps pinch zoom but hides the on-screen
		// buttons. Older versions reach the zoom controller through reflection.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
		} else{
			hideZoomControls();
		}
		webView.setWebChromeClient(new WCClient());
		// Exposes every @JavascriptInterface method of this activity to page scripts as
		// window.injs.
		webView.addJavascriptInterface(this, "injs");
        //提高webview的渲染优先级
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until WCClient.onProgressChanged reports at least 50 percent
		// progress.
		webView.getSettings().setBlockNetworkImage(true);
		webView.loadUrl(pdviewurl);
	}
	

	/**
	 * 3.0以下版本的缩放控制
	 */
	@SuppressLint("NewApi")
	private void hideZoomControls(){
		Class webview;
		try {
			// getZoomButtonsController is looked up by name at run time. Any failure, such as the
			// method not existing, is only printed, and the buttons stay visible.
			webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController");
		    ZoomButtonsController controller = (ZoomButtonsController) method.invoke(webView);
		    controller.getZoomControls().setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the following onResume reads the new extras and not those
		// of the intent that first started the activity.
		setIntent(intent);// very important
	}

	/**
	 * @category 判断当前应用程序处于前台还是后台
	 */
	public static boolean isAction() {
		// Checks only the top task. It returns false when the list is empty or when another
		// package is in front.
		ActivityManager am = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(MyApplication.getContext().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void goHome(View view) {
		finish();
	}

	protected void onResume() {
		super.onResume();
		// wxPay is raised just before the WeChat request is sent, so coming back here loads the
		// success URL. No payment result is checked at this point.
		if (wxPay) {
			wxPay = false;
			webView.loadUrl(SuccessUrl);
		}
		if(getIntent()!=null){
			// -1 marks a missing "type" extra. 0 reloads the home page, and 1 opens the "url"
			// extra or the message list.
			if (-1!=getIntent().getIntExtra("type", -1)) {
				int type = getIntent().getIntExtra("type", 0);
				if (type == 0) {
					webView.loadUrl(pdviewurl);
				} else if (type == 1) {
					String extraUrl = getIntent().getStringExtra("url");
					// Only http and https extras are loaded. A "file:" or "javascript:" value, or
					// a missing one, falls back to messageUrl.
					if(extraUrl!=null && isWebUrl(extraUrl)){
						webView.loadUrl(extraUrl);
					}else{
						webView.loadUrl(messageUrl);
					}
				}
			}else if(999!=getIntent().getIntExtra("resp.errCode", 999)){ 
				//判断是否是通过微信登录返回
				int errCode=getIntent().getIntExtra("resp.errCode", -2);
				// A 999 default marks a missing "resp.errCode" extra. When it is present, errCode
				// and code go to the server's WeChat login callback with theUrl as the redirect. A
				// null code is sent as the text "null".
				String code=getIntent().getStringExtra("code");
				//将微信登录结果向服务器返回
				webView.loadUrl(DHotelRestClient.BASE_URL+"webmall/appWeiXinLoginCallback.do?ErrCode="+errCode
						+ "&code="+code+"&redirect_uri="+theUrl + "&tenantid=" + Utils.channel + "&from=0");
			}
		}
		// Clearing the intent means each set of extras acts only once. The next onResume finds
		// getIntent() null and skips all of this.
		setIntent(null);
	}

	/** 是否本应用服务器的页面 */
	private boolean isOwnPage(String url) {
		// The match is on the exact host, so a subdomain does not match. A URL with no host, such
		// as the empty pageUrl before the first page starts, returns false.
		String host = Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(pdviewurl).getHost()) || host.equals(Uri.parse(DHotelRestClient.BASE_URL).getHost()));
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Code to handle the result from the image picker
		// 这段代码是处理选择图片返回的
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Ignores results when no file chooser is pending.
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing result gives null. The callback is cleared afterwards
			// so the next openFileChooser can store a new one.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back first steps through the WebView history. Only at the first page does it count
		// toward exiting.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Only the first down event of a press counts, so a held key does not count as a
				// second press.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					// Two presses within 5000 ms exit. For example, a press at 10 s shows the
					// toast, a press at 13 s finishes and ends the process, and a press at 16 s
					// would instead show the toast again.
					if (System.currentTimeMillis() - time > 5000) {
						Toast.makeText(this, R.string.logo_exit, Toast.LENGTH_SHORT).show();
						time = System.currentTimeMillis();
					} else {
						finish();
						System.exit(0);
					}
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	private void setIconEnable(Menu menu, boolean enable) {
		try {
			// Icons in the options menu are turned on through a hidden method of the internal menu
			// class. If it is not found, the exception is printed and the menu shows without
			// icons.
			Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
			Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
			m.setAccessible(true);
			m.invoke(menu, enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int MENU_ITEM_EXIT = Menu.FIRST;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setIconEnable(menu, true);
		MenuItem exitItem = menu.add(0, MENU_ITEM_EXIT, 0, getString(R.string.exit));
		exitItem.setIcon(getResources().getDrawable(R.drawable.exit_icon));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ITEM_EXIT:
			// Asks for confirmation first. The listeners dismiss the dialog through the al field;
			// confirming finishes the activity and ends the process.
			al = Utils.createDefAlertDialog(this, getString(R.string.confirm_exit), getString(R.string.xml_sure), getString(R.string.xml_cancel), new View.OnClickListener() {
				public void onClick(View v) {
					al.dismiss();
					finish();
					System.exit(0);
				}
			}, new View.OnClickListener() {
				public void onClick(View v) {
					al.dismiss();
				}
			});
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@JavascriptInterface
	public String getImei() {
		String IMEI = "";
		// Pages from other hosts get an empty string. Any exception while reading the device id
		// also leaves it empty.
		if (!isOwnPage(pageUrl)) return IMEI;
		try {
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				IMEI = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return IMEI;
	}

	@JavascriptInterface
	public void sendMessage(String strMsg) {
		if (!isOwnPage(pageUrl)) return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", strMsg);
		// Opens the messaging app with the body filled in. Nothing is sent without the user.
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	@JavascriptInterface
	public String getPhoneInfo() {
		String str = "";
		if (!isOwnPage(pageUrl)) return str;
		try {
			try {
				// Called before the map reads the Utils fields it uses.
				Utils.getNumFromTel();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UDID", Utils.uid);
				map.put("BRAND", Utils.manufacturer);
				map.put("MODEL", Utils.device);
				map.put("IMEI", Utils.imei);
				map.put("MAC", Utils.mac);
				map.put("OS", "2");
				map.put("SYSTEM_VERSION", Utils.version_release);
				map.put("RESOLUTION", Utils.screen);
				if (pageUrl != null) {
					map.put("SOURCE_URL", pageUrl);
				} else {
					map.put("SOURCE_URL", "");
				}
				map.put("CITY", Utils.xylocation);
				map.put("SOURCE_TYPE", "1");
				JSONObject jsonObject = new JSONObject(map);
				// The JSON is URL-encoded in UTF-8 so a page can put it straight into a query
				// string. Spaces become '+'.
				str = URLEncoder.encode(jsonObject.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}

		return str;
	}

	@JavascriptInterface
	public void payByWechat(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packagevalue, String sign, String appkey, String successurl, String failurl,
			String appsecret) {
		if (!isOwnPage(pageUrl)) return;
		// The page's app id is kept in the static APP_ID and used to build a new client.
		APP_ID = appid;
		api = WXAPIFactory.createWXAPI(this, appid);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packagevalue;
		req.sign = sign;
		// The flag and the success URL are set before sendReq, so that onResume after the return
		// from WeChat loads the success URL.
		wxPay = true;
		SuccessUrl = successurl; // 成功跳转地址;
		api.sendReq(req);
	}

	/** 微信好友接口
	 * @param appId 公众账号ID
	 * @param content 发送内容
	 * @param shareType 分享类型 1、3：微信好友，2、4：微信朋友圈
	 * @param wxTitle 分享标题
	 * @param iconUrl 分享缩略图
	 * @param wapUrl 分享链接
	 */
	@JavascriptInterface
	public void shareByWeixin(final String appId, final String content,final int shareType,final String wxTitle,final String iconUrl,final String wapUrl) {	
		if (!isOwnPage(pageUrl)) return;
		try {
			api = WXAPIFactory.createWXAPI(this, appId,false);
			api.registerApp(appId);
			
			// An empty appId only shows a toast, although a client was already created with it
			// above.
			if (appId.length() > 0) {
				if (!api.isWXAppInstalled()) {
					Toast.makeText(this, R.string.share_no_weixin, Toast.LENGTH_SHORT).show();
				} else {
					// One progress dialog is created and then reused for later shares. mHandler
					// dismisses it when the background thread reports.
					if (pDialog == null) {
						pDialog = new ProgressDialog(this);
						pDialog.setCancelable(true);
						pDialog.setIndeterminate(true);
					}
					pDialog.setMessage(getResources().getString(R.string.share_weixin_msg));
					pDialog.show();
					// Fetching and shrinking the thumbnail runs off the UI thread. The finally
					// block always sends msg, with 23 after success and 22 after any exception.
					new Thread() {
						public void run() {
							Bitmap thumbBmp = null;
							Message msg = mHandler.obtainMessage();
							try {
								Bitmap bmp=null;
								String description=content;
								if(iconUrl!=null&&!iconUrl.equals("")){
									bmp=Utils.getBitmap(iconUrl);
								}
								// Falls back to the app icon when iconUrl is empty or the fetch
								// gave no bitmap.
								if(bmp==null){
									bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
								}
								// The thumbnail always starts at 150 by 150 pixels, whatever the
								// source size.
								thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
										150, false);
								if(bmp!=null){
									bmp.recycle();
								}
								double maxSize=30;
								WXWebpageObject webpage = new WXWebpageObject();
								// Types 1 and 2 share a fixed detail page for the tenant in
								// Utils.channel. Any other type shares the page's wapUrl.
								if (shareType == 1|| shareType == 2) {
									String wapurl=DHotelRestClient.BASE_URL+"web/info_shareDetail.do?";
									StringBuilder surl=new StringBuilder(wapurl);
									surl.append("tenantid="+Utils.channel);
									webpage.webpageUrl = surl.toString();
								} else {
									webpage.webpageUrl = wapUrl;
								}

								WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
								if(wxTitle.length()>0){
									mediaMessage.title=wxTitle;
								}else{
									mediaMessage.title = getResources().getString(R.string.app_name);
								}
								// Truncation happens before HTML parsing, so a tag cut at
								// character 500 is parsed in its cut form.
								if (description.length() > 500) {
									description = description.substring(0, 500);
								}
								StringBuilder sb = new StringBuilder();
								sb.append(Html.fromHtml(description));
								mediaMessage.description = sb.toString();
								byte[] bys = Utils.bmpToByteArray(thumbBmp, false);
								if (bys != null && bys.length > 0) {
									// The size is counted in whole KB against a 30 KB limit. At or
									// above it, each side is divided by sqrt(KB/30) with a factor
									// of at least 2. For example, 90 KB gives a factor of 3 and
									// sides of about 86.6 px, and 40 KB is raised to a factor of 2
									// and gives about 106 px.
									int curlength = bys.length / 1024;
									if (curlength < maxSize) {
										// 不压缩
										mediaMessage.thumbData = bys;
										thumbBmp.recycle();
									} else {
										double i = curlength / maxSize;
										if (i < 2) {
											i = 2;
										}
										thumbBmp = Utils.zoomImage(thumbBmp, thumbBmp.getWidth() / Math.sqrt(i), thumbBmp.getHeight()
												/ Math.sqrt(i));
										bys = Utils.bmpToByteArray(thumbBmp, true);
										mediaMessage.thumbData = bys;
									}
									Utils.Log("test", "bys.length = " + bys.length / 1024);
								} else {
									// If encoding gave no bytes, def_icon scaled to 150 by 150 is
									// used instead.
									Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.def_icon);
									thumbBmp = Bitmap.createScaledBitmap(b, 150, 150, false);
									b.recycle();
									if (thumbBmp != null) {
										mediaMessage.thumbData = Utils.bmpToByteArray(thumbBmp, true); // 设置缩略图
									}
								}

								Utils.Log("test", "webpage.checkArgs() = " + webpage.checkArgs());

								req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = mediaMessage;
								// Types 1 and 3 go to a chat and types 2 and 4 to the timeline.
								// Any other type leaves the scene at the request's default.
								if (shareType == 1 || shareType == 3) {
									req.scene = SendMessageToWX.Req.WXSceneSession;// 发送消息到会话
								}else if (shareType == 2 || shareType == 4) {
									req.scene = SendMessageToWX.Req.WXSceneTimeline;// 发送消息到朋友圈
								}
								msg.what = 23;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 22;
							} finally {
								mHandler.sendMessage(msg);
							}
						}
					}.start();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.xml_share_no_open, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGO:
				logoLayout.setBackgroundResource(R.drawable.logo);
				break;
			case SHOW_LIST: // logo显示完毕，显示主界面
				Utils.Log(TAG, "showLogo=" + showLogo);
				close();
				break;
			case SHOW_UPDATE: // 更新应用程序版本

					// Drops any update messages still queued, so a second reply does not stack
					// another dialog behind the first.
					removeMessages(SHOW_UPDATE);
					Bundle mbundle = msg.getData();
					String memo = mbundle.getString("memo");
					String updateurl = mbundle.getString("updateurl");
					boolean forceupdate = mbundle.getBoolean("forceupdate", false);
					// A forced update passes an empty third argument, which showWarnDialog treats
					// as mandatory, so any dismissal finishes the activity.
					if (forceupdate) {
						showWarnDialog(updateurl, memo,"");
					} else {
						showWarnDialog(updateurl, memo, getString(R.string.update_next));
					}
				break;
			case SHOW_MAIN:
				mainLayout.setVisibility(View.VISIBLE);
				logoLayout.setVisibility(View.GONE);
				flipper.setVisibility(View.GONE);
				break;
			// The share thread failed. The dialog is closed and a failure toast is shown.
			case 22:
				removeMessages(22);
				pDialog.dismiss();
				Toast.makeText(MyActivity.this, R.string.share_fail, Toast.LENGTH_LONG).show();
				pDialog.dismiss();
				break;
			case 23:
				removeMessages(23);
				// req is set by the share thread before it posts 23, so here it holds the request
				// that thread just built.
				if(api!=null&&req!=null){
					api.sendReq(req);
				}
				pDialog.dismiss();
				break;
			default:
				break;
			}

		}
	};


	@JavascriptInterface
	public void download(String downloadUrl, int type) {
		if (!isOwnPage(pageUrl)) return;
		if (Utils.isNetWork(this)) {
			String fileDirName;
			// Type 1 maps to "/Image", type 2 to "/music" and anything else to "/video". doupdate
			// uses the folder only when the public Downloads directory is missing.
			if (type == 1) {
				// 图片
				fileDirName = "/Image";
			} else if (type == 2) {
				// 音乐
				fileDirName = "/music";
			} else {
				// 视频
				fileDirName = "/video";
			}
			// doupdate finishes this activity once the download thread has started.
			doupdate(downloadUrl, fileDirName);
		} else {
			Toast.makeText(this, getString(R.string.net_server_error), Toast.LENGTH_LONG).show();
		}

	}

	private String buildTransaction(final String type) {
		// Adds the current milliseconds to the type, so two shares in different milliseconds get
		// different transaction ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Checks every 200 ms until 2000 ms have passed since myTimer, then posts SHOW_LIST once and
	 * stops. For example, if the reply comes at 500 ms, the main layout appears at about 2000 ms.
	 */
	public void run() {
		try {
			while (true) {
				long limit = System.currentTimeMillis() - myTimer;
				if (limit < 2000)
					Thread.sleep(200);
				else {
					if(limit >= 2000){
						Message message = new Message();
						message.what = SHOW_LIST;
						mHandler.sendMessage(message);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	class WCClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		private LinearLayout mContentView;
		private FrameLayout mCustomViewContainer;
		private WebChromeClient.CustomViewCallback mCustomViewCallback;
		private VideoView mVideoView;

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Passing false as retain means the choice is not remembered, so the origin is
					// asked again next time.
					callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
				}
			};
			new AlertDialog.Builder(MyActivity.this).setMessage(getString(R.string.geo_ask, origin)).setCancelable(false)
					.setPositiveButton(R.string.xml_sure, answer).setNegativeButton(R.string.xml_cancel, answer).show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		// 设置数据库配额
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size, so a database estimated at 5 MB gets a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		public void onProgressChanged(WebView view, int progress) {
			// Images are allowed once the page is half loaded, so text can render before images
			// are fetched.
			if (progress >= 50) {
				webView.getSettings().setBlockNetworkImage(false);
			} else {
				webView.getSettings().setBlockNetworkImage(true);
			}
			super.onProgressChanged(view, progress);
		}

		private View myView = null;
		private CustomViewCallback myCallback = null;

		public void onShowCustomView(View view, CustomViewCallback callback) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// If a custom view is already showing, its callback is told it was hidden and the new
			// view is not shown.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}

			// The WebView is taken out of its parent and the full-screen view is added to the same
			// parent. onHideCustomView reverses this.
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			parent.addView(view);
			myView = view;
			myCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			// Switches back to portrait, gives the WebView back its place and clears myView.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}

				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(webView);
				myView = null;
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.stop();
			mCustomViewContainer.setVisibility(View.GONE);
			onHideCustomView();
			setContentView(mContentView);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			setContentView(mContentView);
			return true;
		}

		public void onPrepared(MediaPlayer mp) {
			mCustomViewCallback.onCustomViewHidden();
		}

		/**
		 * These overloads are the file-chooser callbacks of older WebView versions. Each stores
		 * its callback for onActivityResult and opens a system picker.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// This overload accepts any file type. The one-argument and three-argument overloads
			// accept only images.
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

		}

	}

	class ViewHolder {
		SmartImageView smartImageView;
	}

	/**
	 * flag is both the text of the "later" button and the forced-update marker. An empty or null
	 * value means the update is mandatory.
	 */
	private void showWarnDialog(final String url, String msg, final String flag) {
		al2 = Utils.createDefAlertDialog(this, msg, getString(R.string.update_now), flag, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				al2.dismiss();
				// Starts the download and then leaves the screen.
				doupdate(url, ""); // 下载安装软件
				MyActivity.this.finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				al2.dismiss();
			}
		});

		al2.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// For a mandatory update every dismissal, including the back key, finishes the
				// activity.
				if (flag == null || "".equals(flag)) {// 如果为必须升级，直接退出程序
					MyActivity.this.finish();
				} else {
					al2.dismiss();
				}

			}
		});
	}

	// 应用程序下载
	private void doupdate(String apkUrl, String fileDirName) {
		// Shows an ongoing notification with a progress bar at 0 of 100, then hands the download
		// to HttpDownloadThread with mHandler for its reports.
		int stopicon = R.drawable.icon;
		String tickerText = getResources().getString(R.string.update_ing);
		long when = System.currentTimeMillis();
		notification = new Notification(stopicon, tickerText, when);
		
		// 设置通知的显示图标，标题，内容
		notification.icon = stopicon;
		notification.contentView = new RemoteViews(getPackageName(), R.layout.update_notification);
		// 设置notification布局中的图片
		notification.contentView.setImageViewResource(R.id.update_notifi_icon, R.drawable.icon);
		notification.contentView.setTextViewText(R.id.update_notifi_title, MyApplication.getContext().getString(R.string.app_name) + getResources().getString(R.string.update));
		notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
		// 通知的内容部分

		Intent notificationIntent = new Intent(this, MyActivity.class);
		// Tapping the notification reopens MyActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		// 常驻通知
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// 绑定通知和id
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NF_ID, notification);

		String sdCard = Environment.getExternalStorageState();
		String filename = "";
		// When the public Downloads directory exists, files go there and fileDirName is ignored.
		// Otherwise a directory such as external storage + "/Download/music" is created.
		if (Environment.MEDIA_MOUNTED.equals(sdCard)) {
			if(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists()){
				filename = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
			}else{
				try{
					String sdCardPath = Environment.getExternalStorageDirectory().getPath();
					File file = new File(sdCardPath + "/" +Environment.DIRECTORY_DOWNLOADS + fileDirName + "/");
					file.mkdirs();
					filename = file.getPath();
				}catch (Exception e) {
				}
			}
			// The thread is told to install the file and gets this activity's handler. The
			// activity finishes right after the start, including for media downloads started
			// through download().
			HttpDownloadThread httpDownloadThread = new HttpDownloadThread(MyActivity.this, apkUrl, filename, getPackageName(), "dhotel", "", mHandler, true);
			httpDownloadThread.setInstall(true);
			Utils.getNumFromTel();
			httpDownloadThread.setAgent(Utils.network_type);
			httpDownloadThread.setContext(MyActivity.this);
			httpDownloadThread.start();
			MyActivity.this.finish();
		} else {
			// Without mounted external storage, nothing is downloaded and the notification is
			// removed.
			manager.cancel(NF_ID);
			Log.i("TAG", "No SdCard, Can't update!");
		}
	}

	public void closeLogo(View view) {
		close();
	}

	/**
	 * 根据服务器返回的信息显示启动图片，closeOrNot为true时不自动进入主界面
	 * @param jsonObject
	 * serverhost,picfile
	 */
	private void showLaunchPictures(JSONObject jsonObject,boolean closeOrNot) {
		try {
			// A non-blank "serverhost" replaces the global BASE_URL with a trailing slash added.
			// Later requests and picture URLs then use it, but pdviewurl and messageUrl do not.
			String serverhost = jsonObject.optString("serverhost", "").trim();	//获取服务器地址
			if(serverhost!= null && !serverhost.equals("")){
				DHotelRestClient.BASE_URL = serverhost+"/";
			}
			// If "picfile" is missing, getJSONArray throws, and the catch goes straight to the
			// main layout.
			JSONArray jsonArray = jsonObject.getJSONArray("picfile");
			if (jsonArray == null || jsonArray.length() == 0) {
				//没有启动图片时进入主界面
				if(!closeOrNot){
					//logo显示满2秒后进入主界面
					if (System.currentTimeMillis() - myTimer >= 2000) {
						close();
					} else {
						new Thread(this).start();
					}
				}
				return;
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					View addIview = LayoutInflater.from(this).inflate(R.layout.business_logo, null);
					TextView pop_title = addIview.findViewById(R.id.pop_title);
					pop_title.setVisibility(View.GONE);
					TextView pop_content = addIview.findViewById(R.id.pop_content);
					pop_content.setVisibility(View.GONE);
					LinearLayout ll = addIview.findViewById(R.id.linearLayout1);
					ll.setVisibility(View.GONE);
					SmartImageView picIView = addIview.findViewById(R.id.bs_logo);
					// The first character of "pic" is dropped, so "/a.jpg" joins BASE_URL's
					// trailing slash as ".../a.jpg". An empty "pic" throws and ends in close().
					picIView.setImage(new WebImage(DHotelRestClient.BASE_URL + jObject.optString("pic", "").substring(1)), R.drawable.def_icon);
					picIView.setScaleType(ImageView.ScaleType.FIT_XY);
					flipper.addView(addIview);
				}
				logoLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.GONE);
				flipper.setVisibility(View.VISIBLE);
				// The picture flipper slides in while the fixed logo image slides out.
				flipper.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.slide_left_in));
				iv_logo.setVisibility(View.GONE);
				iv_logo.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.slide_left_out));
			}
		} catch (Exception e) {
			// Any error here, such as a bad JSON entry, skips the pictures and shows the main
			// layout.
			close();
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {//控制手势
		// Touches that reach the activity go to the gesture detector, so only onFling's result
		// decides whether a touch is handled.
		return detector.onTouchEvent(ev);// 此处返回手势结果(true表示拦截)
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 向服务器申请logo信息
	 */
	@SuppressLint("DefaultLocale")
	private void getAppLogo() {
		try {
			DHotelRequestParams params = new DHotelRequestParams();
			DHotelResponseHandler dhotelresponsehandler = new DHotelResponseHandler() {
				@Override
				public void onCacheSuccess(JSONObject response) {
					// Cached and fresh replies take the same path.
					onSuccess(response);
				}

				@Override
				public void onSuccess(JSONObject response) {
					try {
						Utils.Log(TAG, response.toString());
						Boolean forceupdate = false;
						if (response.has("version")) {
							JSONObject job = response.getJSONObject("version");
							String updateurl = job.optString("updateurl", "");
							if (updateurl.length() > 0) {
								String sforceupdate = job.optString("forceupdate", "false");
								// Boolean.valueOf is true only for "true", ignoring case. Any
								// other value, such as "1", counts as false.
								forceupdate = Boolean.valueOf(sforceupdate);
								String memo = job.optString("memo", "");
								Bundle b = new Bundle();
								b.putString("memo", memo);
								b.putBoolean("forceupdate", forceupdate);
								b.putString("updateurl", updateurl);
								Message message = new Message();
								message.setData(b);
								message.what = MyActivity.SHOW_UPDATE;
								mHandler.sendMessage(message);
							}
						}
						// Passing forceupdate as closeOrNot stops a mandatory update from being
						// hidden by the automatic move to the main layout.
						showLaunchPictures(response,forceupdate);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// On failure no layout is changed, so the logo stays until closeLogo is used.
				@Override
				public void onFailure(Throwable error) {
					//调用服务器方法失败
				}


			};
			DHotelRestClient.post(this, "info_openPic", params, dhotelresponsehandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {// 控制滑动
		boolean isDeal = false;
		if (flipper != null && flipper.getChildCount() != 0) {
			int index = flipper.getDisplayedChild();// 获取当前View所对应的索引
			// A horizontal move of more than 20 px counts as a swipe. A left swipe on the last
			// picture closes the logo layer and otherwise shows the next picture.
			if (e1.getX() - e2.getX() > 20) {// 向左滑动
				Animation right_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
				flipper.setInAnimation(right_in);
				Animation right_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
				flipper.setOutAnimation(right_out);
				if (index >= flipper.getChildCount() - 1) {
					close();
				} else {
					flipper.showNext();
					pcv.generatePageControl(index + 1);
				}
				isDeal = true;
			} else if (e1.getX() - e2.getX() < -20) { // 向右滑动
				Animation left_in = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
				flipper.setInAnimation(left_in);
				Animation left_out = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
				flipper.setOutAnimation(left_out);
				// A right swipe on the first picture only sets the animations and changes nothing
				// else.
				if(index>0){
					flipper.showPrevious();
				}
				isDeal = true;
			}

		}
		return isDeal;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Shows the main layout and hides the logo layer and the flipper. It is called by the timer,
	 * by swipes, by closeLogo and on errors.
	 */
	private void close() {
		mainLayout.setVisibility(View.VISIBLE);
		logoLayout.setVisibility(View.GONE);
		flipper.setVisibility(View.GONE);
	}

	public void isNet() {
		// When the network is down, the dialog below lets the user open settings or leave.
		if (Utils.isNetWork(this)) {
			Utils.Log(TAG, "当前网络可用");
		} else {
			alertNetError();
		}
	}

	/**
	 * 弹出网络错误提示
	 */
	private void alertNetError() {

		CharSequence settingText = getString(R.string.net_setting);
		CharSequence cancelText = getString(R.string.xml_cancel);
		CharSequence warnTitle = getString(R.string.friend_warn);
		CharSequence netPrompt = getString(R.string.net_pormpt);
		ad = Utils.createAlertDialogWithTitle(this, warnTitle, netPrompt, settingText, cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				// The settings screen is opened, and flag makes onRestart check the network again
				// when the user comes back.
				MyActivity.this.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
				flag = true;
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				MyActivity.this.finish();
			}
		}, R.drawable.icon);
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back on the dialog closes it and finishes the activity. It returns false, so the
				// dialog still handles the key in its default way.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					ad.dismiss();
					MyActivity.this.finish();
				}
				return false;
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// flag is lowered before the check, so the recheck runs only once for each visit to
		// settings.
		if (flag) {
			flag = !flag;
			isNet();// 让用户返回此界面时再次判断网络状态
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 实现自带浏览器下载
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				// Tries to open the download in the stock browser component. If starting it
				// throws, for example because that component is absent, the catch opens the URL
				// with any app that can view it.
				String packageName = "com.android.browser";
				String downloadpath = "com.android.browser.BrowserActivity";
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setClassName(packageName, downloadpath);
				MyActivity.this.startActivity(intent);
			} catch (Exception e) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				MyActivity.this.startActivity(intent);
			}
		}
	}
}
