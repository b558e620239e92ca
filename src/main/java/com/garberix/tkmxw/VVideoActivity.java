/*
 * Shows the same kind of splash ad on demand and then closes itself, leaving the activity beneath
 * it on the back stack. On API 23+, onCreate requests missing permissions directly once 300 s have
 * passed since the timestamp shared with SplashActivity. Otherwise it posts fetchSplashAd at once,
 * with no 2 s wait and no explaining dialog. Each permission outcome leads to show_Splash_Ad. The
 * ad listener attaches the view and blocks the back press while the ad is on screen, and it calls
 * returnToCaller when the ad fails, is skipped or finishes its countdown.
 */
package com.garberix.tkmxw;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garberix.tkmxw.mxw.vivo.R;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.ArrayList;
import java.util.List;

public class VVideoActivity extends Activity {
    protected static final String TAG = "VVideoActivity";
    public AdParams adParams;
    public UnifiedVivoSplashAd splashAd;
    public ViewGroup mContainerView;
    public View adView;
    public Handler Main_Thread = new Handler();
    public boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vivo_mn_splash_layout);
        mContainerView = findViewById(R.id.container_splash_ad_view);

        // 300 s is 300,000 ms. A passing check also stores the current time, so for the next
        // 1,200,000 ms a SplashActivity check returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lastTime_NowTime(300)) {
            checkAndRequestPermission();
        }
        else {
            show_Splash_Ad();
        }
    }

    /** 启动广告 */
    public void show_Splash_Ad() {
        // Posting runs the fetch after onCreate returns; unlike SplashActivity there is no extra
        // delay.
        this.Main_Thread.post(new Runnable() {
            @Override
            public void run() {
                fetchSplashAd();
            }
        });
    }

    public void fetchSplashAd() {
        // Destroying first keeps only one live ad.
        if (splashAd != null) {
            splashAd.destroy();
        }
        AdParams.Builder builder = new AdParams.Builder("YOUR_SPLASH_AD_POS_ID");
        builder.setFetchTimeout(5000);//超时5秒
        builder.setAppTitle("太空冒险王");
        builder.setAppDesc("爱游戏爱生活");
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com?i=12","test"));
        builder.setSplashOrientation(1);//开屏方向0横屏1竖屏
        adParams = builder.build();
        /** 创建UnifiedVivoSplashAd对象 */
        splashAd = new UnifiedVivoSplashAd(this, unifiedVivoSplashAdListener, adParams);
        /** 调用loadAd方法获取广告，拿到广告后的回调在UnifiedVivoSplashAdListener的onAdReady方法里面 */
        splashAd.loadAd();
    }

    public UnifiedVivoSplashAdListener unifiedVivoSplashAdListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdShow() {
            isShow = true;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            // A failed load just closes this screen.
            returnToCaller();
        }

        @Override
        public void onAdReady(View adView) {
            // Kept even when null so the end handlers skip their teardown.
            VVideoActivity.this.adView = adView;
            if (adView != null) {
                mContainerView.setVisibility(View.VISIBLE);
                // Clearing first keeps a single ad view in the container.
                mContainerView.removeAllViews();
                mContainerView.addView(adView);
            }
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdSkip() {
            isShow = false;
            // Teardown happens before finishing, and the null check skips it when no view was
            // attached.
            if (VVideoActivity.this.adView != null) {
                VVideoActivity.this.adView.setVisibility(View.GONE);
                mContainerView.removeView(VVideoActivity.this.adView);
                mContainerView.setVisibility(View.GONE);
                VVideoActivity.this.adView = null;
            }
            returnToCaller();
        }
        @Override
        public void onAdTimeOver() {
            isShow = false;
            if (VVideoActivity.this.adView != null) {
                VVideoActivity.this.adView.setVisibility(View.GONE);
                mContainerView.removeView(VVideoActivity.this.adView);
                mContainerView.setVisibility(View.GONE);
                VVideoActivity.this.adView = null;
            }
            returnToCaller();
        }
    };

    /** 关闭当前界面，回到之前的界面 */
    public void returnToCaller() {
        // No activity is started here, so whatever launched this screen comes back into view.
        finish();
    }

    /**
     * 广告展示时禁掉返回键
     */
    @Override
    public void onBackPressed() {
        // The back press is ignored while the ad is showing.
        if (!isShow) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the activity ends before the posted fetch ran.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

//-------------------------权限需要的

    /**
     * 当前时间与最后一次做操作的时间
     *
     * @param nTime 时间秒
     */
    public boolean lastTime_NowTime(int nTime) {
        // Same preferences file and key as SplashActivity. With nTime 300 the threshold is 300,000
        // ms, and the first run always passes because the stored value defaults to 0.
        SharedPreferences last_Time_SP = getSharedPreferences("HS_data", Context.MODE_PRIVATE);
        long last_Time = last_Time_SP.getLong("last_Time", 0);
        long currentTime = System.currentTimeMillis();
        if (currentTime - last_Time > nTime * 1000) {
            SharedPreferences.Editor editor = this.getSharedPreferences("HS_data", Context.MODE_PRIVATE).edit();
            //-----------保存最后一次在线的时间
            editor.putLong("last_Time", currentTime);
            // The time is stored synchronously only when the check passes.
            editor.commit();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 询权限（如果需要弹出权限询问 ）
     */
    public void checkAndRequestPermission() {
        // Reached only from onCreate on API 23+, where checkSelfPermission is available.
        List<String> lackedPermission = new ArrayList<>();

        //1.手机识别码
        if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add("android.permission.READ_PHONE_STATE");
        }

        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add("android.permission.ACCESS_FINE_LOCATION");
        }

        //询问权限
        if (lackedPermission.size() == 0) {
            // When nothing is missing, the ad starts straight away without a permission prompt.
            show_Splash_Ad();
        }//有权限
        else {
            //请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is matched in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }
    //询问权限-----END


    //—获取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call show_Splash_Ad, so the ad shows whatever the user chose.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            show_Splash_Ad();
        } else {
            show_Splash_Ad();
        }
    }

    /**
     * 判断检测是否获得了权限
     *
     * @param grantResults 获得到的权限
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // An empty array counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {//用户拒绝就是-1
                // Returns false at the first denied entry.
                return false;
            }
        }
        return true;
    }
    //—获取权限---END
//-------------------------权限需要的---END

    /**
     * 禁掉Home键和返回键
     *
     * @param keyCode 键码
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the Home and Back key-down events; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
