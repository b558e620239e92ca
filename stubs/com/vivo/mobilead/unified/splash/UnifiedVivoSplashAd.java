// Stand-in for the vivo ad service SDK (not rebuilt here): only what the app calls. It serves no
// real ads: with a network it gives a plain placeholder ad view, without one it fails.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/** One splash ad: loadAd() answers on the main thread, destroy() silences it. */
public class UnifiedVivoSplashAd {
    /** How long the ad stays on screen before onAdTimeOver. */
    private static final long COUNTDOWN_MS = 5000L;
    /** Error code given when the device has no network. */
    private static final int ERROR_NO_NETWORK = 40001;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams adParams;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed = false;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        this.activity = activity;
        this.listener = listener;
        this.adParams = adParams;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = connectivity.getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onAdFailed(new VivoAdError(ERROR_NO_NETWORK, "no network"));
                } else {
                    listener.onAdReady(createAdView());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** A solid panel with the app title and description, and a "跳过" skip control. */
    private View createAdView() {
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.addView(text(adParams.appTitle, 32));
        texts.addView(text(adParams.appDesc, 18));

        TextView skip = text("跳过", 16);
        skip.setBackgroundColor(Color.rgb(40, 40, 40));
        skip.setPadding(30, 12, 30, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    handler.removeCallbacksAndMessages(null);
                    listener.onAdSkip();
                }
            }
        });

        FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.rgb(230, 120, 30));
        adView.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onAdClick();
                }
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown = false;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (destroyed || shown) {
                    return;
                }
                shown = true;
                listener.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdTimeOver();
                    }
                }, COUNTDOWN_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return adView;
    }

    private TextView text(String text, int size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
