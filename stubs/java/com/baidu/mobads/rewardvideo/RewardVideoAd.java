// Stand-in for the Baidu Mobads rewarded video ad: shows nothing and reports a loaded video played to its end.
package com.baidu.mobads.rewardvideo;

import android.content.Context;

/**
 * A rewarded video ad for one ad place. No ad service exists here: load() succeeds at once, and
 * show() reports the loaded ad shown, played to its end and closed, on the calling thread. A
 * loaded ad is shown once: without another load() show() does nothing.
 */
public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        /**
         * playScale is the share of the video played, 1 for all of it.
         */
        void onAdClose(float playScale);

        void playCompletion();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final RewardVideoAdListener listener;
    private boolean loaded;

    /**
     * context and adPlaceId are ignored in this stub; the Mobads ad requests its video for that ad
     * place.
     */
    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
        listener.onVideoDownloadSuccess();
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdShow();
        listener.playCompletion();
        listener.onAdClose(1f);
    }
}
