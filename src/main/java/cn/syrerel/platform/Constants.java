/*
 * Holds the shared codes of the platform layer: data kinds for syncDataConfig, command kinds for
 * submitCommand, result codes, login kinds, SDK and payment channel ids, request parameter keys,
 * and a few package-private values used only inside the package. No value is computed; the class
 * only groups them, and its private constructor keeps it from being instantiated.
 */
package cn.syrerel.platform;

public final class Constants {
	
	 /**
	  * Compared in Platform.webviewPayFinish with the result string from the web view: "success"
	  * maps to SUCCESS, "failure" to FAILURE, and any other string, null included, to ERROR.
	  */
	 static final String WEB_SUCCESS="success";
	 
	 static final String WEB_FAILURE="failure";
	
	 /**
	  * Values for the dataType argument of Platform.syncDataConfig; checkVersionUpdate passes
	  * DATA_VERSION_UPDATE. They reuse the numbers 1 to 8 of the CMD_ codes, so a value only has
	  * meaning together with the method it is given to.
	  */
	 public static final int DATA_ACCOUNT_LIST = 1;
	 
	 public static final int DATA_VERSION_UPDATE = 2;
	 
	 public static final int DATA_SERVERLIST = 3;
	 
	 public static final int DATA_ONLINE_CONFIG= 4;
	 
	 public static final int DATA_APP_LIST = 5;
	 
	 public static final int DATA_MESSAGE = 6;
	 
	 public static final int DATA_PAY_ORDERID = 7;
	 
	 public static final int DATA_RES_VERSION = 8;
	 
	 public static final int DATA_GOOGLEPAY_NOTIFY= 9;
	 
	 /**
	  * Values for the cmdType argument of Platform.submitCommand.
	  */
	 public static final int CMD_BIND_PHONE_SMS = 1;
	 
	 public static final int CMD_BIND_PHONE = 2;
	 
	 public static final int CMD_FIND_PWD_SMS = 3;
	 
	 public static final int CMD_FIND_PWD = 4;
	 
	 public static final int CMD_FIND_PWD_EMAIL = 5;
	 
	 public static final int CMD_PHONE_REG_SMS= 6;
	 
	 public static final int CMD_CHANGE_PWD= 7;
	 
	 public static final int CMD_ACTIVATION_CODE = 8;
	 
	 /**
	  * Declared out of numeric order, with SUCCESS as 1 and ERROR as 4; webviewPayFinish passes
	  * SUCCESS, FAILURE or ERROR to onPaymentResult.
	  */
	 public static final int TIMEOUT=3;
	 
	 public static final int ERROR=4;
	 
	 public static final int FAILURE=2;
	 
	 public static final int SUCCESS=1;
	 
	 public static final int LOGIN_PLATFORM = 1;
	 
	 public static final int LOGIN_THIRD = 2;
	 
	 /**
	  * Numbering runs from 0 to 32 without gaps and then jumps to 100 to 103, with SDK_QQ holding
	  * 100 although it is declared last. Platform.getPayOrderNotifyUrl has a URL for only
	  * SDK_UNICOM_WO, SDK_OPPO and SDK_360.
	  */
	 public static final int SDK_NULL=0;
	 
	 public static final int SDK_MOBILE_MM=1;
	 
	 public static final int SDK_MOBILE_GAME=2;
	 
	 public static final int SDK_UNICOM_WO=3;
	 
	 public static final int SDK_TELECOM_EGAME=4;
	 
	 public static final int SDK_XIAOMI=5;
	 
	 public static final int SDK_UC=6;
	 
	 public static final int SDK_HUAWEI=7;
	 
	 public static final int SDK_OPPO=8;
	 
	 public static final int SDK_360=9;
	 
	 public static final int SDK_DUOKU=10;
	 
	 public static final int SDK_91=11;
	 
	 public static final int SDK_ANZHI=12;
	 
	 public static final int SDK_KY=13;
	 
	 public static final int SDK_KK=14;
	 
	 public static final int SDK_LENOVO=15;
	 
	 public static final int SDK_GIONEE=16;
	 
	 public static final int SDK_BAIDU=17;
	 
	 public static final int SDK_COOLPAD=18;
	 
	 public static final int SDK_GFAN=19;
	 
	 public static final int SDK_WANDOUJIA=20;
	 
	 public static final int SDK_APPCHINA=21;
	 
	 public static final int SDK_WECHAT=22;
	 
	 public static final int SDK_ALIPAY=23;
	 
	 public static final int SDK_UUC=24;
	 
	 public static final int SDK_SIKAI=25;
	 
	 public static final int SDK_BAIDUSINGLE=26;
	 
	 public static final int SDK_VIVO=27;
	 
	 public static final int SDK_PPS=28;
	 
	 public static final int SDK_FriendPlay=29;
	 
	 public static final int SDK_DianYou=30;
	 
	 public static final int SDK_ZhuoYi=31;
	 
	 public static final int SDK_HUAWEI_NEW=32;
	 
	 public static final int SDK_1SDK=101;
	 
	 public static final int SDK_GOOGLE=102;
	 
	 public static final int SDK_WEICHAT=103;
	 
	 public static final int SDK_QQ=100;
	 
	 /**
	  * String keys for request parameter maps; Platform.uploadAvatarImage uses the literal key
	  * "sessionid" rather than PARAM_SESSION.
	  */
	 public static final String PARAM_ORDERCOUNT="ordercount";
	 
	 public static final String PARAM_TS="time";
	 
	 public static final String PARAM_OPENID="openid";
	 
	 public static final String PARAM_TOKEN="token";
	 
	 public static final String PARAM_PLAYERID="playerId";
	 
	 public static final String PARAM_TOKEN_SECRET="tokenSecret";
	 
	 public static final String PARAM_APPID="appId";
	 
	 public static final String PARAM_SESSION="session";
	 
	 public static final String PARAM_PHONE="phone";
	 
	 public static final String PARAM_EMAIL="email";
	 
	 public static final String PARAM_CODE="code";
	 
	 public static final String PARAM_PASSWORD="password";
	 
	 public static final String PARAM_TYPE="type";
	 
	 public static final String PARAM_SID="sid";
	 
	 public static final String PARAM_UID = "uid";
	 
	 public static final String PARAM_ISCHILD = "ischild";
	 
	 public static final String PARAM_CONSUMECODE = "consumecode";
	 
	 public static final String PARAM_PACKAGEID = "packageid";
	 
	 public static final String PARAM_PRODUCTID = "productid";
	 
	 public static final String PARAM_CHANNELID = "channelid";
	 
	 public static final String PARAM_FEE="fee";
	
	 public static final String PARAM_GAMEAUTHSIGN="gameAuthSign";
	 
	 static final int REQUEST_LOGIN = 1;
	 
	 static final int REQUEST_DATA = 2;
	 
	 static final int REQUEST_CMD = 3;
	 
	 /**
	  * Name of the app-private file holding the encrypted guest password, written by
	  * Platform.saveGuestPassword and read back by getSavedGuestPassword.
	  */
	 static final String GUEST_DATA_FILE = "gdf.dt";
	
	 private Constants(){}
}
