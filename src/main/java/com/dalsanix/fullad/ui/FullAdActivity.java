/*
 * Shows a full-screen promotion when a game is entered or exited: a large button from the app's
 * assets leads on, and up to four ad buttons are arranged according to the configured ad type.
 * Button data starts as either JSON cached in SharedPreferences or entries from an asset config
 * file. A background thread fetches fresh JSON and caches it, and a runnable posted for three
 * seconds later swaps the fresh icons onto the buttons if that fetch has finished. An ad click
 * opens the Play Store, starts a direct download or launches the installed app. The click report
 * goes through mHandler to a second thread that owns its own Looper. Each way out goes through
 * enterOrExit, which either starts the game's main activity or finishes with a close callback,
 * depending on curType.
 */
package com.dalsanix.fullad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalsanix.fullad.callback.AdCloseCallback;
import com.dalsanix.fullad.config.Constants;
import com.dalsanix.fullad.download.DownloadController;
import com.dalsanix.fullad.entity.Data;
import com.garsario.shellad.net.AsyncImageLoader;
import com.dalsanix.fullad.utils.UMengTool;
import com.dalsanix.fullad.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullAdActivity extends Activity {
	/**进入游戏*/
	public static final int ENTER_GAME = 0;
	/**退出游戏*/
	public static final int EXIT_GAME = 1;
	
	/**内部类,处理onClick事件*/
	public class CommonOnClickListener implements View.OnClickListener {
		/**
		 * imageButton is kept for reference. data supplies the package name and URLs, and
		 * eventName is the UMeng event sent on click.
		 */
		private ImageButton imageButton;
		private Data data;
		private String eventName;
		public CommonOnClickListener(ImageButton imageButton,Data data,String eventName) {
			this.imageButton = imageButton;
			this.data = data;
			this.eventName = eventName;
		}
		
		@Override
		public void onClick(View v) {
			// clickMap belongs to the outer activity and is created on the first ad click, so
			// exitGame can tell whether any ad was clicked.
			if(clickMap == null){
				clickMap = new HashMap<String, Integer>();
			}
			// The map serves as a set of package names. Clicking ad1 twice and ad2 once leaves
			// size 2, and that is the count exitGame reports.
			clickMap.put(data.getPackageName(), 1);
			UMengTool.getInstance(FullAdActivity.this).onClickEvent(this.eventName);
			// 判断应用是否已安装
			if(!util.isHavePackage(data.getPackageName())) {
				try {
					// 判断下载地址是否为空
					String absUrl = data.getAbsUrl();
					// Any Exception or Error in this block lands in the catch below, which runs
					// enterOrExit. That includes an ActivityNotFoundException from startActivity.
					Uri uri = Uri.parse(data.getGoogleUrl());
					Intent intent; 
					// Both branches send the same three report fields.
					Map<String, String> params = new HashMap<>();
		            if(Util.isInstalled(FullAdActivity.this,"com.android.vending")){
		            	// 应用市场下载
		            	params.put("click_url", data.getGoogleUrl());
						params.put("pic_src",data.getIconUrl());
						params.put("group", "2");
		            	// what 4096 is the only case mHandler acts on. The map is posted to the
		            	// report thread, so the network post stays off the UI thread. mHandler
		            	// exists only after postRunnable has run, and until then this call throws
		            	// into the catch below.
		            	Message message = new Message();
						message.what = 4096;
						message.obj = params;
						mHandler.sendMessage(message);
		                // setPackage limits the VIEW intent to the Play Store app, so no browser
		                // chooser appears.
		                intent = new Intent("android.intent.action.VIEW",uri); 
		                intent.setPackage("com.android.vending"); 
		                startActivity(intent);
		            }else{
						// There is no store and no download URL, so the screen has no way to
						// install the ad and moves on.
						if(absUrl == null || absUrl.trim().equals("")){
							enterOrExit();
						} else {
							// 下载apk服务
							try {
								// 发送点击上报
								params.put("click_url", data.getGoogleUrl());
								params.put("pic_src",data.getIconUrl());
								params.put("group", "2");
								Message message = new Message();
								message.what = 4096;
								message.obj = params;
								mHandler.sendMessage(message);
								// The download goes to the shared DownloadController instance, and
								// the activity stays open afterwards.
								controller.doDownloadStart(FullAdActivity.this, absUrl, "", "", "", 0L);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		            }
				} catch (Exception | Error e) {
					enterOrExit();
				} 
			} else {
				// 存在则启动应用
				try {
					PackageManager packageManager = getPackageManager(); 
					Intent intent = new Intent(); 
					// getLaunchIntentForPackage returns null when the package has no launcher
					// activity. In that case nothing happens and the screen stays.
					intent = packageManager.getLaunchIntentForPackage(data.getPackageName());
					if(intent != null){
						startActivity(intent);
						// The screen finishes only after the launch call has returned without
						// throwing.
						FullAdActivity.this.finish();
					}
				} catch (Exception e) {
					enterOrExit();
				}
			}
		}
		
	}
	/**测试标识*/
	private final static String TEST_CLIENT = "FullAdActivity";
	private LinearLayout layout;
	private int screen_h;//屏幕高度 
	private int screen_w;//屏幕宽度
	private Util util;//工具类
	private ImageButton imageButton;//默认进入游戏按钮
	private ImageButton imageButton1;//1个广告图片按钮
	private ImageButton imageButton2;//2个广告图片按钮
	private ImageButton imageButton3;//3个广告图片按钮
	private ImageButton imageButton4;//4个广告图片按钮
	/**
	 * Set by httpRunnable on its background thread and read by runnable on the main thread. It
	 * stays true once the fresh list's icons have been requested.
	 */
	private boolean downIsOk = false;//记录下载图片是否成功
	private SharedPreferences sharedPreferences;//保存全局变量
	private DownloadController controller;//下载服务
	/**
	 * Read once in initResource and stays false once httpRunnable has stored JSON. onResume uses
	 * it to choose between the cached list and the asset buttons.
	 */
	private boolean firstLoad;//标识第一次加载,true表示没有json数据,false表示已经下载json数据
	private Map<String,Object> map;//配置数据
	/**
	 * Parsed from "ad_type" in the asset config. If parsing fails the field stays 0, which gives
	 * four buttons. Any value not listed, such as 1, shows only the first ad button.
	 */
	private int type;//广告类型,0表示4个广告按钮,2和3表示2个广告按钮,4和5表示3个广告按钮
	/**
	 * Comes from the "EXIT_GAME" intent extra. enterOrExit exits for any value above 0.
	 */
	private int curType;//当前广告类型,0表示进入游戏,1表示退出游戏
	private List<Data> list;//JSON数据
	private Map<String,String> mapUMeng;//友盟数据
	/**
	 * Static, so a caller sets it before the activity starts. exitGame calls it before finishing,
	 * while entryGame does not.
	 */
	public static AdCloseCallback callback = null;//插屏回调接口
	private HashMap<String,Integer> clickMap = null;
	/**
	 * Created by postRunnable on the report thread and bound to that thread's Looper. It stays
	 * null until that thread runs.
	 */
	private Handler mHandler;
	/**重载onCreate*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Errors anywhere in this setup are only printed, so the activity stays on screen in
		// whatever state it reached.
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			// The extra named "EXIT_GAME" picks the mode. Any value above 0 makes enterOrExit() exit
			// instead of entering the game.
			curType = intent.getIntExtra("EXIT_GAME", ENTER_GAME);
			// The value 3 sends the "open_game" UMeng event. Other values only log.
			int msg = intent.getIntExtra("open_game", 0);
			Log.i("FullActivity","open_game" + msg);
			// Must run before initView, which reads util, map, type and screen_h set here.
			initResource();
			initView();//初始化界面UI
			setContentView(layout);
			// UMeng is initialised only in enter mode.
			if(curType == 0){
				UMengTool.getInstance(FullAdActivity.this).init(Constants.umeng_appId,"0");//初始化友盟
			}
			if(3 == msg){
				UMengTool.getInstance(FullAdActivity.this).onClickEvent(mapUMeng.get("open_game"));
			}
			// Without a network there is nothing to fetch, so the screen is skipped at once.
			if(!isConnect()){
				//无网络时直接进入或退出游戏
				enterOrExit();
			}else{
				// Gives the fetch thread three seconds. The runnable is not reposted, so a fetch
				// that finishes later changes nothing until the next launch, through the cache.
				handler.postDelayed(runnable, 3000L);
	 			// Fetches the ad JSON while postRunnable below starts the report thread. The two
	 			// threads run independently.
	 			new Thread(httpRunnable).start();
	 			new Thread(postRunnable).start();
				// Shows the notification prompt only when the network check passed.
				sendReceiver();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Created while the activity is constructed on the main thread, so runnable runs on the UI
	 * thread where views may be touched.
	 */
	private Handler handler = new Handler();
	private AsyncImageLoader asyImg = new AsyncImageLoader();
	private boolean clickBack = false;
	/**
	 * Refreshes the four ad buttons from the fetched list and rebinds their listeners to the new
	 * Data entries.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			Log.d(TEST_CLIENT, "updateUi");
			try {
				if(downIsOk){
					// JSON数据
					asyImg.LoadImage(FullAdActivity.this, list.get(0).getIconUrl(), imageButton1);
					asyImg.LoadImage(FullAdActivity.this, list.get(1).getIconUrl(), imageButton2);
					asyImg.LoadImage(FullAdActivity.this, list.get(2).getIconUrl(), imageButton3);
					asyImg.LoadImage(FullAdActivity.this, list.get(3).getIconUrl(), imageButton4);
					// UMeng event names come from keys click_ad1 to click_ad4 in umeng.txt, which
					// matches the listeners set in onResume.
					imageButton1.setOnClickListener(new CommonOnClickListener(imageButton1,list.get(0),mapUMeng.get("click_ad1")));
					imageButton2.setOnClickListener(new CommonOnClickListener(imageButton2,list.get(1),mapUMeng.get("click_ad2")));
					imageButton3.setOnClickListener(new CommonOnClickListener(imageButton3,list.get(2),mapUMeng.get("click_ad3")));
					imageButton4.setOnClickListener(new CommonOnClickListener(imageButton4,list.get(3),mapUMeng.get("click_ad4")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	};
	/**
	 * Replaces list with freshly parsed JSON. If parsing throws, list keeps the cached value from
	 * initResource, and the block below still runs on it.
	 */
	private Runnable httpRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
	 			// 读取json数据
	 			list = util.selectFromJson(util.readJson());
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}
			try {
	 			Log.d(TEST_CLIENT, "updateList =========> " + downIsOk);
		   		if(list != null && !downIsOk){
		   			// 预加载图片并保存JSON数据
		   			asyImg.LoadImage(FullAdActivity.this, list.get(0).getIconUrl(), new ImageButton(FullAdActivity.this));
					asyImg.LoadImage(FullAdActivity.this, list.get(1).getIconUrl(), new ImageButton(FullAdActivity.this));
					asyImg.LoadImage(FullAdActivity.this, list.get(2).getIconUrl(), new ImageButton(FullAdActivity.this));
					asyImg.LoadImage(FullAdActivity.this, list.get(3).getIconUrl(), new ImageButton(FullAdActivity.this));
					// Set before the preferences are written, so runnable can use the list even if
					// the save below fails.
					downIsOk = true;
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Persisting false makes the next launch's onResume start from the cached list
					// rather than the asset buttons.
					editor.putBoolean("firstLoad", false);
					// readJson is called a second time here, so the stored text comes from that
					// later call, not from the one that was parsed.
					editor.putString("jsonData", util.readJson());
					editor.commit();
		   		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}; 
	
	 /**
	  * Turns a plain thread into a message loop for click reports. The thread blocks in
	  * Looper.loop until onDestroy quits the looper.
	  */
	 private Runnable postRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// A Handler created on a thread that has no Looper throws, so prepare must
					// come before the Handler below.
					Looper.prepare();
					mHandler = new Handler(){

						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) { 
					        case 4096://上报 
					        	// The map comes from CommonOnClickListener and is posted
					        	// form-encoded as UTF-8.
					        	util.postServerData((Map<String, String>)msg.obj,"UTF-8");
					            break; 
					        default:
					            break;
					        }
							super.handleMessage(msg);
						}
						
					};
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	
	/**初始化资源*/
	public void initResource() {
		/***1.获取屏幕长宽*/
		WindowManager wm = (WindowManager) this  
	            .getSystemService(Context.WINDOW_SERVICE);  
	  
		// Pixel size of the default display. initView uses the height for the star strip.
		DisplayMetrics dm = new DisplayMetrics();  
	    wm.getDefaultDisplay().getMetrics(dm);  
	    screen_w = dm.widthPixels;  
	    screen_h = dm.heightPixels; 
	    Log.d(TEST_CLIENT, "h:"+screen_h);
	    Log.d(TEST_CLIENT, "w:"+screen_w);
	    // Every other method uses this Util, so it has to exist before any of them run.
	    util = new Util(this);
	    sharedPreferences = getSharedPreferences("prefer", MODE_PRIVATE);
	    controller = DownloadController.getInstance();
	    // The default of true means a fresh install has no cached JSON, so onResume falls back to
	    // the asset buttons.
	    firstLoad = sharedPreferences.getBoolean("firstLoad", true);
	    try {
	    		// If the stored text cannot be parsed, the error is printed and list stays null,
	    		// which again sends onResume to the asset buttons.
	    		list = util.selectFromJson(sharedPreferences.getString("jsonData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    try {
	    	// The asset config is read once per activity instance. It also holds the main button
	    	// drawable, the game class name and the button1 to button4 Data entries.
	    	if(map == null){
	    		map = util.readAssetsTxt("ltconfig/ltpromt.txt");
	    	}
			type = Integer.parseInt((String)map.get("ad_type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    try {
	    	if(mapUMeng == null){
	    		mapUMeng = util.readUMengTxt("ltconfig/umeng.txt");
	    	}
			// A UMeng id in umeng.txt is used only if none is set in Constants. isUmeng then
			// records whether an id exists, and any exception here, such as a missing file, sets
			// it false.
			if("".equals(Constants.umeng_appId) && mapUMeng.containsKey("umeng_appid")){
				Constants.umeng_appId = mapUMeng.get("umeng_appid");
			}
			if("".equals(Constants.umeng_appId)) {
				Constants.isUmeng = false;
			}else{
				Constants.isUmeng = true;
			}
		} catch (Exception e) {
			Constants.isUmeng = false;
		}
	    
	}
	public void initView() {
		/***2.布局*/
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
	    BitmapDrawable mainBack = util.readAssetsDrawable("ltconfig/background_texture.png");
	    mainBack.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	    mainBack.setDither(true);
	    layout.setBackgroundDrawable(mainBack);//程序自带图片
	    /***两个大的布局*/
	    /**中间星星小布局*/
	    LinearLayout.LayoutParams p2a = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen_h*8/240);
	    LinearLayout layout_star = new LinearLayout(this);
		layout_star.setLayoutParams(p2a);
		layout_star.setGravity(Gravity.CENTER);
		BitmapDrawable imageBack = util.readAssetsDrawable("ltconfig/star.png");
		imageBack.setTileModeX(Shader.TileMode.REPEAT);
		imageBack.setDither(true);
		LinearLayout.LayoutParams p_image2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ImageView imageView2 = new ImageView(this);
		imageView2.setLayoutParams(p_image2);
		imageView2.setBackgroundDrawable(imageBack);//程序自带图片
		layout_star.addView(imageView2);
		/**上面大布局*/
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Both halves share p1 with weight 1, so they split the height left after the star strip.
		p1.weight = 1;
		LinearLayout layout_up = new LinearLayout(this);
		layout_up.setLayoutParams(p1);
		/**下面大布局*/
		LinearLayout layout_down = new LinearLayout(this);

		layout_down.setOrientation(LinearLayout.VERTICAL);
		layout_down.setLayoutParams(p1);
		/***下面大布局里面的第一行*/
		LinearLayout.LayoutParams p1_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Both grid rows, and each cell through p_image, get weight 1, so rows and cells divide
		// their space evenly.
		p1_2.weight = 1;
		LinearLayout layout_first = new LinearLayout(this);
		layout_first.setOrientation(LinearLayout.HORIZONTAL);
		layout_first.setLayoutParams(p1_2);
		/***下面大布局里面的第二行*/
		LinearLayout layout_second = new LinearLayout(this);
		layout_second.setOrientation(LinearLayout.HORIZONTAL);
		layout_second.setLayoutParams(p1_2);
		/***小布局里面的小layout*/
		LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		p_image.weight = 1;
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setLayoutParams(p_image);
		LinearLayout layout2 = new LinearLayout(this);
		layout2.setLayoutParams(p_image);
		LinearLayout layout3 = new LinearLayout(this);
		layout3.setLayoutParams(p_image);
		LinearLayout layout4 = new LinearLayout(this);
		layout4.setLayoutParams(p_image);
		
		imageButton = new ImageButton(this);
		imageButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The main button's image path is the "drawable" entry of the asset config.
		imageButton.setBackgroundDrawable(util.readAssetsDrawable(String.valueOf(map.get("drawable"))));//程序自带图片
		
		LinearLayout.LayoutParams p_Img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A 1 px margin leaves a visible gap between neighbouring ad buttons.
		p_Img.setMargins(1, 1, 1, 1);
		imageButton1 = new ImageButton(this);
		imageButton1.setLayoutParams(p_Img);
		imageButton2 = new ImageButton(this);
		imageButton2.setLayoutParams(p_Img);
		imageButton3 = new ImageButton(this);
		imageButton3.setLayoutParams(p_Img);
		imageButton4 = new ImageButton(this);
		imageButton4.setLayoutParams(p_Img);

		layout_up.addView(imageButton);
		/***根据类型来动态加载图片按钮*/
		layout1.addView(imageButton1);
		layout_first.addView(layout1);
		layout_down.addView(layout_first);
		// Example: type 4 gives a first row of ad1 and a second row of ad2 and ad3. Type 2 gives
		// ad1 above ad2. In the default case layout_second is never added, so only ad1 shows.
		// Unplaced buttons still get listeners in onResume.
		switch (type) {
		case 0:
			/**四个图片按钮*/
			layout2.addView(imageButton2);
			layout3.addView(imageButton3);
			layout4.addView(imageButton4);
			
			layout_first.addView(layout2);
			layout_second.addView(layout3);
			layout_second.addView(layout4);
			layout_down.addView(layout_second);
			break;
		case 2:
			/**2个图片按钮,上下排列*/
			layout3.addView(imageButton2);
			layout_second.addView(layout3);
			layout_down.addView(layout_second);
			break;
		case 3:
			/**2个图片按钮,同一行*/
			layout2.addView(imageButton2);
			layout_first.addView(layout2);
			break;
		case 4:
			/**3个图片按钮,第二行两个*/
			layout3.addView(imageButton2);
			layout4.addView(imageButton3);
			layout_second.addView(layout3);
			layout_second.addView(layout4);
			layout_down.addView(layout_second);
			break;
		case 5:
			/**3个图片按钮,第一行两个*/
			layout2.addView(imageButton2);
			layout3.addView(imageButton3);
			layout_first.addView(layout2);
			layout_second.addView(layout3);
			layout_down.addView(layout_second);
			break;
		default:
			break;
		}
		layout.addView(layout_up);
		layout.addView(layout_star);
		layout.addView(layout_down);
		
	}
	/**
	 * 6.进入游戏
	 */
	public void entryGame() {
		try {
			if(!clickBack){
				//非返回键触发时才进行友盟上报
				UMengTool.getInstance(FullAdActivity.this).onClickEvent(mapUMeng.get("enter_game"));
			}
			// setClassName(Context, String) targets this app's own package, so the action plays no
			// part in choosing the activity. If the class is missing, the throw is printed and the
			// screen stays open.
			Intent intent = new Intent(Intent.ACTION_SEND);   
			intent.setClassName(this, String.valueOf(map.get("package")));   // 启动游戏主界面及其类名
			startActivity(intent);
			FullAdActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Central exit point for back key, main button, offline start and failed ad clicks.
	 */
	private void enterOrExit() {
		if (curType > 0) {
			exitGame();
		}else {
			entryGame();
		}
	}
	/**
	 * Runs in order: close callback, click count report, UMeng event, finish. The report runs on a
	 * new thread because it leaves the device, and it is skipped when no ad was clicked.
	 */
	private void exitGame() {
		if(callback != null){
			callback.onClose();
		}
		if(clickMap != null){
			new Thread(){
				@Override
				public void run() {
					util.sendAdClick(clickMap.size());
				}
			}.start();
		}
		if(!clickBack){
			UMengTool.getInstance(FullAdActivity.this).onClickEvent(mapUMeng.get("exit_game"));
		}
		FullAdActivity.this.finish();
	}
	/**
	 * 7.判断网络是否连接
	 */
	public boolean isConnect() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		boolean b = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取当前活动的网络连接信息
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					b = true;
				}
			}
		} catch (Exception e) {
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		// Stops the delayed refresh from running against the views of a destroyed activity.
		handler.removeCallbacks(runnable);
		// The report thread's looper ends once the reports already queued are sent.
		if (mHandler != null) {
			mHandler.getLooper().quitSafely();
		}
		super.onDestroy();
	}
    
	@Override
    protected void onStop() {
        super.onStop();
        // The UMeng session pause is reported in onStop and paired with the onResume call below.
        MobclickAgent.onPause(this);
        Log.i("UMeng", "onStop()");
    }
    
    @Override
    protected void onResume() {
    	Log.d(TEST_CLIENT, "DownLoad images: " + downIsOk);
        super.onResume();
        /**send UMeng*/
        MobclickAgent.onResume(this);
        Log.i("UMeng", "onResume()");
		// The main button's listener is attached on each resume, so whichever way the activity
		// returns, a tap leaves through enterOrExit.
		imageButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				try {
					enterOrExit();	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Each of the four buttons picks its source the same way. For example, on a fresh install
		// firstLoad is true, so all four come from the asset config, and runnable may swap in
		// fetched icons three seconds later.
		if(!firstLoad && list != null){
			//JSON数据
			asyImg.LoadImage(FullAdActivity.this, list.get(0).getIconUrl(), imageButton1);
			imageButton1.setOnClickListener(new CommonOnClickListener(imageButton1,list.get(0),mapUMeng.get("click_ad1")));
		}else{
			//配置文件
			Data data = (Data)map.get("button1");
			// For asset buttons the icon URL field holds an asset path rather than a web address.
			imageButton1.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
			imageButton1.setOnClickListener(new CommonOnClickListener(imageButton1,data,mapUMeng.get("click_ad1")));
		}
		if(!firstLoad && list != null){
			asyImg.LoadImage(FullAdActivity.this, list.get(1).getIconUrl(), imageButton2);
			imageButton2.setOnClickListener(new CommonOnClickListener(imageButton2,list.get(1),mapUMeng.get("click_ad2")));
		}else{
			//配置文件
			Data data = (Data)map.get("button2");
		    imageButton2.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
		    imageButton2.setOnClickListener(new CommonOnClickListener(imageButton2,data,mapUMeng.get("click_ad2")));
		}
		if(!firstLoad && list != null){
			asyImg.LoadImage(FullAdActivity.this, list.get(2).getIconUrl(), imageButton3);
			imageButton3.setOnClickListener(new CommonOnClickListener(imageButton3,list.get(2),mapUMeng.get("click_ad3")));
		}else{
			//配置文件
			Data data = (Data)map.get("button3");
		    imageButton3.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
		    imageButton3.setOnClickListener(new CommonOnClickListener(imageButton3,data,mapUMeng.get("click_ad3")));
		}
		if(!firstLoad&& list != null){
			asyImg.LoadImage(FullAdActivity.this, list.get(3).getIconUrl(), imageButton4);
			imageButton4.setOnClickListener(new CommonOnClickListener(imageButton4,list.get(3),mapUMeng.get("click_ad4")));
		}else{
			//配置文件
			Data data = (Data)map.get("button4");
		    imageButton4.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
		    imageButton4.setOnClickListener(new CommonOnClickListener(imageButton4,data,mapUMeng.get("click_ad4")));
		}
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set before leaving, so entryGame and exitGame skip their UMeng events when the back
			// key triggered them.
			clickBack = true;
			enterOrExit();	
        }
       // The back key is still passed on, so the default handling runs after enterOrExit().
       return super.onKeyDown(keyCode, event);
	}
	 /**
	  * Asks once whether notifications are allowed, storing "true" or "false". Dismissing the
	  * dialog without a button leaves the value empty, so it appears again next launch.
	  */
	 private void sendReceiver(){
		 final SharedPreferences preferences = getSharedPreferences("ltad_notice_receiver", MODE_PRIVATE);
	     String accept_notification = preferences.getString("accept_notification", "");
	     if("".equals(accept_notification)){
	    	 String applicationName = (String) getPackageManager().getApplicationLabel(getApplicationInfo());
	    	 AlertDialog alertDialog = new AlertDialog.Builder(FullAdActivity.this).setIcon(android.R.drawable.btn_star_big_on)
			.setTitle("\"" + applicationName + "\" Would Like to Send You Push Notifications")
			.setMessage("Notifications may include alerts, sounds and icon badges. These can be " +
					"configured in Settings." )
			.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					UMengTool.getInstance(FullAdActivity.this).onClickEvent(mapUMeng.get("cancel_click"));
					preferences.edit().putString("accept_notification", "false").commit();
				}
			})
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					UMengTool.getInstance(FullAdActivity.this).onClickEvent(mapUMeng.get("confirm_click"));
					preferences.edit().putString("accept_notification", "true").commit();
				}
			})
			.create();
	    	 alertDialog.show();     
	     }
	     // accept_notification was read before the dialog opened, so tapping OK now writes
	     // last_boot_time only from the next launch on.
	     if("true".equals(accept_notification)){
	    	 preferences.edit().putLong("last_boot_time", System.currentTimeMillis()).commit();
	     }
	 }
}
