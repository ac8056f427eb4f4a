/*
 * Acts as the process-wide entry point of the platform SDK: one lazily created instance holds the
 * login state (sessionId, userInfo, logedin), a list of at most five recent accounts, the
 * listeners and the cached OnlineConfig. initPlatform must run first, since it sets the context in
 * RuntimeData, fills accountList from the AccountBusiness database and loads the cached config.
 * Public actions mostly hand their work to BackgroundTask or AvatarAgent, and those that need a
 * session first pass checkLoginStatus, which shows a toast and refuses when not logged in.
 * Package-private methods take response data and update the session, the account list, the stored
 * passwords and the online config.
 */
package cn.syrerel.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import cn.syrerel.platform.database.AccountBusiness;
import cn.syrerel.platform.http.DataHandler;
import cn.syrerel.platform.listener.CommandListener;
import cn.syrerel.platform.listener.CustomAvatarListener;
import cn.syrerel.platform.listener.DataConfigureListener;
import cn.syrerel.platform.listener.LoginProcessListener;
import cn.syrerel.platform.listener.PayProcessListener;
import cn.syrerel.platform.util.EvpUtil;
import cn.syrerel.platform.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Platform {
	
	public static final String CY_PLATFORM_VERSION = "2.0.0";
	
	private static Platform instance;
	
	static {
		// Runs once when the class is first loaded, before getInstance can return; if the native
		// library is absent, the class fails to initialise.
		System.loadLibrary("_98platform");
	}

	private Platform(){}

	public static Platform getInstance() {
		if (instance == null) {
			instance = new Platform();
		}

		return instance;
	}

	/**
	 * Starts empty. getSessionID returns it only while logedin, but the web pay URLs and the
	 * avatar upload read the field directly.
	 */
	String sessionId = "";

	/**
	 * Stays null until initPlatform runs, so getAccountAt, getAccountCount, autoLogin and the
	 * login-by-ID methods need initPlatform to have been called first.
	 */
	private List<AccountBean> accountList;

	UserInfo userInfo;

	private AvatarAgent avatarAgent = new AvatarAgent(this);

	private BackgroundTask backgroundTask = new BackgroundTask(this);

	LoginProcessListener loginProcessListener;

	DataConfigureListener dataConfigureListener;

	CommandListener commandListener;
	
	PayProcessListener payProcessListener;

	private OnlineConfig onlineConfig;
	
	/**
	 * Set in setLoginUserInfoData and reset to false by each initPlatform; it gates getSessionID,
	 * getUserInfo and checkLoginStatus.
	 */
	boolean logedin;

	/**
	 * Must be true for guestLogin() to send anything; autoLogin overwrites it, and loginWithUserID
	 * sets it for guest entries.
	 */
	boolean guestLogin;
	
	public String getAppID(){
		return RuntimeData.getInstance().appId;
	}
	
	public String getAppVersion(){
		return RuntimeData.getInstance().version;
	}
	
	public int getAppVersionCode(){
		return RuntimeData.getInstance().versionCode;
	}
	
	 public String getAppChannel(){
		return RuntimeData.getInstance().source;
	}
	
	public long getRequestTime(){
		return RuntimeData.getInstance().getRequestTime();
	}
	
	public String getSessionID(){
		return logedin ? sessionId : "";
	}
	
	public UserInfo getUserInfo(){
		return logedin ? userInfo : null;
	}
	
	/**
	 * Bounds are checked, so -1 or an index equal to the size returns null instead of throwing.
	 */
	public AccountBean getAccountAt(int index){
		return (index > -1 && index < accountList.size()) ? 
				accountList.get(index) : null;
	}

	public int getAccountCount(){
		return accountList.size();
	}
	
	/**
	 * Same steps as the four-argument overload, except that the app id, key and server id in
	 * RuntimeData are left as they are.
	 */
	public void initPlatform(Activity activity) {
		this.logedin = false;
		
		RuntimeData rd = RuntimeData.getInstance();
		rd.setContext(activity.getApplicationContext());
		
		// The account database is read only when external storage is mounted. When the read is
		// skipped or throws, accountList keeps its earlier value, which on a first call is null
		// and is replaced below by an empty list.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				AccountBusiness business = new AccountBusiness();
				this.accountList = business.queryAll();
			} 
			catch (Exception e) {
				LogUtil.log(e);
			}
		}
		
		if (this.accountList == null) {
			this.accountList = new ArrayList<AccountBean>(5);
		}
		
		// Loads the config cached by updateOnlineConfig before initServerTime starts, so
		// getOnlineConfig already returns the last saved values.
		loadLocalOnlineConfig(activity);
		this.backgroundTask.initServerTime();
	}
	
	public void initPlatform(Activity activity,String _appId, String _appKey, String _serverId) {
		this.logedin = false;
		
		RuntimeData rd = RuntimeData.getInstance();
		rd.setContext(activity.getApplicationContext());
		rd.initAppInfo(_appId, _appKey, _serverId);
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				AccountBusiness business = new AccountBusiness();
				this.accountList = business.queryAll();
			} 
			catch (Exception e) {
				LogUtil.log(e);
			}
		}
		
		if (this.accountList == null) {
			this.accountList = new ArrayList<AccountBean>(5);
		}
		
		loadLocalOnlineConfig(activity);
		this.backgroundTask.initServerTime();
	}

	
	public void setGuestLogin(boolean guestLogin) {
        this.guestLogin = guestLogin;
    }
	
	public void registerLoginProcessListener(LoginProcessListener listener){
		this.loginProcessListener = listener;
	}
	
	public void removeLoginProcessListener(){
		this.loginProcessListener = null;
	}
	
	public void registerDataConfigureListener(DataConfigureListener listener){
		this.dataConfigureListener = listener;
	}
	
	public void removeDataConfigureListener(){
		this.dataConfigureListener = null;
	}
	
	public void registerCommandListener(CommandListener listener){
		this.commandListener = listener;
	}
	
	public void removeCommandListener(CommandListener listener){
		this.commandListener = null;
	}
	
	/**
	 * Stays null until a cached file or a server update decodes to at least one setting.
	 */
	public OnlineConfig getOnlineConfig() {
        return this.onlineConfig;
    }

    public void switchServer(int serverId){
    	// Stored as a decimal string, e.g. 7 becomes "7".
    	RuntimeData.getInstance().serverId= String.format("%d", serverId);
    }
    
    public void webMobilePay(Context context,PayProcessListener listener) {
		// The listener is kept even when enterWebview then refuses because no one is logged in;
		// only webviewPayFinish clears it.
		this.payProcessListener = listener;

		String url = HttpRequestAgent.getRequestUrl(100);
		// For session "abc" this gives "<url>?sessionid=abc".
		url = String.format("%s?sessionid=%s",url,this.sessionId);
		enterWebview(context, url);
    }
    
    public void webMobilePayWithPackageID(String packageId,Context context,PayProcessListener listener){
    	// An empty package id returns at once and leaves any earlier pay listener in place.
    	if (!TextUtils.isEmpty(packageId) ) {
    		this.payProcessListener = listener;

    		String url = HttpRequestAgent.getRequestUrl(103);
    		url = String.format("%s?sessionid=%s&packageid=%s",url,this.sessionId,packageId);
    		enterWebview(context, url);	
		}
    }
    
    public void webMobilePayBank(Context context,String payType,PayProcessListener listener){
    	this.payProcessListener = listener;
    	
    	String url = HttpRequestAgent.getRequestUrl(102);
		// payType is sent as the rdoAmount parameter.
		url = String.format("%s?sessionid=%s&rdoAmount=%s",url,this.sessionId,payType);
		enterWebview(context, url);
    }
    
    public void webMobilePayHistory(Context context){
    	// Unlike the pay pages, this registers no pay listener.
    	String url = HttpRequestAgent.getRequestUrl(101);
		url = String.format("%s?sessionid=%s",url,this.sessionId);
		enterWebview(context, url);
    }
    
    public void feedback(Context context){
    	String url = HttpRequestAgent.getRequestUrl(18);
		url = String.format("%s?sessionid=%s",url,this.sessionId);
		enterWebview(context, url);
    }
	
    //更新游戏服务器信息
    public void syncServerList(boolean force) {
        this.backgroundTask.syncServerList(force);
    }
    
    //更新配置信息
    public void syncDataConfig(int dataType){
    	this.backgroundTask.syncDataConfig(dataType, null);
    }
    
    //更新配置信息，带参数
    public void syncDataConfig(int dataType,HashMap<String, String> params){
    	this.backgroundTask.syncDataConfig(dataType, params);
    }
    
    public void checkVersionUpdate(){
    	// Shortcut for syncDataConfig(Constants.DATA_VERSION_UPDATE) with no parameters.
    	this.backgroundTask.syncDataConfig(Constants.DATA_VERSION_UPDATE, null);
    }

	public boolean loginWithUserInfo() {
		boolean ret = false;
		// Re-sends the stored credentials of the current user, so it only works while already
		// logged in; otherwise checkLoginStatus shows a toast.
		if (checkLoginStatus()) {
			String userName = this.userInfo.getUserName();
			String password = this.userInfo.getPassword();
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				// true means the request was handed to BackgroundTask, whatever accountLogin
				// returns.
				ret = true;
				this.backgroundTask.accountLogin(userName, password);
			}
		}

		return ret;
	}
	
	public boolean loginWithAccount(String userName, String password) {
		boolean ret = false;
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			// Goes through accountMerge rather than the accountLogin that
			// LoginAccountWithoutRegister uses, and returns whatever that call returns.
			ret = this.backgroundTask.accountMerge(userName, password);
		}

		return ret;
	}
    
	 public boolean LoginAccountWithoutRegister(String userName, String password) {
		boolean ret = false;
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			ret = this.backgroundTask.accountLogin(userName, password);
		}

		return ret;
		}
    public boolean loginWithUserID(int userID) {
		boolean ret = false;
		AccountBean account = findAccountByUserID(userID);
		if (account != null && !TextUtils.isEmpty(account.userName) && !TextUtils.isEmpty(account.password)) {
			// A user name starting with "g_" marks a guest entry, which logs in through guestLogin
			// instead of the stored password; the check above still requires a stored password for
			// guest entries too.
			if (account.userName.startsWith("g_")) {
				this.guestLogin = true;
				ret = guestLogin();
			} 
			else {
				// Stored passwords are made with EvpUtil.encrypt(2, ...), so the same first
				// argument decrypts them here.
				String password = EvpUtil.decrypt(2, account.password);
				ret = this.backgroundTask.accountLogin(account.userName, password);
			}
		}
		
		return ret;
	}
    
    public boolean loginWithUserID(int userID,String password) {
		boolean ret = false;
		if (!TextUtils.isEmpty(password)) {
			AccountBean account = findAccountByUserID(userID);
			if (account != null && !TextUtils.isEmpty(account.userName)) {
				// Only the user name comes from the stored entry; its stored password is not used.
				ret = this.backgroundTask.accountLogin(account.userName, password);
			}
		}
		
		return ret;
	}
	
	public boolean guestLogin() {
		boolean ret = false;
		// When guestLogin is false, nothing is sent and false is returned.
		if (this.guestLogin) {
			ret = this.backgroundTask.guestLogin();
		}
		
		return ret;
	}
	
    /**
     * Index 0 is the most recent login, because updateAccountList puts it first. With an empty
     * list this falls back to guest login, which runs only if guestLogin is true. A non-guest
     * first entry without a stored password (as after setAccountListData) sends nothing.
     */
    public boolean autoLogin(boolean guestLogin){
    	boolean ret = false;
    	this.guestLogin = guestLogin;
    	
    	if (this.accountList.isEmpty()) {
			ret = guestLogin();
		}
    	else{
    		AccountBean account = this.accountList.get(0);
    		if (account.userName.startsWith("g_")) {
				ret = guestLogin();
			}
    		else if (!TextUtils.isEmpty(account.password)) {
    			String password = EvpUtil.decrypt(2, account.password);
    			ret = this.backgroundTask.accountLogin(account.userName, password);
    		}
    	}
    	
    	return ret;
    }
    
    public void phoneReg(String phone,String smsCode,String password){
    	this.backgroundTask.phoneReg(phone, smsCode, password);
    }
    
    public void thirdSdkLogin(int sdkType,HashMap<String, String> param){
    	this.backgroundTask.sdkLogin(sdkType,param,false);
    }
    
    public void submitCommand(int cmdType, HashMap<String, String> param) {
    	// A null or empty map is dropped silently and nothing is sent.
    	if (param != null && !param.isEmpty()) {
        	this.backgroundTask.submitCommand(cmdType, param);
		}
    }
    
    public void uploadAvatarImage(String imagePath,CustomAvatarListener listener){
    	if (checkLoginStatus()) {
			// Relative upload path handed to AvatarAgent, with the session id sent as the
			// sessionid field.
			String uploadUrl = "avatarpic";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sessionid", this.sessionId);
			
			this.avatarAgent.uploadFile(imagePath, uploadUrl, params, listener);
		}
    }
    
    public String getAvatarImagePathWithName(String imageName){
    	return this.avatarAgent.getHeadPathByFileName(imageName);
    }
    
    public void dowloadAvatarImageWithUserID(int userID,String url,CustomAvatarListener listener){
    	this.avatarAgent.downloadCustomHeadImageWithUserID(String.valueOf(userID), url, listener);
    }
    
    public void getPayOrderId(int payType,HashMap<String, String> params){
    	// Empty parameters throw before the login check, so this fails even for a logged-out user;
    	// a logged-out call that has parameters only shows the toast.
    	if (params == null || params.isEmpty()) {
            throw new RuntimeException("params is null");
        }
    	if (checkLoginStatus()) {
    		this.backgroundTask.getPayOrderId(payType, params);
		}
    }
    
    public void verifyPayOrderNotify(int payType,HashMap<String, String> params){
    	if (params == null || params.isEmpty()) {
            throw new RuntimeException("params is null");
        }
    	if (checkLoginStatus()) {
    		this.backgroundTask.verifyPayOrderNotify(payType, params);
		}
    }
    
    public static String getPayOrderNotifyUrl(int payType){
    	String url = null;
    	// Only three SDK types have a notify URL; every other value returns null.
    	switch (payType) {
			case Constants.SDK_UNICOM_WO:
				url = HttpRequestAgent.getRequestUrl(221);
				break;
			case Constants.SDK_OPPO:
				url = HttpRequestAgent.getRequestUrl(362);
				break;
			case Constants.SDK_360:
				url = HttpRequestAgent.getRequestUrl(342);
				break;
	
			default:
				break;
			}
    	
    	return url;
    }

    private void loadLocalOnlineConfig(Context context) {
        try {
            FileInputStream in = context.openFileInput(OnlineConfig.FILE);
            // The whole file is read into a buffer sized by available(). Any failure, such as the
            // file not existing yet, is logged and leaves onlineConfig unchanged.
            byte buffer[] = new byte[in.available()];
            in.read(buffer);
            in.close();
            String data = new String(buffer);

            JSONObject jsonObject = new JSONObject(data);
            // A parsed object with no usable settings decodes to null and so clears any earlier
            // config.
            this.onlineConfig = OnlineConfig.decode(jsonObject);
        } catch (Exception e) {
            LogUtil.log(e);
        }
    }
	
	private void enterWebview(Context context,String url){
		// A null context throws even when no one is logged in, because it is checked before the
		// login status.
		if (context == null) {
			throw new RuntimeException("context is null");
		}
		
		if (checkLoginStatus()) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);	
		}
    }
	
	public boolean checkLoginStatus() {
    	boolean ret = true;
    	
    	// Each refusal shows the login-first toast, so callers such as getPayOrderId need no
    	// message of their own.
    	if (!this.logedin) {
    		this.backgroundTask.toast(R.string._98_toast_login_first);
    		ret = false;
        }
		
		return ret;
	}
	
	/**
	 * Keeps at most 5 accounts, newest first, with no repeated userID. Example: [A,B,C,D,E] after
	 * logging in as C becomes [C,A,B,D,E]; after a new F it becomes [F,A,B,C,D] and E is dropped.
	 * A longer list from setAccountListData is cut back to 5 here.
	 */
	private void updateAccountList() {
        String encryptPwd = this.userInfo.encryptPassword;
        int userID = this.userInfo.getUserID();
        AccountBean newAccount = new AccountBean(userID, this.userInfo.getUserName(), 
        		this.userInfo.getNickName(), encryptPwd, this.userInfo.getAvatar());

		ArrayList<AccountBean> newList = new ArrayList<AccountBean>(5);
		newList.add(newAccount);
		
		// The old entry is removed from accountList before the copy, so the user appears only
		// once, at index 0.
		AccountBean old = findAccountByUserID(newAccount.userID);
		if (old != null) {
			this.accountList.remove(old);
		}

		newList.addAll(this.accountList);
		// Trims from the tail, which drops the oldest entries.
		while (newList.size() > 5) {
			newList.remove(newList.size() - 1);
		}
		
		this.accountList = newList;

		// Only the new entry is merged into the database; the trim above changes only the
		// in-memory list.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				AccountBusiness business = new AccountBusiness();
				business.mergeAccount(newAccount, encryptPwd);
			} 
			catch (Exception e) {
				LogUtil.log(e);
			}
		}
	}
	
	/**
	 * Linear search that returns the first entry with the given ID, or null.
	 */
	private AccountBean findAccountByUserID(int userID){
		for (AccountBean account : this.accountList) {
			if (account.userID == userID) {
				return account;
			}
		}
		return null;
	}
	
	private void saveGuestPassword() {
        // Writes only for guest accounts that already have an encrypted password. The file is
        // replaced in MODE_PRIVATE and holds the encrypted text unchanged, which
        // getSavedGuestPassword decrypts.
        if (this.userInfo.isGuestAccount() 
        		&& !TextUtils.isEmpty(this.userInfo.encryptPassword)
        		&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

        	Context context = RuntimeData.getInstance().context;
        	if (context != null) {
                FileOutputStream out;
                String data = this.userInfo.encryptPassword;
				try {
					out = context.openFileOutput(Constants.GUEST_DATA_FILE, Context.MODE_PRIVATE);
					out.write(data.getBytes());
	                out.flush();
	                out.close();
				} 
				catch (IOException e) {
					LogUtil.log(e);
				}
        	}
        }
    }
	
	void loginWebview(LoginProcessListener listener) {
		this.backgroundTask.loginWebview(listener);
	}
	
	void webviewPayFinish(String result,String message){
		// Without a registered listener, the result is dropped.
		if (this.payProcessListener != null) {
			int code;
			if (Constants.WEB_SUCCESS.equals(result)) {
				code = Constants.SUCCESS;
			}
			else if (Constants.WEB_FAILURE.equals(result)) {
				code = Constants.FAILURE;
			}
			else {
				code = Constants.ERROR;
			}
			this.payProcessListener.onPaymentResult(code, message);
			// Cleared after one call, so each pay listener receives at most one result.
			this.payProcessListener = null;
		}
	}
	
	/**
	 * Needs both a non-empty sessionID and a user object; otherwise the previous login state is
	 * left unchanged. logedin becomes whatever UserInfo.decode produced; when it produced null,
	 * nothing is saved.
	 */
	void setLoginUserInfoData(DataHandler dataHandler, boolean updateAccount) {
        final String sessionId = dataHandler.getString("sessionID");

        JSONObject jsonObject = dataHandler.getObject("user");

        if (!TextUtils.isEmpty(sessionId) 
        		&& jsonObject != null && jsonObject.length() != 0) {

            this.sessionId = sessionId;

            this.userInfo = UserInfo.decode(jsonObject);
            
            this.logedin = (this.userInfo!=null);
            if (!this.logedin) {
                return;
            }
            
            // Runs only once userInfo is known to be non-null, and before the request password is
            // filled in below.
            saveGuestPassword();

            if (updateAccount) {
                String password = dataHandler.getRequestParam("password");
                // When the user data brings no encrypted password, the plain request password is
                // encrypted here so that updateAccountList stores it. Because saveGuestPassword
                // above needed a non-empty value, the guest file does not get this one.
                if (TextUtils.isEmpty(this.userInfo.encryptPassword) && password != null) {
                    this.userInfo.encryptPassword = EvpUtil.encrypt(2, password);
                }

                updateAccountList();
            }
        }
    }

	void setAccountListData(JSONArray array) {
        // A null or empty array leaves the list as it was; otherwise the list is cleared first,
        // even if no entry turns out to be valid.
        if (array != null && array.length() != 0) {
            this.accountList.clear();

            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null && jsonObject.length() != 0) {
                    int userID = jsonObject.optInt("UserID");
                    String userName = jsonObject.optString("UserName");
                    // Entries need a UserID of at least 1 and a non-empty UserName; non-object and
                    // invalid entries are skipped.
                    if (userID >= 1 && !TextUtils.isEmpty(userName)) {
                        String nickname = jsonObject.optString("NickName");
                        String avatar = jsonObject.optString("Avatar");
                        this.accountList.add(new AccountBean(userID, userName, nickname, null, avatar));
                    }
                }
            }

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
    			try {
    				AccountBusiness business = new AccountBusiness();
    				// The whole rebuilt list, not a single entry, is synced to the database.
    				business.syncAccountList(this.accountList);
    			} 
    			catch (Exception e) {
    				LogUtil.log(e);
    			}
    		}
        }
    }
	
	/**
	 * An empty password is ignored. Otherwise the logged-in user's entry in the recent-account
	 * list, the saved guest file and the database row are updated as well.
	 */
	void updateLoginedUserPassword(String password){
		if (!TextUtils.isEmpty(password)) {
			String encryptPwd = EvpUtil.encrypt(2, password);
			// userInfo must already be set, so this expects an earlier successful login.
			this.userInfo.encryptPassword = encryptPwd;
			AccountBean account = findAccountByUserID(this.userInfo.getUserID());
			if (account != null) {
				account.password = encryptPwd;
			}
			saveGuestPassword();
			
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					AccountBusiness business = new AccountBusiness();
					// The database row is matched by user name, while the in-memory entry above is
					// matched by user ID.
					business.updatePassword(encryptPwd,this.userInfo.getUserName());
				} 
				catch (Exception e) {
					LogUtil.log(e);
				}
			}
		}
	}
	
	void updateOnlineConfig(DataHandler dataHandler) {
        JSONObject jsonObject = dataHandler.getDataObject();
        if (jsonObject != null && jsonObject.length() != 0) {
            // The raw object is cached to OnlineConfig.FILE for the next initPlatform, and it is
            // decoded below whether or not the write succeeded.
            String data = jsonObject.toString();
            Context context = RuntimeData.getInstance().context;
            if (context != null && !TextUtils.isEmpty(data)) {
                FileOutputStream out;
				try {
					out = context.openFileOutput(OnlineConfig.FILE, Context.MODE_PRIVATE);
	                out.write(data.getBytes());
	                out.flush();
	                out.close();
				} 
				catch (IOException e) {
					LogUtil.log(e);
				}
            }
            // decode can return null, so a response holding only empty values clears the in-memory
            // config while the file keeps the raw JSON.
            this.onlineConfig = OnlineConfig.decode(jsonObject);
        }
    }
	
	String getSavedGuestPassword(){
		String password = null;
		
		// Returns null when external storage is not mounted, when there is no context, or when
		// reading or decryption throws; a file that was never written makes openFileInput throw
		// and also gives null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Context context = RuntimeData.getInstance().context;
	        if (context != null) {
	            try {
	                FileInputStream in = context.openFileInput(Constants.GUEST_DATA_FILE);
	                byte buffer[] = new byte[in.available()];
	                in.read(buffer);
	                in.close();
	                String data = new String(buffer);
					password = EvpUtil.decrypt(2, data);
				} 
	            catch (Exception e) {
	            	LogUtil.log(e);
				}
	        }
		}
		
		return password;
	}
	public void getHuaWeiSign(HashMap<String, String> params){
		if (params == null || params.isEmpty()) {
            throw new RuntimeException("params is null");
        }
		// Same checks as getPayOrderId: empty parameters throw, and a logged-out call only shows
		// the toast.
		if (checkLoginStatus()) {
			this.backgroundTask.getHuaWeiSign(params);
		}
	}

}
