// Stand-in for play-services-ads: the reward handed over for a watched rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
