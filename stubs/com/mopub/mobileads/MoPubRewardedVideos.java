// Stand-in for the MoPub ads SDK: MoPubRewardedVideos. There is no ad network, so a load
// finds no fill, unless a test has handed a reward for the ad unit with setReward(): then
// one video loads and, when shown, plays to the end and grants that reward, once.
// Every listener callback is posted to the main looper, like an answer from the network.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MoPubRewardedVideos {

    // Rewards handed by tests, waiting for a load.
    private static final Map<String, MoPubReward> rewards = new HashMap<>();
    // Videos loaded and not shown yet, with the reward each one grants.
    private static final Map<String, MoPubReward> loaded = new HashMap<>();
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * Reports onRewardedVideoLoadSuccess if a video is loaded or a reward was handed for this
     * ad unit, otherwise onRewardedVideoLoadFailure with NO_FILL.
     */
    public static void loadRewardedVideo(final String adUnitId) {
        post(new Runnable() {
            @Override
            public void run() {
                MoPubReward reward = rewards.remove(adUnitId);
                if (reward != null) {
                    loaded.put(adUnitId, reward);
                }
                if (listener == null) {
                    return;
                }
                if (loaded.containsKey(adUnitId)) {
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                } else {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.containsKey(adUnitId);
    }

    /**
     * Plays the loaded video: it is used up at once, then started, completed with its reward
     * and closed are reported.
     */
    public static void showRewardedVideo(final String adUnitId) {
        final MoPubReward reward = loaded.remove(adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && reward != null) {
                    listener.onRewardedVideoStarted(adUnitId);
                    listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward);
                    listener.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }

    /** Test hook: the next load for this ad unit finds one video that grants this reward. */
    public static void setReward(String adUnitId, MoPubReward reward) {
        rewards.put(adUnitId, reward);
    }

    /** Test hook: forgets handed rewards and loaded videos. */
    public static void reset() {
        rewards.clear();
        loaded.clear();
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
