/*
 * Robolectric tests that launch Pof2Game on a fixed screen and check its bridges: the 360 buy flow
 * through TszAlipayActivity, login against a TestServer, the quit dialog, web and text overlays,
 * device data, the storage path and MyClient fetches. Outcomes are read mostly from log lines
 * captured by ShadowLog. Matrix's static setPaid and setLoginErrno switches steer each case and
 * are reset after every test.
 */
package com.privelin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.privelin.game.Pof2Game;
import com.privelin.lua.MyLua;
import com.privelin.network.MyClient;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import testutil.TestServer;

/**
 * The 360x640dp xhdpi screen is 720x1280 pixels, which the pixel sizes asserted below assume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameShellTest {
	private ActivityController<Pof2Game> controller;
	private Pof2Game game;

	@Before
	public void launch() {
		// setup runs the activity through create, start and resume, so launch work has already
		// happened when each test starts.
		controller = Robolectric.buildActivity(Pof2Game.class).setup();
		game = controller.get();
	}

	/**
	 * The Matrix switches are static and outlive the activity, so they are reset here to keep the
	 * tests independent.
	 */
	@After
	public void resetSdk() {
		Matrix.setPaid(false);
		Matrix.setLoginErrno(0);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	private FrameLayout frame() {
		return (FrameLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper, then the engine's GL thread, until both are idle. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
	}

	@Test
	public void launchStartsPaymentFrameAndAnalytics() {
		// Launch logs exactly one startup callback with errno 0 and one init line for each
		// analytics service.
		assertEquals(List.of("matrix startup callback,result is {\"errno\":0}"), logs("PaymentFrameClass"));
		assertEquals(List.of("init YOUR_TALKINGDATA_APP_ID default_1"), logs("TalkingDataAppCpa"));
		assertEquals(List.of("initialize YOUR_AVOS_APP_ID"), logs("AVOSCloud"));
		assertEquals(1, logs("AVAnalytics").size());
		assertEquals(0, frame().getChildCount());
	}

	/** Opens the pay page the way Pof2Game.buy does and hands its answer back to the game. */
	private TszAlipayActivity buy(int whichButton) {
		// The arguments are product 7, price 6, bill "bill-1", title "60钻石" and charId 42; the
		// dialog text checked below is built from the price and the title.
		Pof2Game.buy(7, 6, "bill-1", "60钻石", 42);
		idle();
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// Fully qualified because org.robolectric.annotation.Config is imported under the same
		// simple name.
		assertEquals(com.privelin.payment.Config.PAY360_REQ, started.requestCode);
		TszAlipayActivity pay = Robolectric.buildActivity(TszAlipayActivity.class, started.intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("充值6元,获得60钻石", shadowOf(dialog).getMessage().toString());
		dialog.getButton(whichButton).performClick();
		idle();
		assertTrue(pay.isFinishing());
		// Robolectric does not route results between activities, so the pay screen's result code
		// and intent are handed to the game by hand.
		shadowOf(game).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		idle();
		return pay;
	}

	@Test
	public void buyPaysThrough360AndReportsToLua() {
		// The id set here reaches the SDK as qihoo_user_id, and setPaid(true) makes the pay end
		// with RESULT_OK.
		UserInfo.getInstance().setId("42");
		Matrix.setPaid(true);
		TszAlipayActivity pay = buy(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(42, pay.charId);
		Intent payIntent = pay.getPayIntent();
		// Price 6 becomes amount "600", a hundredfold, while product 7 becomes product_id "7".
		assertEquals("600", payIntent.getStringExtra("amount"));
		assertEquals("7", payIntent.getStringExtra("product_id"));
		assertEquals("bill-1", payIntent.getStringExtra("app_order_id"));
		assertEquals("42", payIntent.getStringExtra("qihoo_user_id"));
		// Entry 0 is the init line from launch, so the paid buy's onCustEvent1 follows at index 1.
		assertEquals(List.of("onCustEvent1"), logs("TalkingDataAppCpa").subList(1, 2));
		// The pay result reaches Lua on the GL thread, not on the main thread.
		assertEquals(List.of("payResultCallBack() on GLThread"), logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void unpaidOrCancelledBuyEndsCanceledAndStillReachesLua() {
		// Without setPaid, both the confirm button and the cancel button end with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(buy(DialogInterface.BUTTON_POSITIVE)).getResultCode());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(buy(DialogInterface.BUTTON_NEGATIVE)).getResultCode());
		// Only the init line from launch is logged, so failed buys send no analytics event, yet
		// Lua gets one callback per buy.
		assertEquals(1, logs("TalkingDataAppCpa").size());
		assertEquals(List.of("payResultCallBack() on GLThread", "payResultCallBack() on GLThread"), logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void loginAsksGameServerAndHandsTokenToLua() throws Exception {
		try (TestServer server = new TestServer(
				"{\"ret\":[{\"success\":1,\"info\":\"\",\"data\":{\"access_token\":\"tok\",\"user\":{\"id\":\"42\",\"name\":\"小明\"}}}]}")) {
			Pof2Game.setDomain(server.url());
			Pof2Game.setAppVersion("1.2");
			Pof2Game.accountLogin();
			idle();
			// Each request is recorded as URI, a space, then the body: the login is a query on "/"
			// with an empty body that carries the version and a 36-character code of hex digits
			// and dashes.
			assertTrue(server.requests.get(0).matches("/\\?cmd=1003&app=1.2&code=[0-9a-f-]{36} "));
			assertEquals("tok", UserInfo.getInstance().getAccessToken());
			assertEquals("小明", UserInfo.getInstance().getName());
			assertEquals(List.of("tszLogin(tok,42) on GLThread"), logs("Cocos2dxLuaJavaBridge"));
			// A successful login also starts TransactionActivity, which finishes itself once the
			// loopers run.
			Intent transaction = shadowOf(game).getNextStartedActivity();
			TransactionActivity page = Robolectric.buildActivity(TransactionActivity.class, transaction).setup().get();
			idle();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void failedLoginGivesNoCallback() throws Exception {
		try (TestServer server = new TestServer("{\"ret\":[{\"success\":0,\"info\":\"bad code\"}]}",
				"{\"ret\":[{\"success\":0,\"info\":\"no code\"}]}")) {
			Pof2Game.setDomain(server.url());
			Pof2Game.accountLogin();
			// A nonzero SDK login errno still sends the request to the server, but with code=null.
			Matrix.setLoginErrno(4010201);
			Pof2Game.accountLogin();
			assertTrue(server.requests.get(1).contains("code=null"));
			// downUrl has no listener, so the third login fails to connect.
			Pof2Game.setDomain(TestServer.downUrl());
			Matrix.setLoginErrno(0);
			Pof2Game.accountLogin();
			idle();
			// None of the three attempts reaches Lua or starts an activity.
			assertEquals(List.of(), logs("Cocos2dxLuaJavaBridge"));
			assertNull(shadowOf(game).getNextStartedActivity());
		}
	}

	@Test
	public void backKeyAndLogoutAskToQuitAndKillAfterDestroy() {
		// Back is consumed and opens the quit dialog; its negative button answers the quit
		// callback with which 0 and keeps the game running.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("mQuitCallback, data is {\"which\":0}", logs("PaymentFrameClass").get(1));
		assertFalse(game.isFinishing());
		Pof2Game.accountLogout();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
		// Finishing alone does not kill the process; the kill follows only once destroy has run.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		controller.pause().stop().destroy();
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void webViewIsPlacedByDesignScaleAndKeepsLinksInside() {
		// Design units scale by 2.25 here: x 40 becomes a left margin of 90, width 160 becomes 360
		// and height 240 becomes 540.
		game.openWebView("http://news.test/a", 40, 100, 160, 240);
		WebView web = (WebView) frame().getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(360, params.width);
		assertEquals(540, params.height);
		assertEquals(90, params.leftMargin);
		assertEquals(425, params.topMargin);
		assertEquals("http://news.test/a", shadowOf(web).getLastLoadedUrl());
		// Both links are intercepted. The http one loads in the same view, and the tel: one does
		// not, so the last loaded URL stays b.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.test/b"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("http://news.test/b", shadowOf(web).getLastLoadedUrl());
		game.removeWebView();
		assertEquals(0, frame().getChildCount());
		// openURL leaves the game through an external ACTION_VIEW intent instead of the overlay.
		Pof2Game.openURL("http://news.test/c");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.test/c", view.getDataString());
	}

	@Test
	public void textInputIsShownEditedAndRemoved() {
		game.showTextView(160, 100);
		EditText edit = (EditText) frame().getChildAt(0);
		assertEquals(360, edit.getLayoutParams().width);
		assertEquals(640, edit.getLayoutParams().height);
		// The text goes through the game's setter and getter, while the hint is read off the view
		// itself.
		game.setEditText("海贼");
		game.setEditHint("名字");
		assertEquals("海贼", game.getEditText());
		assertEquals("名字", edit.getHint().toString());
		game.removeEditView();
		assertEquals(0, frame().getChildCount());
	}

	@Test
	public void deviceInfoComesFromTheDevice() {
		shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86001");
		assertEquals("86001", Pof2Game.getDeviceID());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("00:11:22:33:44:55", Pof2Game.getMacID());
		assertEquals("android", MyLua.platform());
	}

	@Test
	public void phonePathUsesExternalStorageWhenMounted() {
		// With storage unmounted, the path falls back to the app's files directory; once storage
		// is mounted it moves to external storage, each with "/pof2/" appended.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(game.getFilesDir() + "/pof2/", Pof2Game.getPhonePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pof2/", Pof2Game.getPhonePath());
		assertFalse(game.isFinishing());
	}

	@Test
	public void serverFetchGivesFirstRetElementOrNull() throws Exception {
		try (TestServer server = new TestServer("{\"ret\":[\"order-1\",\"order-2\"]}")) {
			// executeGet returns the first element of the answer's ret array, here "order-1".
			assertEquals("order-1", MyClient.executeGet(server.url() + "?cmd=2001"));
			// The trailing space is TestServer's separator before an empty body.
			assertEquals("/?cmd=2001 ", server.requests.get(0));
		}
		// An unreachable server and answers that are not JSON or lack ret all give null.
		assertNull(MyClient.executeGet(TestServer.downUrl()));
		assertNull(MyClient.getOrderInfo("not json"));
		assertNull(MyClient.getOrderInfo("{\"info\":\"\"}"));
	}
}
