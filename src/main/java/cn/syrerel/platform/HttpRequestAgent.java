/*
 * Builds and sends the platform's HTTP requests for configuration sync, accounts, third-party
 * logins and payment order ids. Each static method gets a URL, either from a numeric action id
 * through getRequestUrl or from a hard-coded string. It then creates a DataHandler tied to the
 * caller's context id, fills in the request params and passes URL, handler and listener to the
 * WebInterface singleton's excuteHttpRequest. Login and account calls use the constructor that
 * also takes RuntimeData's appKey and usually append device params with a timestamp. Sync calls
 * append device params without a timestamp, and order-id calls send only session, fee and package
 * fields. The methods return nothing; any result is left to the DataListener passed through.
 */
package cn.syrerel.platform;

import android.text.TextUtils;
import android.util.Log;

import cn.syrerel.platform.http.DataHandler;
import cn.syrerel.platform.http.DataListener;
import cn.syrerel.platform.http.WebInterface;
import cn.syrerel.platform.util.DeviceUtil;
import cn.syrerel.platform.util.EvpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Static-only holder of request builders; apart from the private helpers, every method is
 * package-private, so only classes in cn.syrerel.platform can call them.
 */
public final class HttpRequestAgent {
    /**
     * The private constructor means the class cannot be instantiated; it is used only through its
     * static methods.
     */
    private HttpRequestAgent() {
    }

    /**
     * Adds the shared app and device identity fields to a handler, reading them from the
     * RuntimeData singleton when the request is built. bParamTs controls whether a ts field is
     * also added: the sync calls pass false, the account and login calls pass true.
     */
    private static void appendClientParam(
            DataHandler handler, boolean bParamTs) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();

        // appid is written here too, so the command calls that set appid and ts by hand do not
        // also call this helper, and each key is set once per request.
        handler.setRequestParam("appid", runtimeData.appId);
        handler.setRequestParam("serverid", runtimeData.serverId);
        handler.setRequestParam("uuid", runtimeData.uuid);
        handler.setRequestParam("ver", runtimeData.version);
        handler.setRequestParam("source", runtimeData.source);
        // os comes from DeviceUtil and mac from a RuntimeData getter; every other value in this
        // block is a plain RuntimeData field.
        handler.setRequestParam("os", DeviceUtil.getOS());
        handler.setRequestParam("model", runtimeData.model);
        handler.setRequestParam("mac", runtimeData.getMacAddress());
        handler.setRequestParam("imei", runtimeData.imei);

        // When bParamTs is true, ts is the decimal string of getRequestTime(); for example, a
        // value of 12345 is sent as "12345".
        if (bParamTs) {
            handler.setRequestParam("ts", Long.toString(runtimeData.getRequestTime()));
        }
    }

    /**
     * Passes the action id straight to EvpUtil.getHttpUrl with no range check. Every method in
     * this class that does not hard-code its URL gets it here.
     */
    static String getRequestUrl(int nActionId) {
        return EvpUtil.getHttpUrl(nActionId);
    }

    /**
     * The only call that uses the one-argument DataHandler constructor. No method string, request
     * type or params are set, so whatever DataHandler defaults to applies. Action id 3.
     */
    static void syncServerTime(int nContextId, DataListener listener) {
        String url = getRequestUrl(3);
        DataHandler handler = new DataHandler(nContextId);
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    /**
     * Posts a REQUEST_DATA request to action 4. bSandbox is encoded as "1" for true and "0" for
     * false, then the client params are added without ts.
     */
    static void syncServerList(boolean bSandbox, int nContextId, DataListener listener) {
        String url = getRequestUrl(4);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sandbox", bSandbox ? "1" : "0");
        appendClientParam(handler, false);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }


    /**
     * messageType is sent unchanged as msgtype, with no empty or null check, followed by the
     * client params without ts; action 20.
     */
    static void syncMessage(String messageType, int nContextId, DataListener listener) {
        String url = getRequestUrl(20);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("msgtype", messageType);
        appendClientParam(handler, false);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }


    /**
     * Carries no caller-supplied fields, only the client params without ts; action 21.
     */
    static void syncOnlineConfig(int nContextId, DataListener listener) {
        String url = getRequestUrl(21);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        appendClientParam(handler, false);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }


    /**
     * Same body as the action 21 call: REQUEST_DATA, client params without ts, and no other input.
     * Only the action id, 22, differs.
     */
    static void syncAppRecommend(int nContextId, DataListener listener) {
        String url = getRequestUrl(22);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        appendClientParam(handler, false);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }


    /**
     * Same body again, sent to action 23; the four sync calls from here up differ only in the
     * extra fields and the id.
     */
    static void syncAppVersion(int nContextId, DataListener listener) {
        String url = getRequestUrl(23);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        appendClientParam(handler, false);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }


    /**
     * Flattens the whole map into one JSON string and sends it in the data field, alongside the
     * client params without ts.
     */
    static void syncAppResVersion(HashMap<String, String> jsonParams, int nContextId, DataListener listener) {
        // Android's org.json JSONObject.toString returns null when serialization fails, which is
        // why the result is checked before use.
        JSONObject obj = new JSONObject(jsonParams);

        String data = obj.toString();
        // If toString yields null, nothing is sent and the listener is never handed to
        // WebInterface, so the caller gets no callback from this path.
        if(data != null) {
            String url = getRequestUrl(24);

            DataHandler handler = new DataHandler(nContextId, "POST");
            handler.setRequestType(Constants.REQUEST_DATA);
            handler.setRequestParam("data", data);
            appendClientParam(handler, false);

            WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
        }
    }


    static void requestAccountList(int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Unlike the other sync-style calls, this one uses the appKey constructor and appends
        // client params with ts, matching the login calls. Action id 19.
        String url = getRequestUrl(19);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_DATA);
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // user account.
    static void requestLogin(String strUser, String strPass, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Username and password are sent exactly as given; unlike the guest path, an empty
        // password is not left out here. Action id 5.
        String url = getRequestUrl(5);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        // REQUEST_LOGIN sets this request apart from the REQUEST_DATA sync calls and the
        // REQUEST_CMD command calls; what each type changes is decided inside DataHandler.
        handler.setRequestType(Constants.REQUEST_LOGIN);
        handler.setRequestParam("username", strUser);
        handler.setRequestParam("password", strPass);
        
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // guest account.
    static void requestGuestLogin(String strPass, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Guest login takes no username; the request holds at most a password plus the client
        // params with ts. Action id 6.
        String url = getRequestUrl(6);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        // TextUtils.isEmpty is true for both null and "", so either leaves the password field out
        // entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(strPass)) {
            handler.setRequestParam("password", strPass);
        }
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // 帐号合并
    static void requestLoginMerge(String strUser, String strPass, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Same fields and request type as the plain login call. Only the action id differs: 7
        // instead of 5.
        String url = getRequestUrl(7);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);
        handler.setRequestParam("username", strUser); //输入帐号
        handler.setRequestParam("password", strPass);  //输入密码。
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestPhoneRegSms(String strPhoneNum, int nContextId, DataListener listener) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Command request carrying the phone number. Unlike the other REQUEST_CMD calls that set
        // appid and ts by hand, this one appends the full client params with ts. Action id 8.
        String url = getRequestUrl(8);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("phone", strPhoneNum);
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestPhoneReg(String strPhoneNum, String strSMSCode, String strPass, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Registration is typed REQUEST_LOGIN, not REQUEST_CMD. The phone number goes in the
        // username field, next to the SMS code and password. Action id 9.
        String url = getRequestUrl(9);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);
        handler.setRequestParam("code", strSMSCode);
        handler.setRequestParam("username", strPhoneNum);
        handler.setRequestParam("password", strPass);
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestFindpwdSms(String strPhoneNum, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Skips appendClientParam and sets only appid and ts by hand, so uuid, serverid, ver,
        // source, os, model, mac and imei are not sent with this request. Action id 15.
        String url = getRequestUrl(15);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("phone", strPhoneNum);
        handler.setRequestParam("appid", runtimeData.appId);
        // ts comes from the same getRequestTime call that appendClientParam would use, so the
        // value format matches the helper's.
        handler.setRequestParam("ts", Long.toString(runtimeData.getRequestTime()));

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestFindpwd(String strPhoneNum, String strSMSCode, String strPass, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Same hand-set appid and ts as the SMS request above, adding the SMS code and the new
        // password. Action id 16.
        String url = getRequestUrl(16);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("phone", strPhoneNum);
        handler.setRequestParam("code", strSMSCode);
        handler.setRequestParam("password", strPass);
        handler.setRequestParam("appid", runtimeData.appId);
        handler.setRequestParam("ts", Long.toString(runtimeData.getRequestTime()));

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestFindpwdEmail(String strEmail, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Email variant of the same command: email plus hand-set appid and ts, and no phone or
        // code. Action id 17.
        String url = getRequestUrl(17);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("email", strEmail);
        handler.setRequestParam("appid", runtimeData.appId);
        handler.setRequestParam("ts", Long.toString(runtimeData.getRequestTime()));

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // user info.
    static void requestBindphoneSms(String strPhoneNum, String strSession, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Adds the caller's session string as sessionid, with the phone number and hand-set appid
        // and ts; no device fields. Action id 12.
        String url = getRequestUrl(12);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("phone", strPhoneNum);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("appid", runtimeData.appId);
        handler.setRequestParam("ts", Long.toString(runtimeData.getRequestTime()));

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestBindPhone(String strSMSCode, String strPass, String strSession, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // The bind request does not resend the phone number. It sends the SMS code and session,
        // with hand-set appid and ts. Action id 13.
        String url = getRequestUrl(13);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("code", strSMSCode);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("appid", runtimeData.appId);
        handler.setRequestParam("ts", Long.toString(runtimeData.getRequestTime()));
        // The password is optional: only a non-empty strPass is sent, and null or "" leaves the
        // field out.
        if (!TextUtils.isEmpty(strPass)) {
            handler.setRequestParam("password", strPass);
        }
        
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestChangepwd(String strOldPass, String strNewPass, String strSession, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Old and new passwords go out as oldpwd and newpwd with no comparison or format check
        // here, plus session and hand-set appid and ts. Action id 14.
        String url = getRequestUrl(14);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("oldpwd", strOldPass);
        handler.setRequestParam("newpwd", strNewPass);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("appid", runtimeData.appId);
        handler.setRequestParam("ts", Long.toString(runtimeData.getRequestTime()));

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestSubmitActivationCode(String strCDKey, String strSession, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Mixes the two command patterns: typed REQUEST_CMD like the password calls, but it adds
        // the full client params with ts through the helper instead of hand-set fields. Action id
        // 26.
        String url = getRequestUrl(26);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_CMD);
        handler.setRequestParam("code", strCDKey);
        handler.setRequestParam("sessionid", strSession);
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // mobile-payment migu
    static void requestMobileMMPayOrderId(
            String strPackageId, String strOrderCnt, String strSession, int nContextId, DataListener listener) {
        // Order-id requests use the two-argument constructor without appKey and append no client
        // params. The request holds only session and product fields. Action id 200.
        String url = getRequestUrl(200);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("productid", strPackageId);
        // ordercount is sent only when non-empty and all digits. "3" is sent, while "", null, "-1"
        // and "2.5" are dropped. isEmpty is tested first so that a null never reaches
        // isDigitsOnly, which reads the string's length.
        if (!TextUtils.isEmpty(strOrderCnt) &&
                TextUtils.isDigitsOnly(strOrderCnt)) {
            handler.setRequestParam("ordercount", strOrderCnt);
        }
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestMobileGamePayOrderId(String strPackageId, String strSession, int nContextId, DataListener listener) {

        // Like the order call above, but the package id travels under consumecode instead of
        // productid, and there is no count field. Action id 210.
        String url = getRequestUrl(210);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("consumecode", strPackageId);
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestMobileGameLogin(String cpAccount, String cpSessionid, int nContextId, DataListener listener) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Third-party login: cpAccount goes out as uid and cpSessionid as key, with the appKey
        // constructor and client params with ts. Action id 211.
        String url = getRequestUrl(211);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);
        handler.setRequestParam("uid", cpAccount);
        handler.setRequestParam("key", cpSessionid);
        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestEGameLogin(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Hard-coded URL rather than an action id, so changes to the mapping behind getRequestUrl
        // do not reach this call.
        String url = "http://service.platform.example/service/telecomegame/login";

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        // The caller's token is sent under teg_code; there is no empty check, unlike the optional
        // fields elsewhere.
        handler.setRequestParam("teg_code", strToken);
        
        appendClientParam(handler, true);
     
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    
    // payment-unicomwo
    static void requestUnicomwoPayOrderId(String strDeviceIp, String strDeviceMac,
                                          String strConsumeCode, String strSession, int nContextId, DataListener listener) {
        // Device IP and MAC come from the caller, not from RuntimeData, and no client params are
        // appended; all four values are sent unchecked. Action id 220.
        String url = getRequestUrl(220);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("deviceip", strDeviceIp);
        handler.setRequestParam("devicemac", strDeviceMac);
        handler.setRequestParam("consumecode", strConsumeCode);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // payment-telecom e game
    static void requestTelecomEgamePayOrderId(
            String strFee, String strPackageId, String strSession, String strSafeCode, int nContextId, DataListener listener) {
        String url = getRequestUrl(230);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        // packageid and ischild are each sent only when non-empty and all digits, so "12" is sent
        // and "a1" dropped. strSafeCode travels under ischild, and the fee is sent unchecked.
        if (!TextUtils.isEmpty(strPackageId) && TextUtils.isDigitsOnly(strPackageId)) {
            handler.setRequestParam("packageid", strPackageId);
        }

        if (!TextUtils.isEmpty(strSafeCode) && TextUtils.isDigitsOnly(strSafeCode)) {
            handler.setRequestParam("ischild", strSafeCode);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // pay & login anzhi
    static void requestAnzhiLogin(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Channel login pattern: the token goes under sid, with the appKey constructor and client
        // params with ts. Action id 300.
        String url = getRequestUrl(300);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("sid", strToken);
        appendClientParam(handler, true);
     
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestAnzhiPayOrderId(String strFee, String strPackageid,
                                       String strSession, int nContextId, DataListener listener){
        // Channel order pattern, repeated by many methods below: session and fee are set
        // unconditionally, and packageid only when non-empty. There is no digit check here, so
        // "vip_1" is sent, while "" or null leaves it out. Action id 301.
        String url = getRequestUrl(301);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // pay & login uc.
    static void requestUCLogin(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Hard-coded login URL; the token goes under uc_sid.
        String url = "http://service.platform.example/service/ucaccountnormal/login";
        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("uc_sid", strToken);
        // uc_status is fixed to "release" on every call; callers cannot change it.
        handler.setRequestParam("uc_status", "release");
        
        appendClientParam(handler, true);
     
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestUCPayOrderId(String strFee, String strPackageid,
                                    String strSession, int nContextId, DataListener listener){
        // Same channel order body as action 301, sent to action 311.
        String url = getRequestUrl(311);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // pay & login xiaomi
    static void requestXiaoMiLogin(String strUid, String strSession, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Login carrying a uid and session pair, with the session under session, not sessionid as
        // in the order calls. Action id 320.
        String url = getRequestUrl(320);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("uid", strUid);
        handler.setRequestParam("session", strSession);
        appendClientParam(handler, true);
     
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestXiaoMiPayOrderId(String strFee, String strPackageid,
                                        String strSession, int nContextId, DataListener listener){
        // Channel order body; only the action id, 321, differs.
        String url = getRequestUrl(321);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // pay & login oppo
    static void requestOppoLogin(String strToken, String strSsoid, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Hard-coded login URL. strSsoid is sent under token_secret, next to the token.
        String url = "http://service.platform.example/service/oppomobile/login";
        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);
        handler.setRequestParam("token_secret", strSsoid);

        appendClientParam(handler, true);
     
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestOppoPayOrderId(String strFee, String strPackageid,
                                      String strSession, int nContextId, DataListener listener){
        // Hard-coded order URL; the body is the same as in the action-id order calls: session, fee
        // and optional packageid.
        String url = "http://service.platform.example/mobilepay/oppomobile/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // pay & login kuaikai
    static void requestKKLogin(String strUid, String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token and uid login with the appKey constructor and client params with ts. Action id
        // 370.
        String url = getRequestUrl(370);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);
        handler.setRequestParam("uid", strUid);

        appendClientParam(handler, true);
     
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestKKPayOrderId(String strFee, String strPackageid,
                                    String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 371.
        String url = getRequestUrl(371);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // pay & login duoku
    static void requestDuokuLogin(String strUid, String strSession, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Session and uid login; same field names as the action 320 call, different action id,
        // 350.
        String url = getRequestUrl(350);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("session", strSession);
        handler.setRequestParam("uid", strUid);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestDuokuPayOrderId(String strFee, String strPackageid,
                                       String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 351.
        String url = getRequestUrl(351);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    //qihoo360
    static void request360Login(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token-only login, like several below that differ only in action id. Here the id is 340.
        String url = getRequestUrl(340);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void request360PayOrderId(String strFee, String strPackageid,
                                       String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 341.
        String url = getRequestUrl(341);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    //lenovo
    static void requestLenovoLogin(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token-only login sent to action 380.
        String url = getRequestUrl(380);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestLenovoPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 381.
        String url = getRequestUrl(381);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    //huawei old
    static void requestHuaweiLogin(String strPlayerId, String strAuthSign, String strAppId, String strTime, int nContextId, DataListener listener) {
         RuntimeData runtimeData = RuntimeData.getInstance();
         // Hard-coded URL; unlike most login calls here, this one also logs it.
         String url = "http://service.platform.example/service/huawei/loginVerify";
         // Writes the URL to logcat at debug level under the tag "test" on every call.
         Log.d("test", url);
         DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
         handler.setRequestType(Constants.REQUEST_LOGIN);
         // Four caller values are sent unchecked under mixed-case names (playerId, gameAuthSign,
         // appId, time), unlike the lower-case fields elsewhere.
         handler.setRequestParam("playerId", strPlayerId);
         handler.setRequestParam("gameAuthSign", strAuthSign);
         handler.setRequestParam("appId", strAppId);
         handler.setRequestParam("time", strTime);
         appendClientParam(handler, true);
         WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    // huawei hms new
    static void requestHuaweiLoginNew(HashMap<String, String> signinfo, int nContextId, DataListener listener) {
        // signinfo must be non-null. A key missing from the map makes get return null, and that
        // null is forwarded as the param value, with no check here.
        RuntimeData runtimeData = RuntimeData.getInstance();
        String url = "http://service.platform.example/service/huawei/loginhmsverify";
        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);
        // The map is read with unprefixed keys, but each value is sent under a name with an added
        // prefix, so callers must fill playerId, gameAuthSign, appId, time, cpId and playerLevel.
        handler.setRequestParam("huawei_playerId", signinfo.get("playerId"));
        handler.setRequestParam("huawei_gameAuthSign", signinfo.get("gameAuthSign"));
        handler.setRequestParam("huawei_appId", signinfo.get("appId"));
        handler.setRequestParam("huawei_time", signinfo.get("time"));
        handler.setRequestParam("huawei_cpId", signinfo.get("cpId"));
        handler.setRequestParam("huawei_playerLevel", signinfo.get("playerLevel"));
        appendClientParam(handler, true);
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    
    static void requestHuaweiPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 331.
        String url = getRequestUrl(331);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestGioneeLogin(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token-only login sent to action 390.
        String url = getRequestUrl(390);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestGioneePayOrderId(String uid, String strFee, String strPackageid,
                                        String strSession, int nContextId, DataListener listener){
        // Channel order body with one addition: the caller's uid is sent unconditionally next to
        // session and fee. Action id 391.
        String url = getRequestUrl(391);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("uid", uid);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    //baidu start
    static void requestBaiduLogin(String strToken, String strUid, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token and uid login sent to action 400.
        String url = getRequestUrl(400);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);
        handler.setRequestParam("uid", strUid);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestBaiduPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 401.
        String url = getRequestUrl(401);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    //baidu end

    // pay & login coolpad
    static void requestCoolpadLogin(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token-only login, but the token travels under code rather than token. Action id 410.
        String url = getRequestUrl(410);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("code", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestCoolpadPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 411.
        String url = getRequestUrl(411);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    //start gfan
    static void requestGfanLogin(String strToken, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token-only login sent to action 420.
        String url = getRequestUrl(420);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestGfanPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 421.
        String url = getRequestUrl(421);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    //end gfan

    // start wandoujia
    static void requestWandoujiaLogin(String strToken,String uid, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Token and uid login sent to action 430.
        String url = getRequestUrl(430);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("token", strToken);
        handler.setRequestParam("uid", uid);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestWandoujiaPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 431.
        String url = getRequestUrl(431);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    // end wandoujia


    static void requestQQLogin(String strToken, String strOpenid, int nContextId, DataListener listener) {
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Login with an openid and token pair, with the appKey constructor and client params with
        // ts. Action id 1000.
        String url = getRequestUrl(1000);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("openid", strOpenid);
        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    
  //微信登陆
    static void requestWeiChatLogin(String strCode, String strOpenid, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Hard-coded login URL; the caller's code and openid go out unchanged with client params
        // and ts.
        String url = "http://service.platform.example/service/weixin/login";

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("openid", strOpenid);
        handler.setRequestParam("code", strCode);
        
        appendClientParam(handler, true);
     
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void request1SDKLogin(String strAppid, String strChannelId, String strToken, String strUserId, int nContextId, DataListener listener){
        RuntimeData runtimeData = RuntimeData.getInstance();
        // The four caller values go out under SDK1_-prefixed names, with no empty checks. Action
        // id 2000.
        String url = getRequestUrl(2000);

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);
        handler.setRequestParam("SDK1_appId", strAppid);
        handler.setRequestParam("SDK1_channelId", strChannelId);
        handler.setRequestParam("SDK1_userId", strUserId);
        handler.setRequestParam("SDK1_token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void request1SDKPayOrderId(String strFee, String strPackageid, String strChannelId,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body plus an optional channel id. Action id 2001.
        String url = getRequestUrl(2001);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        // The channel id is added only when non-empty, under the same SDK1_channelId name the
        // login call uses.
        if (!TextUtils.isEmpty(strChannelId)) {
            handler.setRequestParam("SDK1_channelId", strChannelId);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestGooglePayOrderId(String strFee, String strPackageid, String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 2010.
        String url = getRequestUrl(2010);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestGooglePayNotify(String strPurchaseData, String strSignature, String strSession, int nContextId, DataListener listener){
        // Sends the purchase data and signature strings unchanged with the session, with no fee or
        // packageid fields. Action id 2011.
        String url = getRequestUrl(2011);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("purchasedata", strPurchaseData);
        handler.setRequestParam("signaturedata", strSignature);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // 微信支付
    static void requestWechatPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 2031.
        String url = getRequestUrl(2031);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    
  // zhifubao-pay.
    static void requestAliPayOrderId(String strFee, String strPackageid,
                                     String strSession, int nContextId, DataListener listener){
        // Channel order body sent to action 2041.
        String url = getRequestUrl(2041);

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestUUCOrderId(String strPackageid, String strSession, int nContextId, DataListener listener) {
        // Hard-coded URL. Unlike the other order calls there is no fee field: only session and the
        // optional packageid.
        String url = "http://service.platform.example/mobilepay/uucun/submitpackageid";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestSIKAIOrderId(String strFee, String strPackageid, String strSession, int nContextId, DataListener listener) {
        // Hard-coded order URL with the usual session, fee and optional packageid body.
        String url = "http://service.platform.example/mobilepay/mopo/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }


    static void requestBAIDUSINGLEOrderId(String strFee, String strPackageid, String strSession, int nContextId, DataListener listener) {
        // Hard-coded order URL; same body as the one above.
        String url = "http://service.platform.example/mobilepay/baidumobile/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    /**
     * Hard-coded order URL; the body also carries an order title.
     */
    static void requestVIVOOrderId(String strFee, String strPackageid, String orderTitle, String strSession, int nContextId, DataListener listener) {
        String url = "http://service.platform.example/mobilepay/vivo/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        // orderTitle is sent unconditionally, even when null or empty, unlike packageid below.
        handler.setRequestParam("orderTitle", orderTitle);

        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestPPSOrderId(String strFee, String strPackageid, String strSession, int nContextId, DataListener listener) {
        // Hard-coded order URL with the usual session, fee and optional packageid body.
        String url = "http://service.platform.example/mobilepay/pps/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    // friend play
    static void requestFriendPlayLogin(String strToken,String uid, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Hard-coded login URL; uid and token with client params and ts.
        String url = "http://service.platform.example/service/pengyouwan/login";

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("uid", uid);
        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestFriendPlayOrderId(String strFee, String strPackageid,
                                            String strSession, int nContextId, DataListener listener){
        // Hard-coded order URL with the usual session, fee and optional packageid body.
        String url = "http://service.platform.example/mobilepay/pengyouwan/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestHuaWeisign(String strHuaweiSDKVer, String strMerchantId, String strApplicationId, String amount, String productName, String requestId,String productDesc,  DataListener listener) {
        // Hard-coded signing URL. Unlike every other method here, it takes no session and no
        // context id parameter.
        String url = "http://service.platform.example/mobilepay/huawei/signhms";

        // The context id is fixed at 18 instead of coming from the caller, so every response from
        // this call is associated with that same id.
        DataHandler handler = new DataHandler(18, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        // The seven caller values are sent as given, with no empty checks or client params. The
        // SDK version string goes under sdkChannel.
        handler.setRequestParam("sdkChannel", strHuaweiSDKVer);
        handler.setRequestParam("merchantId", strMerchantId);
        handler.setRequestParam("amount", amount);
        handler.setRequestParam("applicationID", strApplicationId);
        handler.setRequestParam("productName", productName);
        handler.setRequestParam("requestId", requestId);
        handler.setRequestParam("productDesc", productDesc);
        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestDianYouLogin(String strToken,String uid, int nContextId, DataListener listener){
        // TODO null ptr.
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Hard-coded login URL; uid and token with client params and ts.
        String url = "http://service.platform.example/service/dianyou/login";

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("uid", uid);
        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestDianYouOrderId(String strFee, String strPackageid,
                                         String strSession, int nContextId, DataListener listener){
        // Hard-coded order URL with the usual session, fee and optional packageid body.
        String url = "http://service.platform.example/mobilepay/dianyou/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestZhuoYiLogin(String strOpenId, String strToken, int nContextId, DataListener listener){
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Hard-coded login URL; openid and token with client params and ts.
        String url = "http://service.platform.example/service/zhuoyi/login";

        DataHandler handler = new DataHandler(nContextId, "POST", runtimeData.appKey);
        handler.setRequestType(Constants.REQUEST_LOGIN);

        handler.setRequestParam("openid", strOpenId);
        handler.setRequestParam("token", strToken);

        appendClientParam(handler, true);

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }

    static void requestZhuoYiOrderId(String strFee, String strPackageid,
                                      String strSession, int nContextId, DataListener listener){
        // Hard-coded order URL with the usual session, fee and optional packageid body.
        String url = "http://service.platform.example/mobilepay/zhuoyi/submit";

        DataHandler handler = new DataHandler(nContextId, "POST");
        handler.setRequestType(Constants.REQUEST_DATA);
        handler.setRequestParam("sessionid", strSession);
        handler.setRequestParam("fee", strFee);
        if (!TextUtils.isEmpty(strPackageid)) {
            handler.setRequestParam("packageid", strPackageid);
        }

        WebInterface.getInstance().excuteHttpRequest(url, handler, listener);
    }
    
}
