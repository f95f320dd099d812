package com.ltad.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside ad SDK: an ad service is not rebuilt here. Each call is logged under
 * the tag "Adunion" and the game goes on.
 */
public class Adunion {
    private static Adunion instance;

    public static Adunion getInstance(Context context) {
        if (instance == null) {
            instance = new Adunion();
        }
        return instance;
    }

    public void showInterstitialAd(String place) {
        Log.i("Adunion", "showInterstitialAd " + place);
    }

    public void showBannerAd(int position) {
        Log.i("Adunion", "showBannerAd " + position);
    }

    public void closeBannerAd() {
        Log.i("Adunion", "closeBannerAd");
    }

    public void linkTo(String place) {
        Log.i("Adunion", "linkTo " + place);
    }
}
