/*
 * Sets up process-wide state when the app starts and exposes it through static getters. onCreate
 * stores the application context and instance, registers MiPush only in the main process, routes
 * MiPush logs to Log.d, creates a guest user and starts a login by device id. If the login
 * succeeds its callback replaces the guest; otherwise the guest remains. The speech synthesizer
 * slot is only a holder filled through its setter.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.third.baidu.control.MySyntherizer;
import com.zenrivan.guniaoteacher.util.CommonUtil;
import com.zenrivan.guniaoteacher.util.UserInfoUtil;
import com.zenrivan.guniaoteacher.vo.User;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GuniaoApplication extends Application {
    private static  Context context;
    /**
     * Written once in onCreate and possibly read from other threads; volatile makes that write
     * visible to them.
     */
    private static volatile GuniaoApplication instance;
    /**
     * Holds the guest user until LoginCallback.execute swaps in the server's user; failed logins
     * leave the guest.
     */
    private static User user;
    private static MySyntherizer synthesizer;

	// 此TAG用于MIUI 推送消息在LogCat 中过滤用户的消息。
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	public static final String APP_SECRET ="YOUR_MIPUSH_APP_SECRET";
	/**
	 * Tag used by the MiPush logger below for every line it writes through Log.d.
	 */
	public static final String TAG = GuniaoApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance  =this;
        // onCreate runs in every process of the app, so registration is limited to the main
        // process to happen once.
        if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}

		Logger.setLogger(this, new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
		});
		
		// Guest defaults: id -1, the guest name as both name and nickname, the device's unique id
		// and money read from the local database.
		user = new User();
		user.setName("游客");
		user.setId(-1L);
		user.setNickName("游客");
		user.setDeviceId(CommonUtil.getDeviceUniqueID());
		user.setMony(UserInfoUtil.getUserMonyFromDB());
		// Asynchronous; getCurrentUser returns the guest until the response arrives.
		GuniaoClient.getInstance().login(new LoginCallback(), CommonUtil.getDeviceUniqueID(), null);
    }
    
    
    public class LoginCallback extends GuniaoCallback{

		@Override
		public void onResponse(Call call, Response response) {
		}

		@Override
		public void onError(Call call, Exception e, int id) {
		}

		@Override
		public void onFailure(Call call, Throwable t) {
		}

		@Override
		public void execute(Object o) {
			user = (User)o;
		}
		
	}

	//为了提供全局的context 上下文，使用容易
	public static Context getContext() {
		return context;
	}
    
	public static GuniaoApplication getInstance() {
		return instance;
	}
	
	public User getCurrentUser(){
		return user;
	}

	public static MySyntherizer getMySyntherizer() {
		return synthesizer;
	}

	public static void setMySyntherizer(MySyntherizer synthesizer) {
		GuniaoApplication.synthesizer = synthesizer;
	}
	/**
	 * True only when a running process has this pid and a name equal to the package name, i.e. the
	 * main process; false otherwise.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	//检测网络
	public boolean isNetworkConnected() {
		// False when the context is not yet set or no network is active; otherwise reports whether
		// the active network is available.
		if(context != null){
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null){
				return info.isAvailable();
			}
		}
		return false;
	}

}
