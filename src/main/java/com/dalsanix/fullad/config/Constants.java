/*
 * Static settings shared by the ad module, held as public mutable fields with empty or off
 * defaults.
 */
package com.dalsanix.fullad.config;

public class Constants {
	// 友盟appid，为空时从ltconfig/umeng.txt读取
	public static String umeng_appId = "";
	// 是否开启友盟统计
	public static boolean isUmeng = false;
	// 广告服务器返回的内容ID，用于上报
	public static String content_id = "";
}
