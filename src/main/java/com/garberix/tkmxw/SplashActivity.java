/*
 * Shows a full-screen splash ad at app start and then opens MainActivity. onCreate either posts a
 * permission dialog (API 23+, at most once per 1200 s window kept in shared preferences) or calls
 * show_Splash_Ad, which waits 2 s and then calls fetchSplashAd. The dialog buttons, the permission
 * check and the permission result all end in show_Splash_Ad as well. The ad listener puts the ad
 * view into the container and sets isShow while the ad is on screen; failure, skip or countdown
 * end leads to goToMainActivity, which finishes this activity. VVideoActivity reads and writes the
 * same timestamp key, so a passing check in either screen restarts the other's window.
 */
package com.garberix.tkmxw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garberix.tkmxw.mxw.vivo.R;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    protected static final String TAG = "SplashActivity";
    public AdParams adParams;
    /**
     * Replaced on each fetchSplashAd call, which destroys the previous instance first; onDestroy
     * releases the last one.
     */
    public UnifiedVivoSplashAd splashAd;
    public ViewGroup mContainerView;
    /**
     * Set by onAdReady; null before that and again after onAdSkip or onAdTimeOver clear it.
     */
    public View adView;
    /**
     * Created during construction, so it is bound to the main thread's Looper; show_Splash_Ad and
     * the permission dialog post their work through it.
     */
    public Handler Main_Thread = new Handler();
    /**
     * True from onAdShow until onAdSkip or onAdTimeOver; while true, onBackPressed ignores the
     * back press.
     */
    public boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vivo_splash_layout);
        // Holds the ad view once onAdReady makes it visible.
        mContainerView = findViewById(R.id.container_splash_ad_view);

        // Short-circuit order matters: lastTime_NowTime also stores the current time, and it runs
        // only on API 23+ with the flag still 1. 1200 s is 1,200,000 ms, so the permission dialog
        // shows after 100 ms at most once per 20 minutes; both its buttons lead on to the ad.
        // Otherwise the ad starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && need_Show_Request_Permission_Dialog == 1 && lastTime_NowTime(1200)) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    show_Request_Permission_Dialog();
                }
            }, 100L);
        }
        else {
            show_Splash_Ad();
        }
    }

    /** 启动广告 */
    public void show_Splash_Ad() {
        // The post and the inner 2000 ms postDelayed together start the ad load about 2 s after
        // this call returns.
        this.Main_Thread.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        fetchSplashAd();
                    }
                }, 2000L);
            }
        });
    }

    public void fetchSplashAd() {
        // Destroying the old ad before building a new one leaves at most one live ad per activity.
        if (splashAd != null) {
            splashAd.destroy();
        }
        AdParams.Builder builder = new AdParams.Builder("YOUR_SPLASH_AD_POS_ID");
        // The 5000 ms fetch timeout bounds how long the ad load may take.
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

    /**
     * The ad SDK calls these methods, and they drive the rest of the screen: onAdReady attaches
     * the view, onAdShow locks the back press, and onAdFailed, onAdSkip and onAdTimeOver each end
     * in goToMainActivity.
     */
    public UnifiedVivoSplashAdListener unifiedVivoSplashAdListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdShow() {
            System.out.println(">> (SplashActivity 开屏广告)  onAdShow --> 当开屏广告曝光时发起的回调");
            isShow = true;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            System.out.println(">> (SplashActivity 开屏广告)  onAdFailed --> 开屏广告加载失败 code = " + vivoAdError.getCode()+ ",   Msg = " + vivoAdError.getMsg());
            // A failed load goes straight on, so MainActivity still opens with no ad shown.
            goToMainActivity();
        }

        @Override
        public void onAdReady(View adView) {
            System.out.println(">> (SplashActivity 开屏广告)  onAdReady --> 开屏广告加载成功回调，表示开屏广告相关的资源已经加载完毕,回调Splash视图给调用者");
            // Stored even when null, so the end handlers then find nothing to remove.
            SplashActivity.this.adView = adView;
            if (adView != null) {
                mContainerView.setVisibility(View.VISIBLE);
                // Clearing first keeps at most one ad view in the container if this fires again.
                mContainerView.removeAllViews();
                mContainerView.addView(adView);
            }
        }

        @Override
        public void onAdClick() {
            System.out.println(">> (SplashActivity 开屏广告)  onAdClick --> 开屏广告被点击");
        }

        @Override
        public void onAdSkip() {
            System.out.println(">> (SplashActivity 开屏广告)  onAdSkip --> 跳过开屏广告回调");
            isShow = false;
            // Hides, detaches and forgets the view before leaving; the null check skips this when
            // no view was attached.
            if (SplashActivity.this.adView != null) {
                SplashActivity.this.adView.setVisibility(View.GONE);
                mContainerView.removeView(SplashActivity.this.adView);
                mContainerView.setVisibility(View.GONE);
                SplashActivity.this.adView = null;
            }
            goToMainActivity();
        }
        @Override
        public void onAdTimeOver() {
            System.out.println(">> (SplashActivity 开屏广告)  onAdTimeOver --> 开屏广告倒计时结束回调");
            isShow = false;
            if (SplashActivity.this.adView != null) {
                SplashActivity.this.adView.setVisibility(View.GONE);
                mContainerView.removeView(SplashActivity.this.adView);
                mContainerView.setVisibility(View.GONE);
                SplashActivity.this.adView = null;
            }
            goToMainActivity();
        }
    };

    /** 跳转到主界面 */
    public void goToMainActivity() {
        // finish removes the splash screen, so going back from MainActivity does not land here.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 广告展示时禁掉返回键
     */
    @Override
    public void onBackPressed() {
        if (!isShow) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd is still null if the activity is destroyed before fetchSplashAd ran, for
        // example during the 2 s wait or while the dialog is open.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

//-------------------------权限需要的
    public int need_Show_Request_Permission_Dialog = 1;

    /** 权限请求弹窗 */
    public void show_Request_Permission_Dialog() {
        // Runs on the main thread through Main_Thread, because the dialog and its views must be
        // built there.
        this.Main_Thread.post(new Runnable() {
            @Override
            public void run() {
                //————弹出请求权限AlertDialog的形式那样
                String HTML = "<br/><font color='#808080'><small>为了更好的提高您的游戏体验及账号安全，请允许我们访问以下权限：</small></font><br/><br/>"
                        + "<font color='#1F1F1F'><small>"+"- 获取手机信息"+"</small></font><br/>"
                        +"<font color='#1F1F1F'><small>"+"- 读写外部存储"+"</small></font><br/>";
                TextView tv = new TextView(SplashActivity.this);
                // Html.fromHtml renders the font colours, small text and line breaks from the
                // markup.
                tv.setText(Html.fromHtml(HTML));
                tv.setPadding(50, 10, 40, 10);
                tv.setTextSize(18);
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setView(tv);
                builder.setCancelable(false);//禁止用户按回退键取消请求权限AlertDialog界面
                builder.setPositiveButton("        去授权        ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The permission request is made 500 ms after the dialog is cancelled.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {

                                checkAndRequestPermission();

                            }
                        }, 500L);
                    }
                }).setNegativeButton("取消      ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Declining skips the permission check and goes straight to the ad, still
                        // with the 2 s delay.
                        show_Splash_Ad();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // getButton returns the buttons only once the dialog is shown, so this styling has
                // to follow show().
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button_background);
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(70, 171, 243));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(17);
            }
        });
    }

    /**
     * 当前时间与最后一次做操作的时间
     *
     * @param nTime 时间秒
     */
    public boolean lastTime_NowTime(int nTime) {
        // For example, on the first run last_Time defaults to 0, so the gap is the whole epoch
        // time and the check passes. With nTime 1200 the threshold is 1,200,000 ms, so a launch
        // 600,000 ms later returns false.
        SharedPreferences last_Time_SP = getSharedPreferences("HS_data", Context.MODE_PRIVATE);
        long last_Time = last_Time_SP.getLong("last_Time", 0);
        long currentTime = System.currentTimeMillis();
        // The stored time changes only when the check passes, so the window counts from the last
        // passing check, not from the last launch.
        if (currentTime - last_Time > nTime * 1000) {
            SharedPreferences.Editor editor = this.getSharedPreferences("HS_data", Context.MODE_PRIVATE).edit();
            //-----------保存最后一次在线的时间
            editor.putLong("last_Time", currentTime);
            // commit writes synchronously, so the new time is stored before the method returns.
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
        // checkSelfPermission needs API 23; this method is reached only through the dialog, which
        // onCreate shows only on API 23+.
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
            // The flag is cleared only on this instance; a new activity starts again at 1.
            need_Show_Request_Permission_Dialog = 0;
            show_Splash_Ad();
        }//有权限
        else {
            //请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is the value onRequestPermissionsResult matches.
            requestPermissions(requestPermissions, 1024);
        }
    }
    //询问权限-----END


    //—获取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call show_Splash_Ad, so the ad flow continues whatever the user chose.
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
        // Returns false at the first denied entry and true otherwise.
        for (int grantResult : grantResults) {
            // An empty array, as delivered when the request is interrupted, counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {//用户拒绝就是-1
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
