/*
 * Turns each platform call into one HttpRequestAgent request tagged with a context id and, as that
 * request's DataListener, gets the answer back in onDataFinished. The id picks the handling: above
 * CTX_CMD_BASE it is a command, above CTX_DATA_BASE a data type, otherwise one of the fixed ids
 * for server time, the logins and the sign request. A successful answer first updates Platform or
 * the cached server list, then the result goes to whichever listener Platform holds at that
 * moment. Answers can arrive on another thread, which is why the two shared fields are volatile.
 */
package cn.syrerel.platform;

import static cn.syrerel.platform.Constants.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.syrerel.platform.http.DataHandler;
import cn.syrerel.platform.http.DataListener;
import cn.syrerel.platform.listener.CommandListener;
import cn.syrerel.platform.listener.DataConfigureListener;
import cn.syrerel.platform.listener.LoginProcessListener;
import cn.syrerel.platform.util.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the platform's requests and routes each answer, by its context id, to Platform and to the
 * registered listener.
 */
final class BackgroundTask implements DataListener {

	/**
	 * Fixed ids stay below CTX_DATA_BASE so onDataFinished can tell them apart from data and
	 * command ids.
	 */
	private static final int CTX_SERVER_TIME = 1;
	private static final int CTX_ACCOUNT_LOGIN = 2;
	private static final int CTX_ACCOUNT_MERGE = 3;
	private static final int CTX_GUEST_LOGIN = 4;
	private static final int CTX_PHONE_REG = 5;
	/**
	 * The two SDK login ids differ only in whether the answer updates the saved account;
	 * onDataFinished turns the id back into that flag.
	 */
	private static final int CTX_SDK_LOGIN = 6;
	private static final int CTX_SDK_LOGIN_UPDATE = 7;
	private static final int CTX_WEBVIEW_LOGIN = 8;
	/** Fixed by HttpRequestAgent.requestHuaWeisign. */
	private static final int CTX_HUAWEI_SIGN = 18;
	/** Plus a DATA_ value; the pay answers use DATA_PAY_ORDERID and DATA_GOOGLEPAY_NOTIFY. */
	private static final int CTX_DATA_BASE = 100;
	/** Plus a CMD_ value. */
	private static final int CTX_CMD_BASE = 200;

	/**
	 * Supplies the session id, the current user and the listeners, and receives the user, account
	 * list, online config and password updates.
	 */
	private final Platform platform;

	/**
	 * Text of the last successful server-list answer; null until one arrives. It is only replaced,
	 * never cleared, and a failed answer leaves it as it was.
	 */
	private volatile String serverListText;

	/**
	 * Listener of the one pending web view login; a second loginWebview before the answer replaces
	 * the first listener.
	 */
	private volatile LoginProcessListener webviewLoginListener;

	BackgroundTask(Platform platform) {
		this.platform = platform;
	}

	/**
	 * Nothing is reported to a listener; a successful answer only sets RuntimeData's time offset.
	 */
	void initServerTime() {
		HttpRequestAgent.syncServerTime(CTX_SERVER_TIME, this);
	}

	void syncServerList(boolean force) {
		String kept = serverListText;
		// Without force, a cached list is reported at once, on the caller's thread, and no request
		// is sent; otherwise a request goes out whose successful answer refills the cache.
		if (!force && kept != null) {
			dataResult(SUCCESS, DATA_SERVERLIST, kept);
		} else {
			HttpRequestAgent.syncServerList(false, dataCtx(DATA_SERVERLIST), this);
		}
	}

	/**
	 * Each supported type sends one request under dataCtx(dataType), and the answer returns
	 * through onDataConfigFinished; an unknown type reports FAILURE at once under its own type.
	 */
	void syncDataConfig(int dataType, HashMap<String, String> params) {
		int ctx = dataCtx(dataType);
		switch (dataType) {
			case DATA_ACCOUNT_LIST:
				HttpRequestAgent.requestAccountList(ctx, this);
				break;
			case DATA_VERSION_UPDATE:
				HttpRequestAgent.syncAppVersion(ctx, this);
				break;
			case DATA_SERVERLIST:
				// An explicit request for the server list always skips the cache.
				syncServerList(true);
				break;
			case DATA_ONLINE_CONFIG:
				HttpRequestAgent.syncOnlineConfig(ctx, this);
				break;
			case DATA_APP_LIST:
				HttpRequestAgent.syncAppRecommend(ctx, this);
				break;
			case DATA_MESSAGE:
				// The message request gets the type parameter, or null when params is null.
				HttpRequestAgent.syncMessage(params == null ? null : params.get(PARAM_TYPE), ctx, this);
				break;
			case DATA_RES_VERSION:
				HttpRequestAgent.syncAppResVersion(orEmpty(params), ctx, this);
				break;
			default:
				dataResult(FAILURE, dataType, "不支持的数据类型");
				break;
		}
	}

	/**
	 * Returns false without sending anything or calling any listener when either value is empty;
	 * true only means the request was sent, and the result later reaches loginProcessListener.
	 */
	boolean accountLogin(String userName, String password) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			return false;
		}
		HttpRequestAgent.requestLogin(userName, password, CTX_ACCOUNT_LOGIN, this);
		return true;
	}

	boolean accountMerge(String userName, String password) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			return false;
		}
		HttpRequestAgent.requestLoginMerge(userName, password, CTX_ACCOUNT_MERGE, this);
		return true;
	}

	/**
	 * Always returns true; Platform's saved guest password goes with the request as it is.
	 */
	boolean guestLogin() {
		HttpRequestAgent.requestGuestLogin(platform.getSavedGuestPassword(), CTX_GUEST_LOGIN, this);
		return true;
	}

	void phoneReg(String phone, String smsCode, String password) {
		HttpRequestAgent.requestPhoneReg(phone, smsCode, password, CTX_PHONE_REG, this);
	}

	/**
	 * The params missing a key pass null for it to the request; an unknown sdkType reports FAILURE
	 * under LOGIN_THIRD at once.
	 */
	void sdkLogin(int sdkType, HashMap<String, String> params, boolean updateAccount) {
		HashMap<String, String> p = orEmpty(params);
		int ctx = updateAccount ? CTX_SDK_LOGIN_UPDATE : CTX_SDK_LOGIN;
		switch (sdkType) {
			case SDK_MOBILE_GAME:
				HttpRequestAgent.requestMobileGameLogin(p.get(PARAM_UID), p.get(PARAM_SESSION), ctx, this);
				break;
			case SDK_TELECOM_EGAME:
				HttpRequestAgent.requestEGameLogin(p.get(PARAM_TOKEN), ctx, this);
				break;
			case SDK_XIAOMI:
				HttpRequestAgent.requestXiaoMiLogin(p.get(PARAM_UID), p.get(PARAM_SESSION), ctx, this);
				break;
			case SDK_UC:
				HttpRequestAgent.requestUCLogin(p.get(PARAM_SID), ctx, this);
				break;
			case SDK_ANZHI:
				HttpRequestAgent.requestAnzhiLogin(p.get(PARAM_SID), ctx, this);
				break;
			case SDK_HUAWEI:
				HttpRequestAgent.requestHuaweiLogin(p.get(PARAM_PLAYERID), p.get(PARAM_GAMEAUTHSIGN),
					p.get(PARAM_APPID), p.get(PARAM_TS), ctx, this);
				break;
			case SDK_HUAWEI_NEW:
				HttpRequestAgent.requestHuaweiLoginNew(p, ctx, this);
				break;
			case SDK_OPPO:
				HttpRequestAgent.requestOppoLogin(p.get(PARAM_TOKEN), p.get(PARAM_TOKEN_SECRET), ctx, this);
				break;
			case SDK_360:
				HttpRequestAgent.request360Login(p.get(PARAM_TOKEN), ctx, this);
				break;
			case SDK_DUOKU:
				HttpRequestAgent.requestDuokuLogin(p.get(PARAM_UID), p.get(PARAM_SESSION), ctx, this);
				break;
			case SDK_KK:
				HttpRequestAgent.requestKKLogin(p.get(PARAM_UID), p.get(PARAM_TOKEN), ctx, this);
				break;
			case SDK_LENOVO:
				HttpRequestAgent.requestLenovoLogin(p.get(PARAM_TOKEN), ctx, this);
				break;
			case SDK_GIONEE:
				HttpRequestAgent.requestGioneeLogin(p.get(PARAM_TOKEN), ctx, this);
				break;
			case SDK_BAIDU:
				HttpRequestAgent.requestBaiduLogin(p.get(PARAM_TOKEN), p.get(PARAM_UID), ctx, this);
				break;
			case SDK_COOLPAD:
				HttpRequestAgent.requestCoolpadLogin(p.get(PARAM_CODE), ctx, this);
				break;
			case SDK_GFAN:
				HttpRequestAgent.requestGfanLogin(p.get(PARAM_TOKEN), ctx, this);
				break;
			case SDK_WANDOUJIA:
				HttpRequestAgent.requestWandoujiaLogin(p.get(PARAM_TOKEN), p.get(PARAM_UID), ctx, this);
				break;
			case SDK_QQ:
				HttpRequestAgent.requestQQLogin(p.get(PARAM_TOKEN), p.get(PARAM_OPENID), ctx, this);
				break;
			case SDK_WEICHAT:
				HttpRequestAgent.requestWeiChatLogin(p.get(PARAM_CODE), p.get(PARAM_OPENID), ctx, this);
				break;
			case SDK_1SDK:
				HttpRequestAgent.request1SDKLogin(p.get(PARAM_APPID), p.get(PARAM_CHANNELID),
					p.get(PARAM_TOKEN), p.get(PARAM_UID), ctx, this);
				break;
			case SDK_FriendPlay:
				HttpRequestAgent.requestFriendPlayLogin(p.get(PARAM_TOKEN), p.get(PARAM_UID), ctx, this);
				break;
			case SDK_DianYou:
				HttpRequestAgent.requestDianYouLogin(p.get(PARAM_TOKEN), p.get(PARAM_UID), ctx, this);
				break;
			case SDK_ZhuoYi:
				HttpRequestAgent.requestZhuoYiLogin(p.get(PARAM_OPENID), p.get(PARAM_TOKEN), ctx, this);
				break;
			default:
				loginResult(platform.loginProcessListener, FAILURE, LOGIN_THIRD, "不支持的登录类型");
				break;
		}
	}

	/**
	 * A command travels as CTX_CMD_BASE plus its type, so type 3 is sent as 203 and comes back as
	 * 3. The session is read when the request is sent, so it is null if nobody is logged in.
	 */
	void submitCommand(int cmdType, HashMap<String, String> params) {
		HashMap<String, String> p = orEmpty(params);
		String session = platform.sessionId;
		int ctx = CTX_CMD_BASE + cmdType;
		switch (cmdType) {
			case CMD_BIND_PHONE_SMS:
				HttpRequestAgent.requestBindphoneSms(p.get(PARAM_PHONE), session, ctx, this);
				break;
			case CMD_BIND_PHONE:
				HttpRequestAgent.requestBindPhone(p.get(PARAM_CODE), p.get(PARAM_PASSWORD), session, ctx, this);
				break;
			case CMD_FIND_PWD_SMS:
				HttpRequestAgent.requestFindpwdSms(p.get(PARAM_PHONE), ctx, this);
				break;
			case CMD_FIND_PWD:
				HttpRequestAgent.requestFindpwd(p.get(PARAM_PHONE), p.get(PARAM_CODE), p.get(PARAM_PASSWORD), ctx, this);
				break;
			case CMD_FIND_PWD_EMAIL:
				HttpRequestAgent.requestFindpwdEmail(p.get(PARAM_EMAIL), ctx, this);
				break;
			case CMD_PHONE_REG_SMS:
				HttpRequestAgent.requestPhoneRegSms(p.get(PARAM_PHONE), ctx, this);
				break;
			case CMD_CHANGE_PWD:
				// The old password is the current user's decrypted one, or null when there is no
				// user or no known password.
				UserInfo user = platform.userInfo;
				HttpRequestAgent.requestChangepwd(user == null ? null : user.getPassword(), p.get(PARAM_PASSWORD), session, ctx, this);
				break;
			case CMD_ACTIVATION_CODE:
				HttpRequestAgent.requestSubmitActivationCode(p.get(PARAM_CODE), session, ctx, this);
				break;
			default:
				commandResult(FAILURE, cmdType, "不支持的命令");
				break;
		}
	}

	/**
	 * Every pay type uses the same DATA_PAY_ORDERID context, so each answer, and the FAILURE for
	 * an unknown type, arrives as that data type whatever payType was.
	 */
	void getPayOrderId(int payType, HashMap<String, String> params) {
		HashMap<String, String> p = orEmpty(params);
		String fee = p.get(PARAM_FEE);
		String pkg = p.get(PARAM_PACKAGEID);
		String s = platform.sessionId;
		int ctx = dataCtx(DATA_PAY_ORDERID);
		switch (payType) {
			case SDK_MOBILE_MM:
				HttpRequestAgent.requestMobileMMPayOrderId(p.get(PARAM_PRODUCTID), p.get(PARAM_ORDERCOUNT), s, ctx, this);
				break;
			case SDK_MOBILE_GAME:
				HttpRequestAgent.requestMobileGamePayOrderId(p.get(PARAM_CONSUMECODE), s, ctx, this);
				break;
			case SDK_UNICOM_WO:
				// This type also sends the device's IPv4 address and MAC address, each "" when it
				// cannot be read.
				HttpRequestAgent.requestUnicomwoPayOrderId(deviceIpAddress(),
					RuntimeData.getInstance().getMacAddress(), p.get(PARAM_CONSUMECODE), s, ctx, this);
				break;
			case SDK_TELECOM_EGAME:
				HttpRequestAgent.requestTelecomEgamePayOrderId(fee, pkg, s, p.get(PARAM_ISCHILD), ctx, this);
				break;
			case SDK_GIONEE:
				HttpRequestAgent.requestGioneePayOrderId(p.get(PARAM_UID), fee, pkg, s, ctx, this);
				break;
			case SDK_1SDK:
				HttpRequestAgent.request1SDKPayOrderId(fee, pkg, p.get(PARAM_CHANNELID), s, ctx, this);
				break;
			case SDK_UUC:
				HttpRequestAgent.requestUUCOrderId(pkg, s, ctx, this);
				break;
			case SDK_VIVO:
				HttpRequestAgent.requestVIVOOrderId(fee, pkg, p.get("orderTitle"), s, ctx, this);
				break;
			case SDK_HUAWEI:
			// Both of these pay types send the same order request.
			case SDK_HUAWEI_NEW:
				HttpRequestAgent.requestHuaweiPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_ANZHI:
				HttpRequestAgent.requestAnzhiPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_UC:
				HttpRequestAgent.requestUCPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_XIAOMI:
				HttpRequestAgent.requestXiaoMiPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_OPPO:
				HttpRequestAgent.requestOppoPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_KK:
				HttpRequestAgent.requestKKPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_DUOKU:
				HttpRequestAgent.requestDuokuPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_360:
				HttpRequestAgent.request360PayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_LENOVO:
				HttpRequestAgent.requestLenovoPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_BAIDU:
				HttpRequestAgent.requestBaiduPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_COOLPAD:
				HttpRequestAgent.requestCoolpadPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_GFAN:
				HttpRequestAgent.requestGfanPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_WANDOUJIA:
				HttpRequestAgent.requestWandoujiaPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_GOOGLE:
				HttpRequestAgent.requestGooglePayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_WECHAT:
				HttpRequestAgent.requestWechatPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_ALIPAY:
				HttpRequestAgent.requestAliPayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_SIKAI:
				HttpRequestAgent.requestSIKAIOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_BAIDUSINGLE:
				HttpRequestAgent.requestBAIDUSINGLEOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_PPS:
				HttpRequestAgent.requestPPSOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_FriendPlay:
				HttpRequestAgent.requestFriendPlayOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_DianYou:
				HttpRequestAgent.requestDianYouOrderId(fee, pkg, s, ctx, this);
				break;
			case SDK_ZhuoYi:
				HttpRequestAgent.requestZhuoYiOrderId(fee, pkg, s, ctx, this);
				break;
			default:
				dataResult(FAILURE, DATA_PAY_ORDERID, "不支持的支付类型");
				break;
		}
	}

	/**
	 * Only one pay type sends a notify check; any other reports FAILURE at once under
	 * DATA_GOOGLEPAY_NOTIFY.
	 */
	void verifyPayOrderNotify(int payType, HashMap<String, String> params) {
		if (payType == SDK_GOOGLE) {
			HashMap<String, String> p = orEmpty(params);
			HttpRequestAgent.requestGooglePayNotify(p.get("purchasedata"), p.get("signaturedata"),
					platform.sessionId, dataCtx(DATA_GOOGLEPAY_NOTIFY), this);
		} else {
			dataResult(FAILURE, DATA_GOOGLEPAY_NOTIFY, "不支持的支付类型");
		}
	}

	/**
	 * No context id is passed here: the answer comes back under CTX_HUAWEI_SIGN and is reported as
	 * pay-order data.
	 */
	void getHuaWeiSign(HashMap<String, String> params) {
		HashMap<String, String> p = orEmpty(params);
		HttpRequestAgent.requestHuaWeisign(p.get("sdkChannel"), p.get("merchantId"), p.get("applicationID"),
				p.get("amount"), p.get("productName"), p.get("requestId"), p.get("productDesc"), this);
	}

	/**
	 * Logs in again with the current user's name and decrypted password so the page can get a new
	 * session; without both it fails at once. The result goes only to the given listener, not to
	 * loginProcessListener.
	 */
	void loginWebview(LoginProcessListener listener) {
		UserInfo user = platform.userInfo;
		String userName = user == null ? null : user.getUserName();
		String password = user == null ? null : user.getPassword();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			loginResult(listener, FAILURE, LOGIN_PLATFORM, "请先登录");
			return;
		}
		// Stored before the request is sent so that the answer, on whatever thread, finds it.
		webviewLoginListener = listener;
		HttpRequestAgent.requestLogin(userName, password, CTX_WEBVIEW_LOGIN, this);
	}

	/**
	 * The toast is posted to the main thread because callers may be on a network thread; with no
	 * context nothing is shown.
	 */
	void toast(final int resId) {
		final Context context = RuntimeData.getInstance().context;
		if (context != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onDataFinished(DataHandler handler) {
		// The order of the tests matters, because command ids are also above CTX_DATA_BASE: 205 is
		// command 5, 105 is data type 5, and 2 falls to the switch as an account login.
		int ctx = handler.getContextId();
		if (ctx > CTX_CMD_BASE) {
			onCommandFinished(ctx - CTX_CMD_BASE, handler);
		} else if (ctx > CTX_DATA_BASE) {
			onDataConfigFinished(ctx - CTX_DATA_BASE, handler);
		} else {
			switch (ctx) {
				case CTX_SERVER_TIME:
					JSONObject data = handler.getDataObject();
					// The "time" field is taken as seconds, as setServerTime expects; a failed
					// answer or one with no data object leaves the offset as it was.
					if (handler.isSuccess() && data != null) {
						RuntimeData.getInstance().setServerTime(data.optLong("time"));
					}
					break;
				case CTX_ACCOUNT_LOGIN:
				case CTX_ACCOUNT_MERGE:
				case CTX_GUEST_LOGIN:
				case CTX_PHONE_REG:
					// Platform logins, merges and phone registration always pass true as the
					// update flag.
					onLoginFinished(handler, true, LOGIN_PLATFORM);
					break;
				case CTX_SDK_LOGIN:
					onLoginFinished(handler, false, LOGIN_THIRD);
					break;
				case CTX_SDK_LOGIN_UPDATE:
					onLoginFinished(handler, true, LOGIN_THIRD);
					break;
				case CTX_WEBVIEW_LOGIN:
					// The listener is taken and cleared before reporting so that a later answer
					// cannot call it again; the user data is stored with the flag false.
					LoginProcessListener listener = webviewLoginListener;
					webviewLoginListener = null;
					if (handler.isSuccess()) {
						platform.setLoginUserInfoData(handler, false);
					}
					loginResult(listener, handler.getResultCode(), LOGIN_PLATFORM, handler.getResultMessage());
					break;
				case CTX_HUAWEI_SIGN:
					// The whole result text, not the message, is reported as pay-order data.
					dataResult(handler.getResultCode(), DATA_PAY_ORDERID, handler.getResultText());
					break;
				default:
					// Unknown ids are only logged; no listener hears of them.
					LogUtil.log("unexpected context id " + ctx);
					break;
			}
		}
	}

	/**
	 * Platform is updated before the listener is called, so the listener already sees the new
	 * user.
	 */
	private void onLoginFinished(DataHandler handler, boolean updateAccount, int loginType) {
		if (handler.isSuccess()) {
			platform.setLoginUserInfoData(handler, updateAccount);
		}
		loginResult(platform.loginProcessListener, handler.getResultCode(), loginType, handler.getResultMessage());
	}

	/**
	 * Only three data types change state; the rest pass straight through. Every answer, success or
	 * failure, is then reported with its result text under its data type.
	 */
	private void onDataConfigFinished(int dataType, DataHandler handler) {
		if (handler.isSuccess()) {
			switch (dataType) {
				case DATA_SERVERLIST:
					serverListText = handler.getResultText();
					break;
				case DATA_ACCOUNT_LIST:
					platform.setAccountListData(handler.getDataArray());
					break;
				case DATA_ONLINE_CONFIG:
					platform.updateOnlineConfig(handler);
					break;
				default:
					break;
			}
		}
		dataResult(handler.getResultCode(), dataType, handler.getResultText());
	}

	/**
	 * After a successful password change or phone bind, the value sent under "newpwd" or
	 * "password" is read back from the request and stored, so later web view logins and password
	 * changes use it.
	 */
	private void onCommandFinished(int cmdType, DataHandler handler) {
		if (cmdType == CMD_CHANGE_PWD && handler.isSuccess()) {
			platform.updateLoginedUserPassword(handler.getRequestParam("newpwd"));
		} else if (cmdType == CMD_BIND_PHONE && handler.isSuccess()) {
			platform.updateLoginedUserPassword(handler.getRequestParam("password"));
		}
		commandResult(handler.getResultCode(), cmdType, handler.getResultMessage());
	}

	/**
	 * The listener is read at call time; while Platform has none, the result is dropped.
	 */
	private void dataResult(int code, int dataType, String data) {
		DataConfigureListener listener = platform.dataConfigureListener;
		if (listener != null) {
			listener.onDataResult(code, dataType, data);
		}
	}

	/**
	 * As with dataResult, a null listener drops the result.
	 */
	private void commandResult(int code, int cmdType, String message) {
		CommandListener listener = platform.commandListener;
		if (listener != null) {
			listener.onCommandResult(code, cmdType, message);
		}
	}

	/**
	 * A null listener drops the result; loginWebview's own listener goes through here as well.
	 */
	private static void loginResult(LoginProcessListener listener, int code, int loginType, String message) {
		if (listener != null) {
			listener.onLoginResult(code, loginType, message);
		}
	}

	/**
	 * A data type of 5 becomes context 105, which onDataFinished turns back into 5.
	 */
	private static int dataCtx(int dataType) {
		return CTX_DATA_BASE + dataType;
	}

	/**
	 * Lets the switches call get without null checks; a missing key then passes null to the
	 * request.
	 */
	private static HashMap<String, String> orEmpty(HashMap<String, String> params) {
		return params == null ? new HashMap<String, String>() : params;
	}

	/**
	 * Gives the first non-loopback IPv4 address in interface order, or "" when there is none, the
	 * list is null or reading it fails.
	 */
	private static String deviceIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces != null) {
				for (NetworkInterface ni : Collections.list(interfaces)) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException e) {
			LogUtil.log(e);
		}
		return "";
	}
}
