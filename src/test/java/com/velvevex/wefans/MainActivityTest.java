/*
 * Robolectric tests that start MainActivity and drive its page, title bar, JavaScript bridge,
 * payments, WeChat login and contact import through shadows and a local server. Helpers read the
 * last loaded URL, the title and the latest toast, and idle the main looper so posted messages
 * run; waitFor polls for results made on worker threads. The page hears back through javascript:
 * URLs loaded into the browser.
 */
package com.velvevex.wefans;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.*;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvevex.wefans.wxapi.*;

import example.fans.FansServer;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Each job, run from MainActivity as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Loaded when a payment fails; tests compare page() with it.
	 */
	private static final String PAY_ERROR = "javascript:App.Pay_Notify(\"error\")";
	private MainActivity activity;
	/**
	 * The bridge object the page sees under the name "client".
	 */
	private BaseActivity.JSObject client;

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		client = (BaseActivity.JSObject) shadowOf(activity.browser).getJavascriptInterface("client");
	}

	private String page() {
		return shadowOf(activity.browser).getLastLoadedUrl();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 400 polls 25 ms apart, about 10 s, idling the main looper each time so messages
		// posted from worker threads get handled.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(condition.call());
	}

	/**
	 * Child 1 of the title bar is the title text, between the back and refresh buttons.
	 */
	private String title() {
		return ((TextView) activity.titleView.getChildAt(1)).getText().toString();
	}

	private static String toast() {
		View view = ShadowToast.getLatestToast().getView();
		// Falls back to the shadow's text when the toast has no view, and otherwise reads
		// R.id.textview.
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.textview)).getText().toString();
	}

	private void assertReloads(Runnable action) {
		// Clearing the recorded URL lets a reload of the same address show up as a fresh load.
		ReflectionHelpers.setField(shadowOf(activity.browser), "lastUrl", null);
		action.run();
		idle();
		assertEquals("http://fans.example", page());
	}

	private Intent started() {
		// Idling first lets posted startActivity calls run; null means nothing was started.
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String base64(String text) throws Exception {
		// NO_WRAP keeps the encoding on one line for the bridge calls that take Base64 text.
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/**
	 * The UMENG_CHANNEL value qq_1024 must show up as extendid:1024 in the user agent. After 2 s
	 * of looper time, adview is hidden and the first view added to the decor view in the meantime
	 * must be visible.
	 */
	@Test
	public void startLoadsThePageWithItsUserAgentThenHidesTheSplash() {
		Bundle metaData = new Bundle();
		metaData.putString("UMENG_CHANNEL", "qq_1024");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.velvevex.wefans").applicationInfo.metaData = metaData;
		start();
		assertEquals("http://fans.example", page());
		String ua = activity.browser.getSettings().getUserAgentString();
		assertTrue(ua, ua.matches(".+/\\{imei:\\w+}/client-fans.example/\\{versionCode:1.6}/\\{extendid:1024}"));
		assertEquals(View.VISIBLE, activity.adviewLayout.getVisibility());
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int children = decor.getChildCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, activity.adviewLayout.getVisibility());
		assertEquals(View.VISIBLE, decor.getChildAt(children).getVisibility());
	}

	/**
	 * Progress below 100 shows the bar and the refresh spinner, and 100 hides both; of the titles
	 * received, only the first, 粉丝, must stick.
	 */
	@Test
	public void loadingShowsProgressAndTakesThePageTitle() {
		start();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
		View pb = activity.findViewById(R.id.pb);
		WebChromeClient chrome = shadowOf(activity.browser).getWebChromeClient();
		chrome.onProgressChanged(activity.browser, 40);
		assertTrue(pb.getVisibility() == View.VISIBLE && swipe.isRefreshing());
		chrome.onProgressChanged(activity.browser, 100);
		assertFalse(pb.getVisibility() == View.VISIBLE || swipe.isRefreshing());
		for (String title : new String[] { "粉丝", "", "微商加粉王" }) {
			chrome.onReceivedTitle(activity.browser, title);
		}
		assertEquals("粉丝", title());
	}

	/**
	 * Child 2 is refresh and child 0 is back. Idling 1 s after the scroll puts the first title tap
	 * outside the 300 ms window, so it only records the time; the second tap, with no clock
	 * change, counts as a double and scrolls to the top.
	 */
	@Test
	public void pullRefreshButtonDoubleTapAndBack() {
		start();
		Object swipe = activity.findViewById(R.id.swipe_container);
		assertReloads(() -> ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh());
		assertReloads(() -> activity.titleView.getChildAt(2).performClick());
		activity.browser.scrollTo(0, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.titleView.performClick();
		assertEquals(300, activity.browser.getScrollY());
		activity.titleView.performClick();
		assertEquals(0, activity.browser.getScrollY());
		activity.titleView.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * One back press only toasts a hint, and the activity keeps running.
	 */
	@Test
	public void firstBackPressAsksForASecond() {
		start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出应用", toast());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Same-host links load in the browser; fans.example.net is another host and goes to an outside
	 * viewer, as does a download, through ACTION_VIEW.
	 */
	@Test
	public void linksStayInsideAndDownloadsGoToTheViewer() {
		start();
		WebViewClient web = shadowOf(activity.browser).getWebViewClient();
		web.shouldOverrideUrlLoading(activity.browser, "http://fans.example/a");
		web.shouldOverrideUrlLoading(activity.browser, "http://fans.example.net/b");
		assertEquals("http://fans.example/a", page());
		assertEquals("http://fans.example.net/b", started().getDataString());
		shadowOf(activity.browser).getDownloadListener().onDownloadStart("http://fans.example/a.apk", "", "", "", 1);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW + "http://fans.example/a.apk", view.getAction() + view.getDataString());
	}

	/**
	 * share takes image, url, title and text; Share has a Base64 JSON form with pic and a
	 * five-argument form. Each must send the title as subject and the text plus url as text, and
	 * openWindow is checked by building the NewPageActivity it started.
	 */
	@Test
	public void bridgeRefreshTitleWindowsAndShares() throws Exception {
		start();
		assertReloads(() -> client.refresh());
		client.setTitle(base64("我的粉丝"));
		client.openWindow("http://fans.example/b");
		NewPageActivity page = Robolectric.buildActivity(NewPageActivity.class, started()).setup().get();
		assertEquals("我的粉丝", title());
		assertEquals("http://fans.example/b", shadowOf(page.browser).getLastLoadedUrl());
		client.share("a.png", "http://fans.example/1", "T1", "x");
		assertShared("T1 x http://fans.example/1");
		client.Share(base64("{\"text\":\"y\",\"pic\":\"p.png\",\"title\":\"T2\",\"url\":\"http://fans.example/2\"}"));
		assertShared("T2 y http://fans.example/2");
		client.Share("a.png", "b.png", "http://fans.example/3", "T3", "z");
		assertShared("T3 z http://fans.example/3");
		client.closeWindow("1");
		assertTrue(activity.isFinishing());
	}

	private void assertShared(String subjectAndText) {
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(subjectAndText, send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openQQChatsOnlyWhenQQIsInstalled() {
		start();
		client.openQQ("10001");
		assertEquals("请先安装手机QQ", toast());
		assertNull(started());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(activity.getPackageManager()).installPackage(qq);
		client.openQQ("10001");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", started().getDataString());
	}

	/**
	 * setResultStatusForTest sets the status PayTask reports: the default gives the error notice
	 * and 9000 a success one, and the finally block restores the default for later tests.
	 */
	@Test
	public void alipayTellsThePageItsResult() throws Exception {
		start();
		client.pay_for_alipay(base64("out_trade_no=\"1\""));
		waitFor(() -> PAY_ERROR.equals(page()));
		PayTask.setResultStatusForTest("9000");
		try {
			client.pay_for_alipay(base64("out_trade_no=\"2\""));
			waitFor(() -> page().contains("success"));
		} finally {
			PayTask.setResultStatusForTest("6001");
		}
	}

	/**
	 * The intent started by WeChat pay is replayed into WXPayEntryActivity: with no error code
	 * extra the page gets the error notice, and with code 0 the success one. With the second and
	 * last arguments blank, the payment must fail at once and start nothing.
	 */
	@Test
	public void wechatPayAnswersReachThePage() {
		start();
		client.pay_for_weixin("1900000109", "wx2014", "5K8264", "1412000000", "C380BE");
		Robolectric.buildActivity(WXPayEntryActivity.class, started()).setup();
		idle();
		assertEquals(PAY_ERROR, page());
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).setup();
		idle();
		assertEquals("javascript:App.Pay_Notify(\"success\")", page());
		client.pay_for_weixin("1900000109", "", "5K8264", "1412000000", "");
		assertNull(started());
		assertEquals(PAY_ERROR, page());
	}

	/**
	 * The login request's intent, fed back to WXEntryActivity with no success code, must dismiss
	 * the progress dialog and toast the failure.
	 */
	@Test
	public void refusedWechatLoginClosesTheDialogAndToasts() {
		start();
		client.wechat_login();
		Intent callback = started();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(WXEntryActivity.class, callback).setup();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("抱歉，授权失败", toast());
	}

	/**
	 * A LOGIN_SUCCESS message must reach the page as App.Login with "wx", unionid|openid, the
	 * URL-encoded UTF-8 nickname, the empty optional fields, sex 0 and the sign.
	 */
	@Test
	public void loginSuccessGivesThePageTheSignedUser() {
		start();
		UserInfo user = new UserInfo();
		user.openid = "o";
		user.unionid = "u";
		user.nickname = "小王";
		user.headimgurl = user.country = user.province = user.city = "";
		activity.handler.obtainMessage(BaseActivity.LOGIN_SUCCESS, user).sendToTarget();
		idle();
		// the sign is md5("wx小王u|o0SIGN_KEY_PLACEHOLDER")
		assertEquals("javascript:App.Login(\"wx\",\"u|o\",\"%E5%B0%8F%E7%8E%8B\",\"\",\"\",\"\",\"\",\"0\",\"ab8654dd56e2aae4fc1fa49bf3aa0e73\")", page());
	}

	/**
	 * Port 0 lets FansServer pick a free port, and pointing the http proxy properties at it sends
	 * plain-HTTP requests there; WRITE_CONTACTS is granted before start.
	 */
	private FansServer serve() throws Exception {
		FansServer server = new FansServer(0, Arrays.asList("13800000001", "13800000002"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
		start();
		return server;
	}

	/**
	 * Each of the two served numbers makes three inserts: raw contact, name row and phone row.
	 * Index 5 is therefore the second number's phone row, whose data1 holds the number.
	 */
	@Test
	public void importAddsTheServersNumbersAndReportsSuccess() throws Exception {
		FansServer server = serve();
		try {
			client.GetMobileList(7, "1700000000");
			waitFor(() -> "success".equals(server.getOutcome("1001")));
			waitFor(() -> ShadowToast.getLatestToast() != null && "导入完成".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
			assertEquals("13800000002", inserts.get(5).getContentValues().getAsString("data1"));
		} finally {
			server.stop();
		}
	}

	/**
	 * Once WRITE_CONTACTS is denied, an import must end with a toast and no dialog showing.
	 */
	@Test
	public void importErrorsReachThePageAndNoPermissionSendsNothing() throws Exception {
		FansServer server = serve();
		try {
			// '+' in the unescaped timestamp reads as a space: the sign fails
			client.GetMobileList(7, "17+1");
			waitFor(() -> "javascript:App.ImportError(\"SignError\")".equals(page()));
		} finally {
			server.stop();
		}
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
		client.GetMobileList(7, "1700000000");
		idle();
		assertEquals("请先开启应用读取联系人权限", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The cursor returns raw contact ids 11 and 12, so ClearImportData must delete two URIs and
	 * report 2 to both the page and the toast.
	 */
	@Test
	public void clearDeletesEveryContact() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
		start();
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(RawContacts._ID));
		cursor.setResults(new Object[][] { { 11L }, { 12L } });
		shadowOf(activity.getContentResolver()).setCursor(RawContacts.CONTENT_URI, cursor);
		client.ClearImportData();
		waitFor(() -> "javascript:App.ClearOver(\"2\")".equals(page()));
		assertEquals(2, shadowOf(activity.getContentResolver()).getDeletedUris().size());
		assertEquals("成功清除2条数据", toast());
	}
}
