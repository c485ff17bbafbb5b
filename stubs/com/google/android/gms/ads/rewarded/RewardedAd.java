// Stand-in for play-services-ads: a rewarded ad; every load succeeds later on the main thread, an ad shows once,
// and it counts as watched unless a test has set watchedToEnd to false.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    public static boolean watchedToEnd = true;

    private boolean loaded;
    private FullScreenContentCallback fullScreenContentCallback;

    public RewardedAd(Context context, String adUnitId) {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedAd ad = new RewardedAd(context, adUnitId);
            ad.loaded = true;
            callback.onAdLoaded(ad);
        });
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Calls back at once and displays nothing, whereas the real ad shows full-screen content and
     * rewards after the user watches.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (!loaded) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
            }
            return;
        }
        loaded = false;
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
        if (watchedToEnd) {
            listener.onUserEarnedReward(REWARD);
        }
    }

    /**
     * Reports opened, reward and closed in one synchronous call; the real ad reports them as the
     * user watches and closes it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(new AdError("The ad has already been shown."));
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        if (watchedToEnd) {
            callback.onUserEarnedReward(REWARD);
        }
        callback.onRewardedAdClosed();
    }
}
