/*
 * Loads the more-games configuration and keeps it for the UI. initData parses a cached copy from
 * SharedPreferences, or the bundled asset when nothing is cached, copies the parsed apps, styles
 * and title into fields, and tells the caller's Handler to show the page. When the device is
 * online it then downloads the config on a background thread and, if its version differs, stores
 * the raw text as the new cache, which takes effect only on the next initData.
 */
package com.garsario.shellad.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.garsario.shellad.config.Constants;
import com.garsario.shellad.entity.AppData;
import com.garsario.shellad.net.DownLoadNet;
import com.garsario.shellad.util.SystemUtil;
import com.garsario.shellad.util.XmlConfigUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class MoreGameLogic {
	public static final int SHOW_MORE_GAME_PAGE = 1;
	private HashMap<String, ArrayList<AppData>> allApps = null;
	private HashMap<Integer, String> styles = null;
	private ArrayList<AppData> impApps = null;
	private SharedPreferences spf = null;
	private Context context = null;
	private XmlConfigUtil xmlUtil = null;
	private Handler mHandler = null;
	private String title = "";
	
	/**
	 * getAllApps and getStyles return null until this has run; getLocalData has to come first
	 * because it creates xmlUtil, which the three reads below and the later version check in
	 * getNetData rely on.
	 */
	public void initData(Context context, Handler handler){
		this.context = context;
		mHandler = handler;
		
		//获取缓存的apps信息
			getLocalData();
		allApps = xmlUtil.getAllApps();
		styles = xmlUtil.getStyles();
		title = xmlUtil.getTitle();
		
		//发送handler展开界面
		mHandler.sendEmptyMessage(SHOW_MORE_GAME_PAGE);
		
		//启动线程去下载最新的app信息
		if(SystemUtil.isNetWorking(context)){
			// The page is already showing by now, so the download only refreshes the cache for a
			// later run.
			getNetData();
		}
	}
	
	private void getLocalData(){
		InputStream is = null;
    	try {
    		// Mode 0 is Context.MODE_PRIVATE; the same spf is used later by the download thread to
    		// write the new cache.
    		spf = context.getSharedPreferences(Constants.SPF_FILE_APP, 0);
        	String localAppInfo = spf.getString(Constants.SPF_APP, "");
        	
        	
			xmlUtil = new XmlConfigUtil(context);
//        	本地没有的时候，去取assets文件夹下的
        	if(!"".equals(localAppInfo)){
        		is = new ByteArrayInputStream(localAppInfo.getBytes());
        		// The cached text is turned back into bytes with the platform default charset.
        		xmlUtil.init(is);
        	}else{
        		is = context.getAssets().open("moregame/"+Constants.CONFIG_XML);
        		xmlUtil.init(is);
        	}
        	
		} catch (Exception e) {
			// Any failure reading or parsing the cache drops the half-built parser and starts
			// again from the bundled asset.
			e.printStackTrace();
			
//			发生异常时，直接定位到asset中
			xmlUtil = new XmlConfigUtil(context);
			try {
				is = context.getAssets().open("moregame/"+Constants.CONFIG_XML);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    		xmlUtil.init(is);
		}
	}
	
	/**
	 * 获取网络中最新的信息
	 * */
	private void getNetData(){
		new Thread(){
			@Override
			public void run() {
				InputStream is = DownLoadNet.download(context);
				// If the download gives no stream, convertStreamToString returns null and the
				// thread exits without touching the cache.
				String saveContent = convertStreamToString(is);
				if (saveContent == null) {
					return;
				}
				
				XmlConfigUtil util = new XmlConfigUtil(context);
				
				InputStream saveStream = new ByteArrayInputStream(saveContent.getBytes());
				util.init(saveStream);
				
				//比较网络中和本地的信息是否一致
				if(!util.getVersion().equals(xmlUtil.getVersion())){
					// Reached only when the versions differ; commit writes synchronously, which is
					// acceptable here because this runs on the worker thread.
					SharedPreferences.Editor edit = spf.edit();
					edit.putString(Constants.SPF_APP, saveContent);
					edit.commit();
				}
			};
		}.start();
	}
	
	/**
	 * Returns the whole stream as one string with its line breaks removed, or null on any error,
	 * including a null stream; try-with-resources closes the reader, and so the stream, either
	 * way.
	 */
	private String convertStreamToString(InputStream is){
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			StringBuilder sb = new StringBuilder();
			String line =  null;
			while((line = reader.readLine())!=null){
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public HashMap<String, ArrayList<AppData>> getAllApps(){
		return allApps;
	}
	
	public ArrayList<AppData> getImpApps(){
		return impApps;
	}
	
	public HashMap<Integer, String> getStyles(){
		return styles;
	}
	
	public String getTitle(){
		return title;
	}
}
