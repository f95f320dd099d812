/*
 * Forwards Umeng analytics calls through one lazily created instance that keeps the Context it was
 * first given. Both calls do nothing unless Constants.isUmeng is true.
 */
package com.dalsanix.fullad.utils;

import android.content.Context;
import android.util.Log;

import com.dalsanix.fullad.config.Constants;
import com.umeng.analytics.MobclickAgent;

public class UMengTool {

	// 单例模式的操作类（懒汉式）
	private static UMengTool instance = null;
	// 定义成一个全局变量
	private Context context = null;

	// 构造的私有化
	private UMengTool(Context context) {
		this.context = context;
	}

	// 提供其他类实例化该类的方法
	public static UMengTool getInstance(Context context) {
		// Only the first call's context is kept; later callers get the same instance and their
		// context argument is ignored.
		if (null == instance) {
			instance = new UMengTool(context);
		}
		return instance;
	}

	public void init(String strAppKey, String strChannel) {
		// The app key and channel are passed to onResume on every call, so init can be repeated,
		// for example per screen.
		if(Constants.isUmeng){
			// 开启友盟的监听
			MobclickAgent.onResume(context, strAppKey, strChannel);
			Log.i("UMeng init()",strAppKey);
		}
		
	}

	public void onClickEvent(String strEvent) {
		// Events are sent with the stored context, which is the one from the first getInstance
		// call.
		if(Constants.isUmeng){
			// 统计点击事件
			MobclickAgent.onEvent(context, strEvent);
			Log.i("UMeng onClickEvent()",strEvent);
		}
	}

}
