/*
 * Hosts a WebView that loads the fans.example site and exposes a JavaScript bridge named "client"
 * through which the page asks the app to pay, share, log in, open pages, and import or delete
 * phone contacts. Bridge methods mostly just store their arguments in shared fields (shareContent,
 * wechatPay) and post a Message to handler, which does the UI work on the main thread. Results go
 * back to the page by loading javascript: URLs that call App.* functions. Import progress is
 * counted in addNums and orderIdString across several handler cases. PayReceiver, registered in
 * onCreate and unregistered in onDestroy, turns payment broadcasts into the same page callbacks.
 */
package com.velvevex.wefans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevex.wefans.alipay.AliPay;
import com.velvevex.wefans.alipay.PayResult;
import com.velvevex.wefans.pay.WechatPay;
import com.velvevex.wefans.pay.WechatPayBean;
import com.velvevex.wefans.util.ContactsTool;
import com.velvevex.wefans.util.DeviceUtil;
import com.velvevex.wefans.util.DoubleClickTitleView;
import com.velvevex.wefans.util.EncryptUtil;
import com.velvevex.wefans.util.FileUtil;
import com.velvevex.wefans.util.HttpResponseHandler;
import com.velvevex.wefans.util.LoginUtil;
import com.velvevex.wefans.util.MathsUtil;
import com.velvevex.wefans.util.ProgressDialogBar;
import com.velvevex.wefans.util.RequstClient;
import com.velvevex.wefans.util.SettingParameter;
import com.velvevex.wefans.util.ShareUtil;
import com.velvevex.wefans.util.SystemUtils;
import com.velvevex.wefans.util.TagUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页使用基类
 */
public class BaseActivity extends Activity {
	/**
	 * Assigned in initView; handler cases and bridge replies call loadUrl on it, so it must be set
	 * before any message arrives.
	 */
	public WebView browser;
	public RelativeLayout adviewLayout;
	protected DoubleClickTitleView titleView;
	/**
	 * A separate dialog from pdb, opened by OPEN_PROGRESS and closed by CLOSE_PROGRESS, so closing
	 * it leaves the login, delete or import dialog in pdb alone.
	 */
	private ProgressDialogBar pdb1;

	private SwipeRefreshLayout swipeLayout;
	private ProgressBar pb;
	private Activity activity;

	/**
	 * These what codes share one switch with AliPay.SDK_PAY_FLAG and the literal codes 77 to 100,
	 * so every value must stay distinct or the switch will not compile.
	 */
	protected static final int MSG_REFRESH = 1;
	private static final int MSG_SET_TITLE = 2;
	private static final int MSG_PAY_WECHAT = 4;
	private static final int MSG_LOGIN_WECHAT = 5;
	private static final int MSG_LOGIN_QQ = 6;
	private static final int MSG_SHARE = 7;
	public static final int WEL_PAGE = 11;
	public static final int LOGIN_SUCCESS = 12;
	public static final int OPEN_NEW_PAGE = 13;
	/**
	 * Milliseconds allowed between the two back presses that exit() needs.
	 */
	private static final int INTERVAL = 1500;// 设置连续按两次返回键退出的时间间隔
	/**
	 * Starts at 0, so the first exit() call always finds more than INTERVAL elapsed and only shows
	 * the toast.
	 */
	private long mExitTime;

	/**
	 * Reused across shares: a bridge method overwrites its fields, then posts MSG_SHARE, and the
	 * handler reads them on the main thread.
	 */
	private ShareContent shareContent = null;
	/**
	 * Filled by pay_for_weixin before MSG_PAY_WECHAT is posted; the handler passes it to
	 * WechatPay.
	 */
	private WechatPayBean wechatPay = null;
	/**
	 * One dialog slot shared by WeChat login, contact deletion and import progress; each use
	 * either reuses a showing dialog or creates a new one.
	 */
	private ProgressDialogBar pdb = null;
	private PayReceiver payReceiver = null;

	public static final int PAY_SUCCESS = 8;
	public static final int PAY_FAIL = 9;
	public static final int PAY_CANCEL = 10;
	public static final int ADD_NUMBER_FINISH = 14;
	public static final int DELETE_NUMBER_FINISH = 15;
	public static final int DELETE_NUMBER_START = 16;
	public static final int LOGIN_FAIL = 17;
	public static final int MSG_PAY_ALI = 18;
	public static final int OPEN_PROGRESS = 19;
	public static final int CLOSE_PROGRESS = 20;
	/**
	 * Number of progress messages (code 77) seen in the current import, shown as "imported/total";
	 * reset to 0 when the import finishes (78) or fails (80).
	 */
	private int addNums = 0;
	/**
	 * Set by addFansResponse from the decoded list, then sent with the ImportNotify requests in
	 * cases 78 and 80.
	 */
	private String orderIdString = "";
	private String msgFlag = "";
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; bridge
	 * methods and worker threads post here instead of touching views directly.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH:
				// Reloads whatever page is currently shown.
				browser.loadUrl(browser.getUrl());
				break;
			case MSG_SET_TITLE:
				if (titleView != null) {
					// The page sends the title Base64-encoded; it is decoded here before display.
					titleView.setTitle(EncryptUtil.decryptBASE64((String) msg.obj));
				}
				break;
			case MSG_PAY_WECHAT:
				TagUtil.TagDebug("微信支付");
				new WechatPay(activity, wechatPay, this);
				break;
			case MSG_SHARE:
				if (shareContent != null) {
					TagUtil.TagDebug("第三方分享");
					ShareUtil share = new ShareUtil(activity);
					share.shareData(shareContent.title, shareContent.text, shareContent.url, shareContent.image_url);
				}
				break;
			case WEL_PAGE:
				adviewLayout.setVisibility(View.GONE);
				// Once the welcome view is hidden, the status and navigation bars are switched to
				// transparent tinting.
				applyKitKatTranslucency();
				break;
			case LOGIN_SUCCESS:// 登录成功返回用户信息
				UserInfo userInfo = (UserInfo) msg.obj;
				// The dialog opened in MSG_LOGIN_WECHAT is dismissed only after the page has been
				// told about the login.
				loginUserResponse(userInfo);
				if (pdb != null && pdb.isShowing()) {
					pdb.dismiss();
				}
				break;
			case OPEN_NEW_PAGE:
				String URL = (String) msg.obj;
				// Opens the URL in a separate NewPageActivity, passed as the "url" extra.
				Intent mIntent = new Intent(activity, NewPageActivity.class);
				mIntent.putExtra("url", URL);
				startActivity(mIntent);
				break;
			case PAY_SUCCESS:
				notificationPay(true);
				break;
			case PAY_FAIL:
				// Failure and cancellation both report "error" to the page.
				notificationPay(false);
				break;
			case PAY_CANCEL:
				notificationPay(false);
				break;
			case LOGIN_FAIL:
				if (pdb != null && pdb.isShowing()) {
					pdb.dismiss();
				}
				TagUtil.showToast("抱歉，授权失败");
				break;
			case DELETE_NUMBER_START:
				// Shown before the delete thread starts, and dismissed in DELETE_NUMBER_FINISH.
				pdb = ProgressDialogBar.createDialog(activity);
				pdb.show();
				break;
			case DELETE_NUMBER_FINISH:
				int delNumber = (Integer) msg.obj;
				// The count arrives boxed in msg.obj; for example, 5 deleted contacts give
				// javascript:App.ClearOver("5").
				StringBuffer delBuffer = new StringBuffer("javascript:App.ClearOver(\"" + delNumber + "\")");
				TagUtil.TagDebug(delBuffer.toString());
				browser.loadUrl(delBuffer.toString());
				if (pdb != null && pdb.isShowing()) {
					pdb.dismiss();
				}
				showToast("成功清除" + delNumber + "条数据", R.drawable.icon_queding_unfocused);
				break;
			case CLOSE_PROGRESS:
				if (pdb1 != null && pdb1.isShowing()) {
					pdb1.dismiss();
				} 
				break;
			// Reuses pdb1 if it is already showing; otherwise creates and shows a new one with the
			// same message.
			case OPEN_PROGRESS:
				if(pdb1 != null && pdb1.isShowing()) {
					pdb1.setProgressMsg("导入中...");
				}else {
					pdb1 = ProgressDialogBar.createDialog(activity);
					pdb1.show();
					pdb1.setProgressMsg("导入中...");
				}
				break;

			case MSG_PAY_ALI:
				String payBean = (String) msg.obj;
				// AliPay receives this handler; the SDK_PAY_FLAG case below parses a String result
				// from msg.obj.
				AliPay aliPay = new AliPay(activity, this);
				aliPay.pay(payBean);
				break;
				
			case MSG_LOGIN_WECHAT:
				TagUtil.TagDebug("微信登录");
				// The dialog opens only when WeChat is installed, and LOGIN_SUCCESS or LOGIN_FAIL
				// closes it.
				if (LoginUtil.isWXExist(activity)) {
					pdb = ProgressDialogBar.createDialog(activity);
					pdb.show();
					LoginUtil.wechatLogin(activity, handler);
				} else {
					showToast("请先安装微信", R.drawable.icon_quxiao_unfocused);
				}
				break;
				
			case AliPay.SDK_PAY_FLAG:// 支付宝支付结果
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					notificationPay(true);
					
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					notificationPay(false);
				}
				break;
				
			case 77:// 单一信息显示,msg.arg1是通讯录总数
				// Each message counts one contact; with arg1 = 120, the third message shows
				// "导入中...3/120".
				addNums++;
				if (pdb != null && pdb.isShowing()) {
					pdb.setProgressMsg("导入中..." + addNums + "/" + msg.arg1);
				} else {
					pdb = ProgressDialogBar.createDialog(activity);
					pdb.show();
					pdb.setProgressMsg("导入中..." + addNums + "/" + msg.arg1);
					// The first progress message creates pdb, and this closes pdb1, the dialog
					// opened by GetMobileList, so only the counting dialog stays.
					handler.sendEmptyMessage(CLOSE_PROGRESS);
				}
				break;
				
			case 78:// 导入完成自动关闭
				// Reports success to the server: o is the order id and sign is the MD5 of
				// "success" + orderId + the key, with MSG_REFRESH given as the response handler's
				// code.
				StringBuffer buffer2 = new StringBuffer("http://fans.example/api/get/?action=ImportNotify&o=");
				buffer2.append(orderIdString + "&msg=" + "success").append("&sign=")
						.append(MathsUtil.GetMD5Code("success" + orderIdString + "SIGN_KEY_PLACEHOLDER"));
				RequstClient.get(buffer2.toString(), new HttpResponseHandler(null, handler, MSG_REFRESH));
				if (pdb != null && pdb.isShowing()) {
					pdb.dismiss();
				}
				showToast("导入完成", R.drawable.icon_queding_unfocused);
				// Reset so the next import counts from 1 again.
				addNums = 0;
				break;
				
			case 79:// 刷新清除信息显示,msg.arg1是已清除数,msg.arg2是总数
				if (pdb != null && pdb.isShowing()) {
					pdb.setProgressMsg("清除中..." + msg.arg1 + "/" + msg.arg2);
				} else {
					pdb = ProgressDialogBar.createDialog(activity);
					pdb.show();
					pdb.setProgressMsg("清除中..." + msg.arg1 + "/" + msg.arg2);
				}
				break;
			case 80:// 导入失败
				// Same report with msg=error and "error" in the signed string; no toast is shown.
				StringBuffer buffer1 = new StringBuffer("http://fans.example/api/get/?action=ImportNotify&o=");
				buffer1.append(orderIdString + "&msg=" + "error").append("&sign=")
						.append(MathsUtil.GetMD5Code("error" + orderIdString + "SIGN_KEY_PLACEHOLDER"));
				RequstClient.get(buffer1.toString(), new HttpResponseHandler(null, handler, MSG_REFRESH));
				if (pdb != null && pdb.isShowing()) {
					pdb.dismiss();
				}
				addNums = 0;
				break;
			case 98:
				// Codes 98 and 99 only close the pdb1 dialog.
				handler.sendEmptyMessage(CLOSE_PROGRESS);
				break;
			case 99:
				handler.sendEmptyMessage(CLOSE_PROGRESS);
				break;
			case 100:
				// Only arg1 == 0 carries a String result in obj for addFansResponse; any other
				// arg1 is ignored.
				if (msg.arg1 == 0) {
					String result = (String) msg.obj;
					addFansResponse(result);
				} else {
					// 错误码消息
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initView because initView looks up views by id; activity
		// is set before any handler case uses it.
		super.onCreate(savedInstanceState);
		AppApplication.getInstance().addActivity(this);
		DeviceUtil deviceUtil = new DeviceUtil(BaseActivity.this);
		AppApplication.getInstance().setDeviceJsonString(deviceUtil.getDeviceJsonString());
		setContentView(R.layout.activity_main);
		activity = this;
		initView();

		// Matched by unregisterReceiver in onDestroy; pay results arrive on this action string.
		payReceiver = new PayReceiver();
		IntentFilter intentFilter = new IntentFilter("com.velvevex.pay_notify_action");
		registerReceiver(payReceiver, intentFilter);
	}

	private void initView() {
		pb = findViewById(R.id.pb);
		browser = findViewById(R.id.webview);
		// The page calls these methods as client.<name>(...), for example client.refresh().
		browser.addJavascriptInterface(new JSObject(), "client");
		browser.setDownloadListener(new MyWebViewDownLoadListener());

		swipeLayout = findViewById(R.id.swipe_container);
		titleView = findViewById(R.id.titleView);
		// A double tap on the title scrolls the page back to the top.
		titleView.setOnDoubleClickListener(new DoubleClickTitleView.OnDoubleClickListener() {

			@Override
			public void OnDoubleClick() {
				browser.scrollTo(0, 0);
			}
		});

		// Pull-to-refresh reloads the current URL; the spinner is stopped later in
		// onProgressChanged when progress reaches 100.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				browser.loadUrl(browser.getUrl());
			}
		});

		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

		WebSettings bs = browser.getSettings();

		// 设置UA
		String channel = FileUtil.getChannelName(this);

		// The user agent gets the device id, a client tag and a fixed version appended, so the
		// server can tell it is running in the app.
		TelephonyManager mTelephonyMgr = (TelephonyManager) AppApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		StringBuffer uaBuffer = new StringBuffer(bs.getUserAgentString());
		uaBuffer.append("/{imei:" + imei + "}").append("/client-fans.example");
		uaBuffer.append("/{versionCode:1.6}");

		// With channel "abc_123", inviteId becomes "123"; with no underscore, indexOf gives -1 and
		// substring(0) keeps the whole channel.
		if (!channel.equals("")) {
			int n = channel.indexOf("_");
			String inviteId = channel.substring(n + 1);
			uaBuffer.append("/{extendid:" + inviteId + "}");
		}

		TagUtil.TagDebug("UA=" + uaBuffer.toString());
		bs.setUserAgentString(uaBuffer.toString());

		bs.setSupportZoom(false);
		bs.setBuiltInZoomControls(true);
		bs.setUseWideViewPort(true);
		// JavaScript must be on for the "client" bridge and for the javascript: callbacks this
		// class loads.
		bs.setJavaScriptEnabled(true);
		browser.setWebChromeClient(new chromeClient());
		browser.setWebViewClient(new WebClient());

		// Start page; later navigations go through WebClient.
		browser.loadUrl("http://fans.example");

		titleView.setFlashOnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browser.loadUrl(browser.getUrl());
			}
		});

		// The title bar's back button closes this activity rather than going back in WebView
		// history.
		titleView.setBackOnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Decides where each navigation opens: only URLs whose host is exactly fans.example stay in
	 * the WebView.
	 */
	class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any other host, including subdomains and URLs with no host (null never equals the
			// string), is handed to an external app via ACTION_VIEW.
			if (!"fans.example".equals(Uri.parse(url).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// In-site links load in this same WebView; returning true stops the default handling
			// so the page does not load twice.
			view.loadUrl(url);
			TagUtil.TagDebug("new url=" + url);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	/**
	 * Drives both the swipe spinner and the thin progress bar from the page-load percentage.
	 */
	class chromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 both indicators are hidden; below 100 they are shown, the bar is updated, and
			// the animation restarts on every update.
			if (newProgress == 100) {
				swipeLayout.setRefreshing(false);
				pb.setVisibility(View.GONE);
			} else {
				if (!swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(true);
				}
				if (pb.getVisibility() == View.GONE) {
					pb.setVisibility(View.VISIBLE);
				}
				pb.setProgress(newProgress);

				animation = AnimationUtils.loadAnimation(activity, R.anim.web_animation);
				pb.startAnimation(animation);
			}
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * Reloaded from R.anim.web_animation on each progress update, not kept between updates.
		 */
		private Animation animation;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Empty titles and the app's default title are ignored, so an earlier title set
			// through the bridge stays.
			if (!title.equals("") && !title.equals("微商加粉王")) {
				TagUtil.TagDebug("title=" + title);
				titleView.setTitle(title);
			}
		}
	}

	/**
	 * Needs two calls: the first shows a toast and records the time. A second call within INTERVAL
	 * finishes and kills the process. For example, calls at t=10000 and t=11000 differ by 1000 ≤
	 * 1500 and exit; at t=12000 the gap is 2000 and it only toasts again.
	 */
	public void exit() {
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Runs only on API 19 and above, where it makes the status bar translucent and sets the bar
	 * tint fully transparent.
	 */
	@SuppressLint("NewApi")
	private void applyKitKatTranslucency() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			mTintManager.setTintDrawable(UIElementsHelper.getGeneralActionBarBackground(this));
			mTintManager.setStatusBarAlpha(0.0f);
			mTintManager.setTintAlpha(0.0f);
		}
	}

	/**
	 * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * The object exposed to the page as "client"; its methods run on a WebView bridge thread,
	 * which is why most of them only post a Message.
	 */
	class JSObject {

		@JavascriptInterface
		public void refresh() {
			Message msg = Message.obtain();
			msg.what = MSG_REFRESH;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void pay_for_alipay(String result) {
			TagUtil.TagDebug("---pay_for_alipay :" +result);
			Message msg = Message.obtain();
			msg.what = MSG_PAY_ALI;
			String payString = EncryptUtil.decryptBASE64(result);
			TagUtil.TagDebug("---decryptBASE64_alipay :" + payString);
			msg.obj = payString;
			handler.sendMessage(msg);
		}
		
		/**
		 * 微信支付
		 * 
		 * @param partnerid
		 * @param prepay_id
		 * @param noncestr
		 * @param timestamp
		 * @param sign
		 */
		@JavascriptInterface
		public void pay_for_weixin(String partnerid, String prepay_id, String noncestr, String timestamp, String sign) {
			TagUtil.TagDebug("---wechat_pay :" +partnerid + "," + prepay_id+"," + noncestr + "," +timestamp+"," + sign);
			if (wechatPay == null) {
				wechatPay = new WechatPayBean();
			}
			// Written on the bridge thread and read by the handler once MSG_PAY_WECHAT is
			// delivered, so every field is set before the message is sent.
			wechatPay.partnerid = partnerid;
			wechatPay.prepay_id = prepay_id;
			wechatPay.noncestr = noncestr;
			wechatPay.timestamp = timestamp;
			wechatPay.sign = sign;
			wechatPay.spbill_create_ip = SystemUtils.getLocalIpAddress(activity);

			Message msg = Message.obtain();
			msg.what = MSG_PAY_WECHAT;
			handler.sendMessage(msg);
		}

		/**
		 * 微信登陆
		 */
		@JavascriptInterface
		public void wechat_login() {
			Message msg = Message.obtain();
			msg.what = MSG_LOGIN_WECHAT;
			handler.sendMessage(msg);
		}

		/**
		 * qq登录
		 */
		@JavascriptInterface
		public void qq_login() {
			Message msg = Message.obtain();
			msg.what = MSG_LOGIN_QQ;
			handler.sendMessage(msg);
		}

		/**
		 * 打开普通页面
		 */
		@JavascriptInterface
		public void openWindow(String url) {
			TagUtil.TagDebug("openWindow:" + url);
			Message msg = Message.obtain();
			msg.what = OPEN_NEW_PAGE;
			msg.obj = url;
			handler.sendMessage(msg);
		}

		/**
		 * 一次性导入功能，向后台请求电话号码列表并提示导入中
		 * 
		 * @param userid
		 *            用户id
		 * @param timestamp
		 *            时间戳
		 */
		@JavascriptInterface
		public void GetMobileList(int userid, String timestamp) {
			// Only when the contacts permission check passes. The request is signed with the MD5
			// of timestamp + userid + key; timestamp "1700" with userid 42 signs "170042" followed
			// by the key. Then pdb1 is opened to show "导入中...".
			if (ContactsTool.isAddContacts(activity)) {
				StringBuffer urlBuffer = new StringBuffer("http://fans.example/api/get/?action=GetMobileList&u=");
				urlBuffer.append(userid).append("&timestamp=");
				urlBuffer.append(timestamp).append("&sign=");
				urlBuffer.append(MathsUtil.GetMD5Code(timestamp + userid + "SIGN_KEY_PLACEHOLDER"));
				RequstClient.get(urlBuffer.toString(), new HttpResponseHandler(null, handler, 0));
				handler.sendEmptyMessage(OPEN_PROGRESS);
			} else {
				showToast("请先开启应用读取联系人权限", 0);
			}
		}

		@JavascriptInterface
		public void setTitle(String title) {
			Message msg = Message.obtain();
			msg.what = MSG_SET_TITLE;
			msg.obj = title;
			handler.sendMessage(msg);
		}

		/**
		 * 关闭窗口
		 */
		@JavascriptInterface
		public void closeWindow(String flg) {
			TagUtil.TagDebug("closeWindow" + flg);
			activity.finish();
		}

		/**
		 * 一键清除数据
		 */
		@JavascriptInterface
		public void ClearImportData() {
			// Deletion runs on a new thread with the handler passed in, and the number deleted
			// goes back boxed in msg.obj for DELETE_NUMBER_FINISH.
			if (ContactsTool.isAddContacts(activity)) {
				handler.sendEmptyMessage(DELETE_NUMBER_START);
				new Thread(new Runnable() {

					@Override
					public void run() {
						int nums = ContactsTool.deleteAllContacts(activity, handler);
						Message msg = Message.obtain();
						msg.what = DELETE_NUMBER_FINISH;
						msg.obj = nums;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				showToast("请先开启应用读取联系人权限", 0);
			}
		}

		/**
		 * 单次分享
		 * 
		 * @param img
		 * @param link
		 * @param title
		 * @param text
		 */
		@JavascriptInterface
		public void share(String img, String link, String title, String text) {
			TagUtil.TagDebug("share1:" + img + " , " + link + " , " + title + ", " + text);

			if (shareContent == null) {
				shareContent = new ShareContent();
			}

			shareContent.image_url = img;
			shareContent.text = text;
			shareContent.title = title;
			shareContent.url = link;
			shareContent.big_image = "";

			Message msg = Message.obtain();
			msg.what = MSG_SHARE;
			handler.sendMessage(msg);
		}

		/**
		 * 单次分享内嵌函数
		 * 
		 * @param jsonString
		 *            Base64编码的分享内容json
		 */
		@JavascriptInterface
		public void Share(String jsonString) {
			// Expects Base64 JSON with keys text, pic, title and url. A missing key throws
			// JSONException, which returns without posting MSG_SHARE; fields set before that key
			// keep their new values.
			String s = EncryptUtil.decryptBASE64(jsonString);
			TagUtil.TagDebug("share JSON:" + s);
			if (shareContent == null) {
				shareContent = new ShareContent();
			}
			try {
				JSONObject obj = new JSONObject(s);
				shareContent.text = obj.getString("text");
				shareContent.image_url = obj.getString("pic");
				shareContent.title = obj.getString("title");
				shareContent.url = obj.getString("url");
				shareContent.big_image = "";
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Message msg = Message.obtain();
			msg.what = MSG_SHARE;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void openQQ(String qq) {
			TagUtil.TagDebug("open qq");
			// The chat link opens only if the QQ package is installed; otherwise a toast asks the
			// user to install it.
			if (FileUtil.isAppAvilible(BaseActivity.this, "com.tencent.mobileqq")) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;// uin是发送过去的qq号码
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				showToast("请先安装手机QQ", 0);
			}
		}

		/**
		 * 多次分享
		 * 
		 * @param img
		 * @param bigImg
		 * @param link
		 * @param title
		 * @param text
		 */
		@JavascriptInterface
		public void Share(String img, String bigImg, String link, String title, String text) {
			// Same as share, plus a big image; overloads the one-argument Share by parameter
			// count.
			TagUtil.TagDebug("share2:" + img + " , " + bigImg + " , " + link + " , " + title + ", " + text);
			if (shareContent == null) {
				shareContent = new ShareContent();
			}
			shareContent.image_url = img;
			shareContent.text = text;
			shareContent.title = title;
			shareContent.url = link;
			shareContent.big_image = bigImg;
			Message msg = Message.obtain();
			msg.what = MSG_SHARE;
			handler.sendMessage(msg);
		}

	}

	/**
	 * The signature is the MD5 of the raw fields in a fixed order (city, country, headimgurl,
	 * "wx", nickname, unionid|openid, province, sex, then the key). It is built before the
	 * nickname is URL-encoded, so it covers the unencoded nickname while App.Login receives the
	 * encoded one.
	 */
	private void loginUserResponse(UserInfo userInfo) {
		String sign = new StringBuffer(userInfo.city).append(userInfo.country).append(userInfo.headimgurl).append("wx").append(userInfo.nickname).append(userInfo.unionid + "|" + userInfo.openid).append(userInfo.province).append(userInfo.sex).append("SIGN_KEY_PLACEHOLDER").toString();

		try {
			// Encoding keeps quotes and other special characters in the nickname from breaking the
			// javascript: string built below.
			userInfo.nickname = URLEncoder.encode(userInfo.nickname, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer("javascript:App.Login(\"wx\",");
		buffer.append("\"" + userInfo.unionid + "|" + userInfo.openid + "\"").append(",").append("\"" + userInfo.nickname + "\"").append(",").append("\"" + userInfo.headimgurl + "\"").append(",").append("\"" + userInfo.country + "\"").append(",").append("\"" + userInfo.province + "\"").append(",").append("\"" + userInfo.city + "\"")
				.append(",").append("\"" + userInfo.sex + "\"").append(",").append("\"" + MathsUtil.GetMD5Code(sign) + "\")");
		TagUtil.TagDebug(buffer.toString());
		TagUtil.postErrorMsg("login_js", buffer.toString());

		browser.loadUrl(buffer.toString());
	}

	/**
	 * Parses the GetMobileList reply. If rlt is "OK", the Base64 list field decodes to JSON
	 * holding orderid and a list of {id, number}, and the contacts are inserted on a worker
	 * thread. Any other rlt closes pdb1 and calls App.ImportError with it. Any exception also
	 * closes pdb1.
	 */
	private void addFansResponse(String result) {
		try {
			JSONObject obj1 = new JSONObject(result);// 所有数据的json对象
			String flagString = obj1.optString("rlt");
			if (flagString.equals("OK")) {
				String s = obj1.optString("list");
				msgFlag = flagString;
				// Cleared so the first progress message (77) creates a fresh dialog and closes
				// pdb1.
				pdb = null;
				String jsonString = EncryptUtil.decryptBASE64(s);
				TagUtil.TagDebug("json str=" + jsonString);
				JSONObject obj2 = new JSONObject(jsonString);
				orderIdString = obj2.optString("orderid");

				final JSONArray array2 = obj2.optJSONArray("list");

				new Thread(new Runnable() {

					@Override
					public void run() {

						List<NumberInfo> list = new ArrayList<NumberInfo>();

						for (int i = 0; i < array2.length(); i++) {
							NumberInfo info = new NumberInfo();
							JSONObject obj3 = array2.optJSONObject(i);
							info.id = obj3.optInt("id");
							info.numberString = obj3.optString("number");
							list.add(info);
						}

						// An empty list inserts nothing and sends no completion message from here.
						if (list.size() > 0) {
							ContactsTool.insertContacts(activity, list, handler);
						}
					}
				}).start();
			} else {
				handler.sendEmptyMessage(CLOSE_PROGRESS);
				TagUtil.TagDebug("rlt=" + flagString);
				StringBuffer buffers = new StringBuffer("javascript:App.ImportError(\"" + flagString + "\")");
				TagUtil.TagDebug(buffers.toString());
				browser.loadUrl(buffers.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			TagUtil.TagDebug(e.toString());
			handler.sendEmptyMessage(CLOSE_PROGRESS);
		}
	}

	/**
	 * 提示弹出框
	 * 
	 * @param string
	 *            显示内容
	 * @param drawRes
	 *            图片ID
	 */
	protected void showToast(String string, int drawRes) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, null);
		ImageView image = layout.findViewById(R.id.imageview);
		if (drawRes != 0) {
			image.setVisibility(View.VISIBLE);
			image.setImageResource(drawRes);
		}
		image.setImageResource(drawRes);
		TextView text = layout.findViewById(R.id.textview);
		text.setText(string);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Tells the page the outcome: true gives App.Pay_Notify("success"), false gives
	 * App.Pay_Notify("error").
	 */
	private void notificationPay(boolean state) {
		if (state) {
			StringBuffer bufferPay = new StringBuffer("javascript:App.Pay_Notify(\"success\")");
			TagUtil.TagDebug(bufferPay.toString());
			browser.loadUrl(bufferPay.toString());
		} else {
			StringBuffer bufferPay = new StringBuffer("javascript:App.Pay_Notify(\"error\")");
			TagUtil.TagDebug(bufferPay.toString());
			browser.loadUrl(bufferPay.toString());
		}
	}

	/**
	 * On the pay-notify broadcast, reads the stored pay flag; only PAY_SUCCESS counts as success,
	 * and any other value reports "error".
	 */
	class PayReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("com.velvevex.pay_notify_action")) {
				int flag = new SettingParameter().getPayFlag();
				TagUtil.TagDebug(flag + "");
				if (flag == PAY_SUCCESS) {
					notificationPay(true);
				} else {
					notificationPay(false);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report session start and end to the analytics library as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Downloads are not saved in the app; the URL is handed to an external app with ACTION_VIEW,
	 * and the other arguments are ignored.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
