/*
 * Builds one banner ad view sized from the window width in dp, moves neighbouring views' margins
 * so the banner does not overlap them, and attaches it to the adView container. addAdView must run
 * before createAdBanner, which loads an ad into the view it created; pause and resume forward
 * lifecycle calls and do nothing until then.
 */
package jp.velmetor.boyomi;

import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManager {

    BoyomiActivity mainActivity;

    AdManager(BoyomiActivity a) {
        mainActivity = a;
    }

    private AdView	adView;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 50 dp at density 2.625
     * gives 131.25 + 0.5, so 131.
     */
    int dpToPixel(float dp){
        float density = mainActivity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns the window width in dp, truncated; API 30 and later read the current window bounds,
     * older versions the default display metrics, e.g. 1080 px at density 2.75 gives 392.
     */
    int adWidth() {
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            float density = mainActivity.getResources().getDisplayMetrics().density;
            width = (int) (mainActivity.getWindowManager().getCurrentWindowMetrics().getBounds().width() / density);
        } else {
            Display display = mainActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            width = (int) (metrics.widthPixels / metrics.density);
        }
        return width;
    }

    /**
     * Replaces only the top margin, given in dp; the view must exist and carry MarginLayoutParams.
     */
    void setTopMargin(int id, float margin) {
        View v  = mainActivity.findViewById(id);
        MarginLayoutParams params = (MarginLayoutParams)v.getLayoutParams();
        params.setMargins(params.leftMargin,
                dpToPixel(margin),
                params.rightMargin,
                params.bottomMargin);
        v.setLayoutParams(params);
    }

    void setBottomMargin(int id, float margin) {
        View v  = mainActivity.findViewById(id);
        MarginLayoutParams params = (MarginLayoutParams)v.getLayoutParams();
        params.setMargins(params.leftMargin,
                params.topMargin,
                params.rightMargin,
                dpToPixel(margin));
        v.setLayoutParams(params);
    }

    /**
     * Picks the banner height by width: under 468 dp gives full width by 50, under 728 full width
     * by 60, and anything wider a fixed 726 by 60; e.g. 392 dp yields 392 by 50.
     */
    AdSize getAdhocAdsize(){
        int width = adWidth();
        if (width < 468) {
            // S/mall
            return new AdSize(width, 50);
        }
        else if (width < 728) {
            // M/edium
            return new AdSize(width, 60);
        }
        else {
            // L/arge
            return new AdSize(726, 60);
        }
    }
    void addAdView(){

        // 広告枠のセットアップ
        adView = new AdView(mainActivity);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdSize adhocAdsize = getAdhocAdsize();

        Log.i("boyomi", "adsize:" + adhocAdsize);

        // Reserves the ad height plus 20 dp: landscape lifts the bottom buttons, portrait pushes
        // the text field down, e.g. 50 + 20 = 70 dp; other orientations change nothing.
        int config = mainActivity.getResources().getConfiguration().orientation;
        if (config == Configuration.ORIENTATION_LANDSCAPE) {
            int margin = adhocAdsize.getHeight() +20;
            setBottomMargin(R.id.button_save_wav, margin);
            setBottomMargin(R.id.button_send_wave_to_initent, margin);
            setBottomMargin(R.id.button_save_video,  margin);
            setBottomMargin(R.id.initValueBtn,margin);
            setBottomMargin(R.id.nukimoguBtn,margin);
        }
        else if (config == Configuration.ORIENTATION_PORTRAIT) {
            setTopMargin(R.id.editText, adhocAdsize.getHeight() + 20);
        }

        adView.setAdSize(adhocAdsize);

        RelativeLayout layout = mainActivity.findViewById(R.id.adView);
        layout.addView(adView);
    }

    public void createAdBanner() {

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    public void resume() {
        if (adView != null) adView.resume();
    }

    public void pause() {
        if (adView != null) adView.pause();
    }
}
