/*
 * Hosts the Unity player and connects it to the platform layer, analytics and share SDKs. onCreate
 * registers a receiver for the goPayment broadcast, keeps the screen on and hands contexts to
 * RuntimeData and UnitedPlatform around the Unity activity's own setup. Each broadcast received is
 * forwarded into Unity as a message. Activity results go to the share SDK and, when not cancelled,
 * to the platform; resume and pause are reported to MobclickAgent.
 */
package com.jalnezo.huanle.jjby2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.pelletia.nanive.crossplatform.UnitedPlatform;
import cn.syrerel.platform.RuntimeData;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public  class UnityPlayerNativeGameActivity extends UnityPlayerActivity {

	Context mContext=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The receiver lives until onDestroy, which unregisters it and nulls the field so it is
		// unregistered at most once.
		registerPaymentReceiver();
		//常开展示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mContext = this;
		// UnitedPlatform receives its context before super.onCreate, and its native activity
		// manager is initialised only after the Unity activity has been created.
		RuntimeData.getInstance().setContext(this.getApplicationContext());
		UnitedPlatform.getInstance().initContext(this);
		super.onCreate(savedInstanceState);
		UnitedPlatform.getInstance().getNativeActivityManager().firstToInitNativeActivity(this.getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 is Activity.RESULT_CANCELED, so cancelled results reach only the share
		// SDK, not the platform.
		if(resultCode != 0)
			UnitedPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		if(goPaymentBroadCast != null){
			unregisterReceiver(goPaymentBroadCast);
			goPaymentBroadCast = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	GoPaymentBroadCast goPaymentBroadCast;
	private void registerPaymentReceiver(){
		goPaymentBroadCast = new GoPaymentBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalnezo.lib.goPayment");
		registerReceiver(goPaymentBroadCast, intentFilter);
	}

	private class GoPaymentBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("test", "GoPaymentBroadCast");
			// The payload is empty; the broadcast only triggers the WebNotifyGotoPayment handler
			// on the NativePlatformMessageManager Unity object.
			UnityPlayer.UnitySendMessage("NativePlatformMessageManager", "WebNotifyGotoPayment", "");
		}

	}
}
