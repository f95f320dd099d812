/*
 * Shows a screen promoting other apps: a row of style tabs, a list of apps for the chosen style,
 * and two featured apps in center and bottom panels, each opening in the store when tapped.
 * onCreate loads UMeng event names, then builds the screen at once from data cached in Constants,
 * or asks MoreGameLogic to load it and waits for message 1 on mHandler. Building always runs
 * initView, setData and initRadioButton in that order, since the last two fill views that initView
 * looks up. Every view is found by resource name through getId, and list rows get ids from calcId
 * that onClick decodes.
 */
package com.garsario.shellad.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsario.shellad.config.Constants;
import com.garsario.shellad.entity.AppData;
import com.garsario.shellad.logic.MoreGameLogic;
import com.garsario.shellad.net.AsyncImageLoader;
import com.garsario.shellad.util.SystemUtil;
import com.dalsanix.fullad.utils.UMengTool;
import com.dalsanix.fullad.utils.Util;

import java.util.ArrayList;
import java.util.Map;

public class MoreGameActivity extends Activity implements View.OnClickListener {
	private RadioGroup radioGroup = null;
	private LinearLayout llContainer = null;
	private ImageView ivCenterIcon = null;
	private TextView tvCenterAppName = null;
	private Button btnCenterAppPlay = null;
	private Button btnBack = null;
	private ImageView ivBottomIcon = null;
	private TextView tvBottomAppName = null;
	private TextView tvTitle = null;
	private TextView tvBottomAppContent = null;
	private Button btnBottomAppPlay = null;
	/**
	 * Style whose list is on screen; it starts at 1, the style initRadioButton shows first, and it
	 * feeds calcId.
	 */
	private int styleIndex = 1;
	private AsyncImageLoader asyImg = new AsyncImageLoader();
	private Context context = null;
	/**
	 * The two featured apps: index 0 fills the center panel and index 1 the bottom one. setData
	 * fills it and onClick reads it.
	 */
	private ArrayList<AppData> impApps = null;
	private MoreGameLogic logic = null;
	/**
	 * Position of the row being built; the loops set it just before each getLayout call so that
	 * calcId can read it.
	 */
	private int appIndex;
	private int styleLength = 0;
	private Map<String, String> umengMaps = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		umengMaps = new Util(context).readUMengTxt("moregame/umeng.txt");
		if (umengMaps.containsKey("umeng_appid") && !"".equals(umengMaps.get("umeng_appid"))) {
			UMengTool.getInstance(context).init(umengMaps.get("umeng_appid"), "0");
		}
		// Sent without the key check that the click events below use.
		UMengTool.getInstance(context).onClickEvent(umengMaps.get("enter"));
		// All four Constants must be non-empty to skip loading; otherwise the data is fetched and
		// the handler builds the screen.
		if (Constants.allApps != null && Constants.allApps.size() > 0 && Constants.styles != null && Constants.styles.size() > 0 && Constants.title != null && Constants.title.length() > 0) {
			styleLength = Constants.styles.size();
			initView();
			setData();
			initRadioButton();
		} else {
			logic = new MoreGameLogic();
			logic.initData(context, mHandler);
		}
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on the UI thread. Only what
	 * == 1 is handled: it stores the loaded data in Constants, so a later onCreate can build
	 * straight from it, and then builds the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Constants.allApps = logic.getAllApps();
				Constants.styles = logic.getStyles();
				styleLength = Constants.styles.size();
				Constants.title = logic.getTitle();
				initView();
				setData();
				initRadioButton();
				break;
			}
		}
	};

	private RelativeLayout getLayout(AppData app) {
		// Each row is inflated fresh and tied to its app through the tag, so onClick can open the
		// app without looking up its position.
		RelativeLayout layout = (RelativeLayout) LinearLayout.inflate(context, getId("more_game_list_view", "layout"), null);
		// Relies on the caller having set styleIndex and appIndex first.
		layout.setId(calcId());
		ImageView ivIcon = (ImageView) layout.findViewById(getId("more_game_list_view_icon", "id"));
		asyImg.LoadImage(context, "http://icons.adserver.example/moregame/" + app.appIcon, ivIcon);
		TextView tvName = (TextView) layout.findViewById(getId("more_game_list_view_name", "id"));
		tvName.setText(app.appName);
		layout.setTag(app);
		layout.setOnClickListener(this);
		return layout;
	}

	// Encodes the current style and the item position into one view id.
	private int calcId() {
		// Style 2 with appIndex 2 gives 2002, so rows of one style stay distinct while a style has
		// fewer than 1000 apps.
		return styleIndex * 1000 + appIndex;
	}

	private void initRadioButton() {
		// Buttons cover styles 1 to styleLength - 1, because the style at styleLength feeds the
		// featured panels in setData. Each button id is its style number, which onClick treats as
		// a tab.
		for (int i = 1; i < styleLength; i++) {
			RadioButton radioButton = (RadioButton) LinearLayout.inflate(context, getId("more_game_style_btn", "layout"), null);
			if (i == 1) {
				radioButton.setChecked(true);
			}
			radioButton.setId(i);
			radioButton.setOnClickListener(this);
			radioButton.setText(Constants.styles.get(i));
			radioGroup.addView(radioButton);
		}
		// The first list mirrors the tab branch of onClick for style 1, matching the button
		// checked above.
		ArrayList<AppData> apps = Constants.allApps.get(Constants.styles.get(1));
		ArrayList<AppData> showApps = new ArrayList<AppData>();
		for (AppData app : apps) {
			String appPackageName = app.appUrl.split("=")[1];
			if (!SystemUtil.isInstall(context, appPackageName)) {
				showApps.add(app);
			}
		}
		// When every app of the style is installed, the first one is still listed, so the list is
		// never empty.
		if (showApps.size() < 1) {
			showApps.add(apps.get(0));
		}
		llContainer.removeAllViews();
		for (int i = 0; i < showApps.size(); i++) {
			appIndex = i;
			llContainer.addView(getLayout(showApps.get(i)));
		}

	}

	private void initView() {
		// Must come before the lookups below, since it replaces the whole content view.
		setContentView(getId("more_game_main_ui", "layout"));
		tvTitle = (TextView) findViewById(getId("more_game_logo_title", "id"));
		radioGroup = (RadioGroup) findViewById(getId("more_game_radio_group", "id"));
		llContainer = (LinearLayout) findViewById(getId("more_game_app_container", "id"));
		ivCenterIcon = (ImageView) findViewById(getId("more_game_center_app_icon", "id"));
		ivCenterIcon.setBackgroundColor(Color.BLACK);
		tvCenterAppName = (TextView) findViewById(getId("more_game_center_app_name", "id"));
		btnCenterAppPlay = (Button) findViewById(getId("more_game_center_app_play", "id"));
		ivBottomIcon = (ImageView) findViewById(getId("more_game_bottom_app_icon", "id"));
		tvBottomAppName = (TextView) findViewById(getId("more_game_bottom_app_name", "id"));
		tvBottomAppContent = (TextView) findViewById(getId("more_game_bottom_app_content", "id"));
		btnBottomAppPlay = (Button) findViewById(getId("more_game_bottom_app_play", "id"));

		btnCenterAppPlay.setOnClickListener(this);
		btnBottomAppPlay.setOnClickListener(this);
		btnBack = (Button) findViewById(getId("more_game_back", "id"));
		btnBack.setOnClickListener(this);
	}

	/**
	 * Looks up resources by name in this app's package; getIdentifier returns 0 when the name is
	 * not found.
	 */
	private int getId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	// The last style holds the two featured apps shown in the center and bottom panels.
	private void setData() {
		ArrayList<AppData> apps = Constants.allApps.get(Constants.styles.get(styleLength));
		impApps = new ArrayList<AppData>();
		for (AppData app : apps) {
			String appPackageName = app.appUrl.split("=")[1];
			if (!SystemUtil.isInstall(context, appPackageName)) {
				impApps.add(app);
			}
		}
		// Pads the list to two apps. With none uninstalled, the first two are shown. With one, it
		// is paired with the first app, or with the second if it already is the first: only
		// apps.get(2) uninstalled gives [2, 0]. The last style needs at least two apps, and beyond
		// two only the first two uninstalled ones are shown.
		if (impApps.size() == 0) {
			impApps.add(apps.get(0));
			impApps.add(apps.get(1));
		} else if (impApps.size() == 1) {
			if (!impApps.contains(apps.get(0))) {
				impApps.add(apps.get(0));
			} else {
				impApps.add(apps.get(1));
			}
		}
		tvCenterAppName.setText(impApps.get(0).appName);
		asyImg.LoadImage(context, "http://icons.adserver.example/moregame/" + impApps.get(0).appIcon, ivCenterIcon);
		tvBottomAppName.setText(impApps.get(1).appName);
		tvBottomAppContent.setText(impApps.get(1).content);
		asyImg.LoadImage(context, "http://icons.adserver.example/moregame/" + impApps.get(1).appIcon, ivBottomIcon);
		tvTitle.setText(Constants.title);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: ids up to styleLength are style tabs, then the calcId range marks
		// rows, then the three buttons match by resource id, reaching their branches only when
		// their ids fall outside the earlier ranges.
		if (v.getId() <= styleLength) {
			styleIndex = v.getId();
			ArrayList<AppData> apps = Constants.allApps.get(Constants.styles.get(v.getId()));
			ArrayList<AppData> showApps = new ArrayList<AppData>();
			for (AppData app : apps) {
				String appPackageName = app.appUrl.split("=")[1];
				if (!SystemUtil.isInstall(context, appPackageName)) {
					showApps.add(app);
				}
			}
			if (showApps.size() < 1) {
				showApps.add(apps.get(0));
			}
			llContainer.removeAllViews();
			for (int i = 0; i < showApps.size(); i++) {
				appIndex = i;
				llContainer.addView(getLayout(showApps.get(i)));
			}
		} else if (v.getId() >= 1000 && v.getId() <= (styleLength * 1000) + Constants.allApps.get(Constants.styles.get(styleLength)).size()) {
			// List item ids are built by calcId(): style * 1000 + position. The row carries the app
			// it shows, so installed apps hidden from the list do not shift it.
			AppData app = (AppData) v.getTag();
			SystemUtil.openInStore(context, app);
		} else if (v.getId() == getId("more_game_center_app_play", "id")) {
			// Each event is sent only when its key exists and is non-empty; the store opens either
			// way.
			if (umengMaps.containsKey("click_1") && !"".equals(umengMaps.get("click_1"))) {
				UMengTool.getInstance(context).onClickEvent(umengMaps.get("click_1"));
			}
			SystemUtil.openInStore(context, impApps.get(0));
		} else if (v.getId() == getId("more_game_bottom_app_play", "id")) {
			if (umengMaps.containsKey("click_2") && !"".equals(umengMaps.get("click_2"))) {
				UMengTool.getInstance(context).onClickEvent(umengMaps.get("click_2"));
			}
			SystemUtil.openInStore(context, impApps.get(1));
		} else if (v.getId() == getId("more_game_back", "id")) {
			if (umengMaps.containsKey("back") && !"".equals(umengMaps.get("back"))) {
				UMengTool.getInstance(context).onClickEvent(umengMaps.get("back"));
			}
			// Back closes the screen without clearing Constants, so reopening it reuses the cached
			// data.
			finish();
		}
	}
}
