package com.dravelin.ludobattle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;

import com.android.billingclient.api.BillingClient;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares: the host is told the sounds' length, the app's static state and the
 * stand-ins start afresh, and a few ways to wait, to read prefs and popups.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshHost() {
        // The sounds are silent placeholders; a long length keeps the host from piling up the
        // looping music's completion events.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Board_Game.sound = true;
        Board_Game.menumain = true;
        Board_Game.no_of_p = 4;
        Board_Game.game_type = 0;
        Board_Game.betindex = 0;
        MoPubRewardedVideos.reset();
        BillingClient.resetStore();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper for ms of its clock, after letting worker threads post their work. */
    static void idle(long ms) {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Thread-"))
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static View inPopup(int id) {
        return popup().getContentView().findViewById(id);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
