/*
 * Robolectric tests of Platform's public calls against the server from TestSupport, each starting
 * from a fresh initPlatform with one Rec registered for logins, data and commands. Rec turns each
 * callback into a short text in one list. take and next wait for the first entry with a given
 * prefix and remove it, so results are matched by kind and type rather than by arrival order.
 * noRequest checks that calls send nothing to the server.
 */
package cn.syrerel.platform;

import static cn.syrerel.platform.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.syrerel.platform.http.DataHandler;
import cn.syrerel.platform.listener.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	/**
	 * Expected prefix of every page and notify URL checked below, which is followed by an action
	 * number.
	 */
	private static final String URL = "http://service.platform.example/action/";

	/**
	 * Seeded from the clock so that names and phone numbers differ from run to run; the modulus
	 * keeps the value within the nine digits that phone() pads to.
	 */
	private static long seq = System.nanoTime() % 800_000_000L;

	private final Platform p = Platform.getInstance();

	private final Rec r = new Rec();

	private StandInServer server;

	private Activity act;

	/** Each result as kind, type, code, space, text: "L11 msg" is a platform login SUCCESS. */
	static class Rec implements LoginProcessListener, DataConfigureListener, CommandListener,
			PayProcessListener, CustomAvatarListener {
		/**
		 * For example, onCommandResult(1, 6, "ok") adds C61 ok, which take("C6", 1) later turns
		 * into ok.
		 */
		final List<String> ev = new ArrayList<>();
		public void onLoginResult(int c, int t, String m) { ev.add("L" + t + c + " " + m); }
		public void onDataResult(int c, int t, String d) { ev.add("D" + t + c + " " + d); }
		public void onCommandResult(int c, int t, String m) { ev.add("C" + t + c + " " + m); }
		public void onPaymentResult(int c, String m) { ev.add("P" + c + " " + m); }
		public void onAvatarResult(int c, String s) { ev.add("A" + c + " " + s); }
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Requests are counted before init so the wait below ends only after this init's own
		// request has been made.
		long t = count("/action/3");
		p.initPlatform(act);
		waitUntil(() -> count("/action/3") > t);
		// Rec is also passed directly as the pay and avatar listener in the tests that need one.
		p.registerLoginProcessListener(r);
		p.registerDataConfigureListener(r);
		p.registerCommandListener(r);
	}

	private long count(String path) {
		return server.requests().stream().filter(s -> s.endsWith(path)).count();
	}

	private String last() {
		List<String> l = server.requests();
		return l.get(l.size() - 1);
	}

	/** Waits for the first result starting with head, removes it and returns the rest. */
	private String take(String head, int code) throws InterruptedException {
		String s = next(head);
		// Only the character after the prefix is compared with the code, and the returned text
		// starts after the space that follows it.
		assertEquals(head + s, String.valueOf(code), s.substring(0, 1));
		return s.substring(2);
	}

	private String next(String head) throws InterruptedException {
		// The earliest entry with the prefix is taken, so repeated results of one kind and type
		// come out in arrival order.
		waitUntil(() -> r.ev.stream().anyMatch(s -> s.startsWith(head)));
		String s = r.ev.stream().filter(e -> e.startsWith(head)).findFirst().get();
		r.ev.remove(s);
		return s.substring(head.length());
	}

	private void noRequest(Runnable calls) throws InterruptedException {
		int n = server.requests().size();
		calls.run();
		// The sleep gives background requests time to reach the server, and idle runs the queued
		// main-thread callbacks before the counts are compared; listener results are not checked
		// here.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(n, server.requests().size());
	}

	private static String name() {
		return "pt" + (++seq);
	}

	private static String phone() {
		// Produces eleven digits, 13 followed by seq padded to nine; for example, seq 42 gives
		// 13000000042.
		return String.format("13%09d", ++seq);
	}

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<>();
		// Arguments are key and value pairs; an odd count would index past the end of the array.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private int login(String name, String pw) throws InterruptedException {
		assertTrue(p.loginWithAccount(name, pw));
		take("L1", SUCCESS);
		return p.getUserInfo().getUserID();
	}

	private void relogin(boolean sent, int id, int code) throws InterruptedException {
		assertTrue(sent);
		take("L1", code);
		if (code == SUCCESS) assertEquals(id, p.getUserInfo().getUserID());
	}

	private int[] listIds() {
		int[] ids = new int[p.getAccountCount()];
		for (int i = 0; i < ids.length; i++) ids[i] = p.getAccountAt(i).userID;
		return ids;
	}

	private Intent opened(String url) {
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra(WebViewActivity.EXTRA_URL));
		return i;
	}

	@Test
	public void initRestoresSavedAccountsAndOnlineConfigAndAsksServerTime() throws Exception {
		int id = login(name(), "pw");
		p.syncDataConfig(DATA_ONLINE_CONFIG);
		take("D4", SUCCESS);
		OnlineConfig cfg = p.getOnlineConfig();
		long t = count("/action/3");
		// A second init with an app id, a key and 9 drops the logged-in user but reloads the saved
		// accounts and the online config, which becomes a new object with an equal map.
		p.initPlatform(act, "app9", "key9", "9");
		waitUntil(() -> count("/action/3") > t);
		assertEquals("app9", p.getAppID());
		assertNull(p.getUserInfo());
		assertArrayEquals(new int[] {id}, listIds());
		assertNotSame(cfg, p.getOnlineConfig());
		assertEquals(cfg.map, p.getOnlineConfig().map);
	}

	@Test
	public void phoneRegistrationLogsInAndSavesTheAccountFirst() throws Exception {
		int old = login(name(), "pw");
		String ph = phone();
		// Phone registration asks for an SMS code first, and the server's smsCode gives the code
		// it sent.
		p.submitCommand(CMD_PHONE_REG_SMS, map(PARAM_PHONE, ph));
		take("C6", SUCCESS);
		p.phoneReg(ph, server.smsCode(ph), "pw2");
		take("L1", SUCCESS);
		assertEquals(ph, p.getUserInfo().getUserName());
		// The newly registered account is listed ahead of the older login.
		assertArrayEquals(new int[] {p.getUserInfo().getUserID(), old}, listIds());
	}

	@Test
	public void accountLoginFormsUseStoredOrGivenPasswords() throws Exception {
		String a = name(), b = name();
		// A failed login leaves no user and an empty session id, and loginWithUserInfo then
		// refuses to send.
		assertTrue(p.LoginAccountWithoutRegister(a, "bad"));
		take("L1", FAILURE);
		assertNull(p.getUserInfo());
		assertEquals("", p.getSessionID());
		assertFalse(p.loginWithUserInfo());
		int ia = login(a, "pa"), ib = login(b, "pb");
		p.initPlatform(act);
		// After re-init, autoLogin(false) logs in b, the most recent saved account.
		relogin(p.autoLogin(false), ib, SUCCESS);
		// Without a password the saved one is used; with a wrong one the login fails and the
		// current user stays b.
		relogin(p.loginWithUserID(ia), ia, SUCCESS);
		relogin(p.loginWithUserID(ib, "pb"), ib, SUCCESS);
		relogin(p.loginWithUserID(ia, "bad"), 0, FAILURE);
		assertEquals(ib, p.getUserInfo().getUserID());
		String s = p.getSessionID();
		relogin(p.loginWithUserInfo(), ib, SUCCESS);
		assertNotEquals(s, p.getSessionID());
		relogin(p.LoginAccountWithoutRegister(a, "pa"), ia, SUCCESS);
		assertFalse(p.loginWithUserID(-5));
		assertFalse(p.loginWithUserID(ia, ""));
		DataHandler noUser = new DataHandler(1);
		// setAnswer is package-private, so reflection gives the handler an answer that has a
		// session but UserID 0; that answer sets no user and leaves the saved list unchanged.
		ReflectionHelpers.callInstanceMethod(noUser, "setAnswer", ClassParameter.from(String.class,
				"{\"code\":1,\"sessionID\":\"s\",\"user\":{\"UserID\":0,\"UserName\":\"" + a + "\"}}"));
		p.setLoginUserInfoData(noUser, true);
		assertNull(p.getUserInfo());
		assertArrayEquals(new int[] {ia, ib}, listIds());
	}

	@Test
	public void recentListKeepsFiveNewestFirstWithoutRepeats() throws Exception {
		int[] ids = new int[6];
		// After six logins in a row, the first user is gone and the rest are listed newest first.
		for (int i = 0; i < 6; i++) ids[i] = login(name(), "pw");
		assertArrayEquals(new int[] {ids[5], ids[4], ids[3], ids[2], ids[1]}, listIds());
		// Logging in again moves ids[2] to the front without a second entry, and the order
		// survives re-init.
		relogin(p.loginWithUserID(ids[2]), ids[2], SUCCESS);
		assertArrayEquals(new int[] {ids[2], ids[5], ids[4], ids[3], ids[1]}, listIds());
		p.initPlatform(act);
		assertArrayEquals(new int[] {ids[2], ids[5], ids[4], ids[3], ids[1]}, listIds());
	}

	@Test
	public void guestLoginNeedsTheFlagAndComesBackWithTheSavedPassword() throws Exception {
		p.setGuestLogin(false);
		// With guest login off, both calls return false and send nothing.
		noRequest(() -> {
			assertFalse(p.guestLogin());
			assertFalse(p.autoLogin(false));
		});
		p.setGuestLogin(true);
		assertTrue(p.guestLogin());
		take("L1", SUCCESS);
		UserInfo g = p.getUserInfo();
		assertTrue(g.isGuestAccount());
		p.initPlatform(act);
		relogin(p.autoLogin(true), g.getUserID(), SUCCESS);
		String n = name();
		// A login with a new name after the guest session returns the guest's id, and the list
		// then holds that single account under the new name.
		assertEquals(g.getUserID(), login(n, "pw"));
		assertEquals(n, p.getUserInfo().getUserName());
		assertEquals(1, p.getAccountCount());
		assertEquals(n, p.getAccountAt(0).userName);
	}

	@Test
	public void thirdSdkLoginPerTypeLogsInWithoutEnteringTheRecentList() throws Exception {
		int[] types = {SDK_MOBILE_GAME, SDK_TELECOM_EGAME, SDK_XIAOMI, SDK_UC, SDK_ANZHI, SDK_HUAWEI,
				SDK_HUAWEI_NEW, SDK_OPPO, SDK_360, SDK_DUOKU, SDK_KK, SDK_LENOVO, SDK_GIONEE, SDK_BAIDU,
				SDK_COOLPAD, SDK_GFAN, SDK_WANDOUJIA, SDK_QQ, SDK_WEICHAT, SDK_1SDK, SDK_FriendPlay,
				SDK_DianYou, SDK_ZhuoYi};
		String u = name();
		HashMap<String, String> m = map(PARAM_UID, u, PARAM_SESSION, "s", PARAM_TOKEN, u, PARAM_SID, u,
				PARAM_PLAYERID, u, PARAM_GAMEAUTHSIGN, "g", PARAM_APPID, "a", PARAM_TS, "1",
				PARAM_TOKEN_SECRET, "t", PARAM_CODE, u, PARAM_OPENID, u, PARAM_CHANNELID, "c");
		Set<String> paths = new HashSet<>();
		// Each third-party type goes to its own path, reports as login type 2 and adds nothing to
		// the recent list; SDK_NULL fails.
		for (int t : types) {
			p.thirdSdkLogin(t, m);
			take("L2", SUCCESS);
			paths.add(last());
		}
		assertEquals(types.length, paths.size());
		assertNotNull(p.getUserInfo());
		assertEquals(0, p.getAccountCount());
		p.thirdSdkLogin(SDK_NULL, m);
		take("L2", FAILURE);
	}

	@Test
	public void commandsReachTheListenerAndAPasswordChangeIsStored() throws Exception {
		int id = login(name(), "old");
		String ph = phone();
		p.submitCommand(CMD_BIND_PHONE_SMS, map(PARAM_PHONE, ph));
		take("C1", SUCCESS);
		// A wrong SMS code fails the bind; the right code succeeds, and the session still works
		// for loginWithUserInfo.
		p.submitCommand(CMD_BIND_PHONE, map(PARAM_CODE, "000000x"));
		take("C2", FAILURE);
		p.submitCommand(CMD_BIND_PHONE, map(PARAM_CODE, server.smsCode(ph)));
		take("C2", SUCCESS);
		relogin(p.loginWithUserInfo(), id, SUCCESS);
		p.submitCommand(CMD_FIND_PWD_SMS, map(PARAM_PHONE, ph));
		take("C3", SUCCESS);
		p.submitCommand(CMD_FIND_PWD, map(PARAM_PHONE, ph, PARAM_CODE, server.smsCode(ph), PARAM_PASSWORD, "old"));
		take("C4", SUCCESS);
		p.submitCommand(CMD_FIND_PWD_EMAIL, map(PARAM_EMAIL, "a@b.cn"));
		take("C5", SUCCESS);
		p.submitCommand(CMD_FIND_PWD_EMAIL, map(PARAM_EMAIL, "ab.cn"));
		take("C5", FAILURE);
		p.submitCommand(CMD_CHANGE_PWD, map(PARAM_PASSWORD, "new"));
		take("C7", SUCCESS);
		// After CMD_CHANGE_PWD the old password is refused and the stored one works, before and
		// after re-init, so the change reached the saved account.
		relogin(p.loginWithUserID(id, "old"), id, FAILURE);
		relogin(p.loginWithUserID(id), id, SUCCESS);
		relogin(p.autoLogin(false), id, SUCCESS);
		p.initPlatform(act);
		relogin(p.loginWithUserID(id), id, SUCCESS);
		p.submitCommand(CMD_BIND_PHONE_SMS, map(PARAM_PHONE, ph));
		take("C1", SUCCESS);
		// Binding a phone with a password still lets a named account log in again from its
		// session, and lets a guest come back after re-init.
		p.submitCommand(CMD_BIND_PHONE, map(PARAM_CODE, server.smsCode(ph), PARAM_PASSWORD, "bind-new"));
		take("C2", SUCCESS);
		relogin(p.loginWithUserInfo(), id, SUCCESS);
		p.setGuestLogin(true);
		assertTrue(p.guestLogin());
		take("L1", SUCCESS);
		int guest = p.getUserInfo().getUserID();
		String gph = phone();
		p.submitCommand(CMD_BIND_PHONE_SMS, map(PARAM_PHONE, gph));
		take("C1", SUCCESS);
		p.submitCommand(CMD_BIND_PHONE, map(PARAM_CODE, server.smsCode(gph), PARAM_PASSWORD, "bind-new"));
		take("C2", SUCCESS);
		p.initPlatform(act);
		relogin(p.guestLogin(), guest, SUCCESS);

		p.submitCommand(CMD_ACTIVATION_CODE, map(PARAM_CODE, "NO-SUCH-CODE"));
		take("C8", FAILURE);
		JSONArray codes = new JSONArray(new String(Files.readAllBytes(
				new File(TestSupport.serverDir(), "data/activationcodes.json").toPath()), "UTF-8"));
		String used = null;
		// Tries the server's activation codes in order until one succeeds; using that code a
		// second time fails.
		for (int i = 0; i < codes.length() && used == null; i++) {
			p.submitCommand(CMD_ACTIVATION_CODE, map(PARAM_CODE, codes.getString(i)));
			if (next("C8").startsWith("1 ")) used = codes.getString(i);
		}
		assertNotNull(used);
		p.submitCommand(CMD_ACTIVATION_CODE, map(PARAM_CODE, used));
		take("C8", FAILURE);
		// An unknown command type still gets an answer, as FAILURE under its own type.
		p.submitCommand(99, map(PARAM_CODE, "x"));
		take("C99", FAILURE);
		// Null or empty parameters send nothing and report nothing, as the empty event list
		// confirms.
		noRequest(() -> {
			p.submitCommand(CMD_FIND_PWD_EMAIL, null);
			p.submitCommand(CMD_FIND_PWD_EMAIL, new HashMap<>());
		});
		assertTrue(r.ev.isEmpty());
	}

	@Test
	public void dataConfigTypesReachTheListenerAndTheAccountListIsReplaced() throws Exception {
		int a = login(name(), "pw");
		p.thirdSdkLogin(SDK_QQ, map(PARAM_OPENID, name(), PARAM_TOKEN, "t"));
		take("L2", SUCCESS);
		int q = p.getUserInfo().getUserID();
		assertArrayEquals(new int[] {a}, listIds());
		String servers = null;
		// Each data type answers with JSON object or array text; DATA_ACCOUNT_LIST replaces the
		// saved list with the server's, which now includes the third-party account.
		for (int t : new int[] {DATA_ACCOUNT_LIST, DATA_VERSION_UPDATE, DATA_SERVERLIST, DATA_ONLINE_CONFIG,
				DATA_APP_LIST, DATA_MESSAGE, DATA_RES_VERSION}) {
			p.syncDataConfig(t, map(PARAM_TYPE, "1"));
			String d = take("D" + t, SUCCESS);
			assertTrue(d, d.startsWith("[{") || d.startsWith("{\""));
			if (t == DATA_SERVERLIST) servers = d;
		}
		assertArrayEquals(new int[] {q, a}, listIds());
		p.initPlatform(act);
		assertArrayEquals(new int[] {q, a}, listIds());
		relogin(p.loginWithUserID(a), a, SUCCESS);
		final String kept = servers;
		// syncServerList(false) answers from the list fetched above, and the pay calls without
		// parameters fail; none of them sends a request, yet their results still arrive
		// afterwards.
		noRequest(() -> {
			p.syncServerList(false);
			p.syncDataConfig(DATA_PAY_ORDERID);
			p.syncDataConfig(DATA_GOOGLEPAY_NOTIFY);
		});
		assertEquals(kept, take("D3", SUCCESS));
		take("D7", FAILURE);
		take("D9", FAILURE);
		p.checkVersionUpdate();
		// checkVersionUpdate reports a data result of type 2 that has a ver field.
		assertTrue(new JSONObject(take("D2", SUCCESS)).has("ver"));
	}

	@Test
	public void payOrderIdPerTypeAndGoogleNotifyNeedsPayment() throws Exception {
		int[] types = {SDK_MOBILE_MM, SDK_MOBILE_GAME, SDK_UNICOM_WO, SDK_TELECOM_EGAME, SDK_GIONEE, SDK_1SDK,
				SDK_UUC, SDK_VIVO, SDK_HUAWEI, SDK_HUAWEI_NEW, SDK_ANZHI, SDK_UC, SDK_XIAOMI, SDK_OPPO, SDK_KK,
				SDK_DUOKU, SDK_360, SDK_LENOVO, SDK_BAIDU, SDK_COOLPAD, SDK_GFAN, SDK_WANDOUJIA, SDK_GOOGLE,
				SDK_WECHAT, SDK_ALIPAY, SDK_SIKAI, SDK_BAIDUSINGLE, SDK_PPS, SDK_FriendPlay, SDK_DianYou, SDK_ZhuoYi};
		login(name(), "pw");
		HashMap<String, String> m = map(PARAM_FEE, "6", PARAM_PACKAGEID, "88", PARAM_PRODUCTID, "88",
				PARAM_CONSUMECODE, "88", PARAM_ORDERCOUNT, "1", PARAM_UID, "u", PARAM_CHANNELID, "c");
		Set<String> paths = new HashSet<>();
		String order = null;
		for (int t : types) {
			p.getPayOrderId(t, m);
			JSONObject o = new JSONObject(take("D7", SUCCESS));
			// Each pay type answers as a type 7 data result that echoes package id 88.
			assertEquals(t + " " + o, "88", o.getString("packageid"));
			paths.add(last());
			if (t == SDK_GOOGLE) order = o.getString("orderid");
		}
		// Exactly two of the types share a request path, and every other type has its own.
		assertEquals(types.length - 1, paths.size());
		p.getPayOrderId(SDK_NULL, m);
		take("D7", FAILURE);

		HashMap<String, String> v = map("purchasedata", order, "signaturedata", "sig");
		p.verifyPayOrderNotify(SDK_GOOGLE, v);
		take("D9", FAILURE);
		// The Google notify fails until the server marks the order paid, then succeeds with the
		// order id in its data; the same data under OPPO fails.
		server.markPaid(order);
		p.verifyPayOrderNotify(SDK_GOOGLE, v);
		assertTrue(take("D9", SUCCESS).contains(order));
		p.verifyPayOrderNotify(SDK_OPPO, v);
		take("D9", FAILURE);

		p.getHuaWeiSign(map("amount", "6", "productName", "gold"));
		assertTrue(new JSONObject(take("D7", SUCCESS)).has("sign"));
		// Notify URLs are URL plus an action number for each type, and Google has none.
		assertEquals(URL + "221", Platform.getPayOrderNotifyUrl(SDK_UNICOM_WO));
		assertEquals(URL + "362", Platform.getPayOrderNotifyUrl(SDK_OPPO));
		assertEquals(URL + "342", Platform.getPayOrderNotifyUrl(SDK_360));
		assertNull(Platform.getPayOrderNotifyUrl(SDK_GOOGLE));
	}

	@Test
	public void loggedOutCallsSendAndOpenNothingButBadArgumentsThrow() throws Exception {
		HashMap<String, String> m = map(PARAM_FEE, "6");
		// Null and empty maps both throw, and so does a null activity.
		for (HashMap<String, String> bad : Arrays.asList(null, new HashMap<String, String>())) {
			assertThrows(RuntimeException.class, () -> p.getPayOrderId(SDK_GOOGLE, bad));
			assertThrows(RuntimeException.class, () -> p.verifyPayOrderNotify(SDK_GOOGLE, bad));
			assertThrows(RuntimeException.class, () -> p.getHuaWeiSign(bad));
		}
		assertThrows(RuntimeException.class, () -> p.webMobilePay(null, r));
		assertThrows(RuntimeException.class, () -> p.feedback(null));
		File f = File.createTempFile("avatar", ".png");
		// While no user is logged in, valid calls send no request, open no page and report
		// nothing.
		noRequest(() -> {
			p.getPayOrderId(SDK_GOOGLE, m);
			p.verifyPayOrderNotify(SDK_GOOGLE, m);
			p.getHuaWeiSign(m);
			p.uploadAvatarImage(f.getPath(), r);
			p.webMobilePay(act, r);
			p.webMobilePayWithPackageID("pk", act, r);
			p.webMobilePayBank(act, "6", r);
			p.webMobilePayHistory(act);
			p.feedback(act);
		});
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(r.ev.isEmpty());
	}

	@Test
	public void webPagesOpenWithTheSessionAndTheBridgeFinishesPayOnceAndRelogsIn() throws Exception {
		login(name(), "pw");
		// Every page URL carries the current session id as its first query parameter.
		String s = "?sessionid=" + p.getSessionID();
		Rec other = new Rec();
		p.webMobilePayWithPackageID("pk", act, other);
		opened(URL + "103" + s + "&packageid=pk");
		p.webMobilePayBank(act, "50", other);
		opened(URL + "102" + s + "&rdoAmount=50");
		p.webMobilePayHistory(act);
		opened(URL + "101" + s);
		p.feedback(act);
		opened(URL + "18" + s);
		p.webMobilePay(act, r);
		Intent pay = opened(URL + "100" + s);
		// An empty package id opens no page.
		p.webMobilePayWithPackageID("", act, other);
		assertNull(shadowOf(act).getNextStartedActivity());

		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
		// The WebView is the first child of the content view, and its NativeBridge object comes
		// from Robolectric's shadow.
		WebView view = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
		WebViewActivity.NativeBridge bridge =
				(WebViewActivity.NativeBridge) shadowOf(view).getJavascriptInterface("NativeBridge");
		String old = p.getSessionID();
		bridge.login();
		// bridge.login logs in again and reloads the page with the new session id.
		waitUntil(() -> !old.equals(p.getSessionID()));
		assertEquals(URL + "100?sessionid=" + p.getSessionID(), shadowOf(view).getLastLoadedUrl());
		// A failure from the page reaches the listener given to webMobilePay and finishes the
		// activity; a second payFinish reaches neither listener.
		bridge.payFinish("failure", "unpaid");
		assertEquals("unpaid", take("P", FAILURE));
		assertTrue(w.isFinishing());
		bridge.payFinish("success", "paid");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.ev.isEmpty());
		assertTrue(other.ev.isEmpty());
	}

	@Test
	public void avatarUploadThenDownloadGivesTheSameBytes() throws Exception {
		int id = login(name(), "pw");
		File f = File.createTempFile("avatar", ".png");
		// The bytes include zero, CR, LF and high values, so any text conversion during upload or
		// download would change them.
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, (byte) 0xff, 7};
		Files.write(f.toPath(), bytes);
		p.uploadAvatarImage(f.getPath() + ".missing", r);
		take("A", ERROR);
		p.uploadAvatarImage(f.getPath(), r);
		String url = take("A", SUCCESS);
		// The returned avatar address ends with the user id and .png, and the download lands at
		// getAvatarImagePathWithName for that id.
		assertTrue(url, url.endsWith("/" + id + ".png"));
		p.dowloadAvatarImageWithUserID(id, url, r);
		String path = take("A", SUCCESS);
		assertEquals(p.getAvatarImagePathWithName(String.valueOf(id)), path);
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
	}
}
