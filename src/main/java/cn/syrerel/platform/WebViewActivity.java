/*
 * Shows the URL from its intent in a WebView with JavaScript and DOM storage on, and exposes
 * NativeBridge to page scripts. Each bridge call moves to the UI thread: payFinish hands the
 * result to Platform and closes, login logs in again through Platform and on success reloads the
 * page with the new session, and gotoPayment broadcasts ACTION_GO_PAYMENT and closes, but only for
 * activity pages. The destroyed flag stops a login answer that comes after onDestroy from touching
 * the destroyed view.
 */
package cn.syrerel.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.syrerel.platform.listener.LoginProcessListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's one web view: pay pages, feedback and the game's activity pages. Pages call back
 * through the "NativeBridge" JavaScript object.
 */
public class WebViewActivity extends Activity {

	public static final String EXTRA_URL = "url";

	/** True for the game's activity pages, the only pages allowed to open the payment screen. */
	public static final String EXTRA_ACTIVITY = "activity";

	public static final String ACTION_GO_PAYMENT = "com.jalnezo.lib.goPayment";

	static final String BRIDGE_NAME = "NativeBridge";

	/**
	 * Matches a sessionid parameter after ? or &, in any case, up to the next & or #; group 1
	 * keeps the prefix as it was written.
	 */
	private static final Pattern SESSION_ID = Pattern.compile("([?&]sessionid=)[^&#]*", Pattern.CASE_INSENSITIVE);

	private WebView webView;

	private String startUrl;

	/**
	 * Set in onDestroy so that reloadWithSession does nothing once the view is destroyed.
	 */
	private boolean destroyed;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link loads inside this view instead of passing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new NativeBridge(this), BRIDGE_NAME);

		startUrl = getIntent().getStringExtra(EXTRA_URL);
		// Without a URL the view stays blank.
		if (!TextUtils.isEmpty(startUrl)) {
			webView.loadUrl(startUrl);
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/** The current page with its sessionid value replaced by the platform's session. */
	private void reloadWithSession() {
		if (destroyed || webView == null) {
			return;
		}
		String url = webView.getUrl();
		// Falls back to the start URL while the view reports no current page.
		if (TextUtils.isEmpty(url)) {
			url = startUrl;
		}
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(replaceSessionId(url, Platform.getInstance().getSessionID()));
		}
	}

	static String replaceSessionId(String url, String sessionId) {
		// Given "p?a=1&SessionId=old#x" and "new", this returns "p?a=1&SessionId=new#x".
		// quoteReplacement keeps a $ or \ in the session literal, and a URL with no sessionid
		// comes back unchanged.
		return SESSION_ID.matcher(url).replaceAll("$1" + Matcher.quoteReplacement(sessionId));
	}

	/** Called by page scripts on a binder thread; each call does its work on the main thread. */
	public static class NativeBridge {

		private final WebViewActivity activity;

		NativeBridge(WebViewActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void payFinish(final String result, final String message) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Platform.getInstance().webviewPayFinish(result, message);
					// Closes only after Platform has been told, so the result is passed on before
					// the page goes away.
					activity.finish();
				}
			});
		}

		@JavascriptInterface
		public void login() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Platform.getInstance().loginWebview(new LoginProcessListener() {
						@Override
						public void onLoginResult(int code, int loginType, String message) {
							if (code == Constants.SUCCESS) {
								// Only a successful login reloads; a failed one leaves the page as
								// it is.
								activity.reloadWithSession();
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void gotoPayment() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Pages opened without the activity extra get no effect: no broadcast, and the
					// activity stays open.
					if (activity.getIntent().getBooleanExtra(EXTRA_ACTIVITY, false)) {
						activity.sendBroadcast(new Intent(ACTION_GO_PAYMENT));
						activity.finish();
					}
				}
			});
		}
	}
}
