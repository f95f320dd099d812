/*
 * A demo screen with six buttons that each open a full-screen ad through GameADAPI. On creation it
 * also logs a JSON string of device identifiers. mContext is set in onCreate before initView
 * because the buttons are built with it, and onClick passes it to the ad call.
 */
package com.dalsanix.fullad;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalsanix.fullad.api.GameADAPI;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private Activity mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();

        // getDeviceInfo may return null, and String.valueOf turns that into the text "null" for
        // the log.
        String deviceInfo = getDeviceInfo(this);
        Log.i("device",String.valueOf(deviceInfo));
    }

    public String getDeviceInfo(Context context) {
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id;
            // getDeviceId throws SecurityException without the phone permission. That case falls
            // through to the MAC fallback instead of aborting.
            try {
                device_id = tm.getDeviceId();
            } catch (SecurityException e) {
                device_id = null;
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // The MAC is stored under its own key before it may also be reused as device_id.
            json.put("mac", mac);
            // The fallback order is telephony ID, then MAC, then ANDROID_ID. Each step runs only
            // if the previous value is null or empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            jsonStr = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    private void initView() {
        LinearLayout mainView = new LinearLayout(mContext);
        mainView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mainView.setLayoutParams(layoutParams);
        // The ids 2 to 6 and 1 are the values onClick switches on, so changing one here needs the
        // matching case changed.
        Button oneBtn = addButton("一个广告", 2);
        Button twoHBtn = addButton("两个横排广告", 3);
        Button twoVBtn = addButton("两个竖排广告", 4);
        Button threeBtn1 = addButton("三个广告样式1", 5);
        Button threeBtn2 = addButton("三个广告样式2", 6);
        Button fourBtn = addButton("四个小广告", 1);
        mainView.addView(oneBtn);
        mainView.addView(twoHBtn);
        mainView.addView(twoVBtn);
        mainView.addView(threeBtn1);
        mainView.addView(threeBtn2);
        mainView.addView(fourBtn);
        setContentView(mainView);
    }

    private Button addButton(String text, int id) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btn = new Button(mContext);
        btn.setText(text);
        btn.setId(id);
        // The activity itself is the listener, so every button routes to onClick.
        btn.setOnClickListener(this);
        btn.setLayoutParams(layoutParams);
        return btn;
    }

    @Override
    public void onClick(View v) {
        // Each case calls the same showFullAd with a null second argument. An id with no case does
        // nothing.
        switch (v.getId()) {

            case 2:
                GameADAPI.getInstance().showFullAd(mContext,null);
                break;
            case 3:
                GameADAPI.getInstance().showFullAd(mContext,null);
                break;
            case 4:
                GameADAPI.getInstance().showFullAd(mContext,null);
                break;
            case 5:
                GameADAPI.getInstance().showFullAd(mContext,null);
                break;
            case 6:
                GameADAPI.getInstance().showFullAd(mContext,null);
                break;
            case 1:
                GameADAPI.getInstance().showFullAd(mContext,null);
                break;
        }
    }
}
