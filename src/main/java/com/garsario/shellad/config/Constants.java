/*
 * Holds shared settings for the more-games feature: mutable static fields for the parsed config,
 * starting null or zero, and constants naming the download URL prefix, the preferences file and
 * key, the config file name and the saved-image folder.
 */
package com.garsario.shellad.config;

import com.garsario.shellad.entity.AppData;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
	//对应于config.xml的版本号
	public static int version = 0;
	//更多游戏的title
	public static String title;
	//存放apps列表
	public static HashMap<String, ArrayList<AppData>> allApps = null;
	//存放styles/style列表,key为style的ID
	public static HashMap<Integer, String> styles = null;
	
	//更多游戏的读取URL前缀地址
	public static final String LOAD_URL = "http://apps.games-portal.example/moregame/";
	//从配置文件中下载相对应的config.xml后，存放在SharedPreferences中的对应key
	public static final String SPF_APP = "app";
	
	//SHareedPreferences的文件存放地址
	public static final String SPF_FILE_APP = "app_file";
	
	//config.xml的文件名
	public static final String CONFIG_XML = "config.xml";
	//保存图片的文件夹名称
	public static final String PIC_FILE = "LTPic/";
	
	
	
	
}
