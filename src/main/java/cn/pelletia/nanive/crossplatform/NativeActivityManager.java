/*
 * Installs and refreshes a bundle of local web pages and opens them in a WebView screen. On first
 * use, firstToInitNativeActivity extracts the bundled webActivity.zip asset into the cache.
 * webActivity then writes common.js with user and session values and opens index.html. After that,
 * checkDownLoadNativeActivity asks the server for a version manifest, at most once per day or
 * hour. When the version changes, downloadZipAndDoUnzipToNative downloads the new packages,
 * deletes dropped ones and extracts the rest. The two storage path fields are shared by all of
 * these steps and must be resolved from the cache directory before any step uses them.
 */
package cn.pelletia.nanive.crossplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import cn.syrerel.platform.Platform;
import cn.syrerel.platform.WebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeActivityManager {
	/**
	 * Name of the private SharedPreferences file that holds the manifest and the last request
	 * stamps.
	 */
	private static final String PREFERENCE_NAME = "activity_manager_preference";

    /**
     * Key under which the raw JSON text of the last manifest that was applied is stored.
     */
    private static final String VERSION_PREFERENCE_NAME = "request_version";
	private static final String REQUEST_DATE_PREFERENCE_NAME = "request_date";
	/**
	 * Holds a "yyyy-MM-dd:HH" stamp, used to limit the hourly check that webActivity starts.
	 */
	private static final String REQUEST_DATE_TIME_PREFERENCE_NAME = "request_date_time";
	
	
	/**
	 * These relative paths are appended to the app cache directory to form the full paths below.
	 */
	private static final String ZIP_Storage_PATH = "/activity/zip/";
	private static final String WEB_Storage_PATH = "/activity/main/";
	/**
	 * Stays null until webActivity, firstneedInit or the init thread resolves it; it always ends
	 * with "/", which upZipFile relies on.
	 */
	private String WEBStoragePATHFull;
	private String ZIPStoragePATHFull;// zip文件目录
	/**
	 * The %s is replaced by HttpAddress in the constructor.
	 */
	private String REQUEST_VERSION_URL = "%s/activity/activityapi/index?os=android&appid=YOUR_APP_ID";
	private String REQUEST_ZIP_FILE_URL = "%s/activity/activityzip/index?os=android&appid=YOUR_APP_ID&file=";
	
	private String HttpAddress = "http://activity.vendor.example";

	/**
	 * Each URL template is formatted exactly once, so a second format call is never made on an
	 * already filled string.
	 */
	public NativeActivityManager(){
		REQUEST_VERSION_URL = String.format(REQUEST_VERSION_URL, HttpAddress);
		REQUEST_ZIP_FILE_URL = String.format(REQUEST_ZIP_FILE_URL, HttpAddress);
	}
	//解压assets的zip包到应用cache目录下
	private void initNativeActivity(Context context){
		// Copies the bundled zip out of the assets only if no copy exists yet, then always
		// extracts it and runs a daily update check.
		InputStream in;
		try {
			File externalDir = Environment.getExternalStorageDirectory();
			String filePath = externalDir.getAbsolutePath()+ZIP_Storage_PATH;
			File dir = new File(filePath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File zipFile = new File(filePath+"webActivity.zip");
			if(!zipFile.exists()){
				in = context.getAssets().open("webActivity.zip");
				FileOutputStream dos = new FileOutputStream(zipFile);
				try {
					byte[] bytes = new byte[1024];
					while(true){
						int len = in.read(bytes);
						if(len==-1){
							break;
						}
						dos.write(bytes,0,len);
					}
					dos.flush();
				} finally {
					dos.close();
					in.close();
				}
			}
			// Extraction overwrites files that are already present, so it runs again even when the
			// zip copy was left by an earlier run.
			upZipFile(zipFile, WEBStoragePATHFull);//把应用里的zip文件解压到缓存main下,
			
			// Passing false selects the daily check, keyed on the stored request_date.
			checkDownLoadNativeActivity(context,false);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//初始化webview需要的js参数
	private void initCommonJsParams(){
		// Rewritten on every launch, so the page always sees the current user id and session id.
		File path = new File(WEBStoragePATHFull);
		if(!path.exists()){
			path.mkdirs();
		}
		
		String filePath = WEBStoragePATHFull+"common.js";
		File commonFile = new File(filePath);
		if(commonFile.exists()){
			commonFile.delete();
		}
		
		int userID = UnitedPlatform.getInstance().getPlatformUserID();
		// The result is JavaScript such as "var uid=42; var sessionid='abc';", followed by the
		// client info string.
		String params = "var uid=%d;";
		String sessionParam = " var sessionid='%s';";
		params = String.format(params, userID);
		sessionParam = String.format(sessionParam, Platform.getInstance().getSessionID());
		params  += sessionParam;
		params += GameUtil.getActivityClientInfo();
		try {
			commonFile.createNewFile();
			FileOutputStream dos = new FileOutputStream(commonFile);
			dos.write(params.getBytes());
			dos.flush();
			dos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//入口	
	public void webActivity(final Context context) {
		// Resolves the storage paths here as well, because webActivity may run before
		// firstToInitNativeActivity has.
		if(ZIPStoragePATHFull==null){
			File cachedir = context.getCacheDir();
			ZIPStoragePATHFull = cachedir.getAbsolutePath()+ZIP_Storage_PATH;
			WEBStoragePATHFull = cachedir.getAbsolutePath()+WEB_Storage_PATH;
		}
		String indexFilePath = WEBStoragePATHFull+"index.html";
		File indexFile = new File(indexFilePath);
		// No extracted index.html means nothing is installed yet, so only a toast is shown; the
		// update check below still runs.
		if(!indexFile.exists()) {
			Toast.makeText(context, "暂无活动", Toast.LENGTH_LONG).show();
		} else {
			initCommonJsParams();
			
			Intent intent = new Intent(context, WebViewActivity.class);
			String url = "file://"+indexFilePath;
			intent.putExtra("url", url);
			// The WebView screen gets the file URL, plus an "activity" flag set to true.
			intent.putExtra("activity", true);
			context.startActivity(intent);
		}
		// Runs off the main thread because the check makes blocking HTTP calls; true selects the
		// hourly check.
		new Thread(new Runnable(){
			@Override
			public void run() {
				checkDownLoadNativeActivity(context,true);
			}}).start();
	}
	
	//检查更新
	@SuppressLint("SimpleDateFormat")
	private void checkDownLoadNativeActivity(final Context context,boolean checkToday){
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, 0);
		String value = null;
		String preRequestTimeHour = null;
		if (sp!=null){
			value = sp.getString(REQUEST_DATE_PREFERENCE_NAME, null);
			preRequestTimeHour = sp.getString(REQUEST_DATE_TIME_PREFERENCE_NAME, null);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = dateFormat.format(new Date());
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd:HH");
		String todayTimeHour = dateTimeFormat.format(new Date());

		boolean doRequest = false ;
		// In hourly mode a request is sent when no stamp is stored or when the stored one differs
		// from the current "yyyy-MM-dd:HH"; in daily mode it is sent when the stored day differs
		// from today.
		if (checkToday){
			if (preRequestTimeHour == null){
				doRequest = true ;
			}else if(!preRequestTimeHour.endsWith(todayTimeHour)){
				doRequest = true ;
			}
		}else {
			if (value == null) {
				doRequest = true ;
			} else if( !today.equals(value) ) {
				doRequest = true ;
			}
		}
		
		if (doRequest){
			
			String result = "";
			BufferedReader in = null;
			try {
				URL realUrl = new URL(REQUEST_VERSION_URL);
				// 打开和URL之间的连接
				HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
				// 设置通用的请求属性
				connection.setRequestProperty("accept", "*/*");
				connection.setRequestProperty("connection", "Keep-Alive");
				connection.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
				// 建立实际的连接
				connection.connect();

				int res = connection.getResponseCode();  
		        // A response other than 200 updates no stamps, so the next call tries again.
		        if(res==HttpURLConnection.HTTP_OK){  
		        	in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line = null;
					// Lines are joined with no separators, which is fine for JSON.
					while ((line = in.readLine()) != null) {
						result += line;
					}
					JSONObject jsonObject = new JSONObject(result);
					if (sp!=null){
						value = sp.getString(VERSION_PREFERENCE_NAME, null);
					}
					
					JSONObject jsonNativeObject = null ;
					boolean versionEqu = false ;
					// With no stored manifest, versionEqu stays false and every file in the new
					// list is treated as new.
					if (value != null){
						jsonNativeObject = new JSONObject(value);
						if (jsonObject.getString("ver").equals(jsonNativeObject.getString("ver"))){
							versionEqu = true ;
						}
					}else{
						versionEqu = false;
					}
					
		            if (!versionEqu){
		            	// The manifest and the stamps are saved only when the sync returns true; a
		            	// failed sync is retried on the next check.
		            	if (downloadZipAndDoUnzipToNative(jsonObject,jsonNativeObject)){
		            		if (sp !=null){
			    				SharedPreferences.Editor editor = sp.edit();
			    				editor.putString(VERSION_PREFERENCE_NAME, result);
			    				editor.putString(REQUEST_DATE_PREFERENCE_NAME, today);
			    				editor.putString(REQUEST_DATE_TIME_PREFERENCE_NAME, todayTimeHour);
			    				editor.commit();
		            		}
		            	}
					}else{
						// Same version: only the stamps are refreshed, which holds off further
						// requests until the next day or hour.
						if (sp !=null){
		    				SharedPreferences.Editor editor = sp.edit();
		    				editor.putString(REQUEST_DATE_PREFERENCE_NAME, today);
		    				editor.putString(REQUEST_DATE_TIME_PREFERENCE_NAME, todayTimeHour);
		    				editor.commit();
	    				}
					}
		        }
			} catch (Exception e) {
				System.out.println("发送GET请求出现异常！" + e);
				e.printStackTrace();
			}
			// 使用finally块来关闭输入流
			finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	//对比新老版本的zip包信息，找出需要新下载下来的包
	private boolean downloadZipAndDoUnzipToNative(JSONObject newVerObject,JSONObject jsonNativeObject) {
		try {
			// The manifest's "filelist" array holds package names; each name is both a download
			// name (name.zip) and a directory under the web path.
			JSONArray newfilelist = newVerObject.getJSONArray("filelist");
			JSONArray nativefilelist = null;
			if (jsonNativeObject!=null){
				nativefilelist = jsonNativeObject.getJSONArray("filelist");
			}
			ArrayList<String> newfileArrlist = new ArrayList<String>(newfilelist.length());
			for (int i = 0; i < newfilelist.length(); i++) {
			  newfileArrlist.add(newfilelist.getString(i));
			}
			// A missing previous manifest counts as an empty list.
			int length = nativefilelist==null?0:nativefilelist.length();
			ArrayList<String> nativefileArrlist = new ArrayList<String>(length);
			for (int i = 0; i < length; i++) {
			  nativefileArrlist.add(nativefilelist.getString(i));
			}
			
			// First pass downloads every package that is new. One that throws drops to the catch
			// below, before anything has been deleted or extracted.
			for (String name : newfileArrlist) {
				if (!nativefileArrlist.contains(name)){
					String url = REQUEST_ZIP_FILE_URL+name;
					String fileName = name+".zip";
					downloadZipFile(url,fileName);
				}
			}
			
			// Second pass removes the directories of packages that are no longer listed.
			for (String name : nativefileArrlist) {
				if (!newfileArrlist.contains(name)){
					deleteDirectoryFiles(name);
				}
			}
			// Third pass extracts only the new packages; unchanged ones are left as they are.
			for (String name : newfileArrlist) {
				if (!nativefileArrlist.contains(name)){
					String fileName = name+".zip";
					File unzipFile = new File(ZIPStoragePATHFull + fileName);
					upZipFile(unzipFile, WEBStoragePATHFull);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception, such as a bad manifest, a failed download or a zip that cannot
		// be opened.
		return false;
	}

	
	
	
	public void firstToInitNativeActivity(final Context context){
		// Only a missing index.html triggers the asset extraction, so later launches skip it.
		boolean needInit = firstneedInit(context);
		if(needInit) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					if(ZIPStoragePATHFull==null){
						File cachedir = context.getCacheDir();
						ZIPStoragePATHFull = cachedir.getAbsolutePath()+ZIP_Storage_PATH;
						WEBStoragePATHFull = cachedir.getAbsolutePath()+WEB_Storage_PATH;
					}
					
					initNativeActivity(context);

				}}).start();
		}
	}
	
	//是否需要初始化
	private boolean firstneedInit(final Context context){
		// Also resolves the shared storage paths as a side effect, so they are set before the init
		// thread runs.
		boolean needInit = false;

		if(ZIPStoragePATHFull==null){
			File cachedir = context.getCacheDir();
			ZIPStoragePATHFull = cachedir.getAbsolutePath()+ZIP_Storage_PATH;
			WEBStoragePATHFull = cachedir.getAbsolutePath()+WEB_Storage_PATH;
		}
		String indexFilePath = WEBStoragePATHFull+"index.html";
		File indexFile = new File(indexFilePath);
		if(!indexFile.exists()) {
			needInit = true ;
		}
		return needInit;
	}

	//删除本地不需要的目录
	private void deleteDirectoryFiles(String directory) {
		// The name comes from the server manifest, so the target must resolve inside the web
		// directory or nothing is deleted.
		String filePath = WEBStoragePATHFull+directory+File.separator;
		File file = new File(filePath);
		try {
			if (!isInsideDir(new File(WEBStoragePATHFull), file)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (file.exists()&&file.isDirectory()){
			File[] files = file.listFiles();
			if (files!=null && files.length>0){
				for (File tempFile : files) {
					// Subdirectories are emptied first by recursion, since File.delete removes
					// only empty directories.
					if (tempFile.isDirectory()) {
						deleteDirectoryFiles(directory + File.separator + tempFile.getName());
					}
					tempFile.delete();
				}
			}
			file.delete();
		}
	}
	
	//下载zip文件
	private void downloadZipFile(String url,String fileName) throws IOException {
		// Downloaded zips stay in the cache zip directory, where the unzip pass reads them by the
		// same file name.
		File dir = new File(ZIPStoragePATHFull);
		if (!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(ZIPStoragePATHFull, fileName);
		// Refuses a name that resolves outside the zip directory, such as one made with "../".
		if (!isInsideDir(dir, file)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		InputStream in = null;
		URL realUrl = new URL(url);
		// 打开和URL之间的连接
		HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
		// 设置通用的请求属性
		connection.setRequestProperty("accept", "*/*");
		connection.setRequestProperty("connection", "Keep-Alive");
		connection.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
		// 建立实际的连接
		connection.connect();

		try {
			int res = connection.getResponseCode();
			// A response other than 200 writes no file and throws nothing; the later extraction
			// then fails to open the missing zip.
			if(res==HttpURLConnection.HTTP_OK){
				in = connection.getInputStream();
				FileOutputStream dos = new FileOutputStream(file);
				try {
					byte[] bytes = new byte[1024];
					while(true){
						int len = in.read(bytes);
						if(len==-1){
							break;
						}
						dos.write(bytes,0,len);
					}
					dos.flush();
				} finally {
					dos.close();
				}
			}
		} finally {
			if (in!=null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			connection.disconnect();
		}
	}

	//解压zip文件到指定目录
	private static final int BUFF_SIZE = 1024 * 1024; //1M Byte
	/**
	 * Extracts every entry under folderPath. Entries that resolve outside it are skipped, names
	 * ending in "/" become directories, and existing files are overwritten.
	 */
	public static void upZipFile(File zipFile, String folderPath)
	throws ZipException,IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				InputStream in = zf.getInputStream(entry);
				// Plain concatenation, so folderPath must end with a separator.
				String desPath = folderPath+entry.getName();
				// Reads the entry name's bytes as ISO-8859-1 and decodes them again as GB2312
				// text.
				desPath = new String(desPath.getBytes("8859_1"), "GB2312");
				File desFile = new File(desPath);
				// The check uses the re-decoded path, the same path that is written, so a name
				// like "../x" is skipped and never written.
				if (!isInsideDir(desDir, desFile)) {
					in.close();
					continue;
				}
				if(desPath.lastIndexOf("/")==desPath.length()-1){
					in.close();
					desFile.mkdirs();
					continue;
				}
				if(!desFile.exists()){
					File fileParentDir = desFile.getParentFile();
					if(!fileParentDir.exists()){
						fileParentDir.mkdirs();
					}
					desFile.createNewFile();
				}

				OutputStream out = new FileOutputStream(desFile);
				try {
					// A 1 MiB buffer is allocated for each entry.
					byte buffer[] = new byte[BUFF_SIZE];
					int realLength = 0;
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved before the test.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Adding the separator stops a sibling from matching: for a base of /c/main, the path
		// /c/main2/x does not start with "/c/main/" and is rejected.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// The directory itself counts as inside.
		return path.equals(base) || path.startsWith(prefix);
	}

   
}
