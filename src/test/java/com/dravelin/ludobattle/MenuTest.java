package com.dravelin.ludobattle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    private ActivityController<Board_Game> controller;

    private Board_Game launch() {
        controller = Robolectric.buildActivity(Board_Game.class).setup();
        idle(100);
        return controller.get();
    }

    private static String text(Board_Game menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private static int drawn(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static boolean musicPlays(Board_Game menu) throws Exception {
        return AppTest.<MediaPlayer>field(menu, "bkg_Music").isPlaying();
    }

    @Test
    public void firstStartShowsStoredBalanceAndPlaysMusic() throws Exception {
        controller = Robolectric.buildActivity(Board_Game.class).create();
        assertEquals("20", text(controller.get(), R.id.moneybuy));
        Board_Game menu = controller.start().resume().visible().get();
        idle(100);
        assertEquals("5,000", text(menu, R.id.coinbuy));
        assertEquals("20", text(menu, R.id.moneybuy));
        assertEquals(5000, prefs().getLong("Coins", 0));
        assertEquals(20, prefs().getInt("Notes", 0));
        assertEquals(R.drawable.av1, drawn(menu.findViewById(R.id.setAv)));
        assertTrue(musicPlays(menu));

        Robolectric.buildActivity(Board_Game.class).create().destroy();
        idle(100);
    }

    @Test
    public void typedNameIsShownSavedAndRestored() {
        Board_Game menu = launch();
        ((EditText) menu.findViewById(R.id.p1name)).setText("Asha");
        assertEquals("Asha", text(menu, R.id.myNameHome));
        assertEquals("Asha", prefs().getString("MyName", null));
        controller.pause().stop().destroy();
        Board_Game next = launch();
        assertEquals("Asha", text(next, R.id.myNameHome));
        assertEquals("Asha", text(next, R.id.p1name));
    }

    @Test
    public void avatarPopupSetsSavesAndHandsOnTheAvatar() {
        Board_Game menu = launch();
        menu.findViewById(R.id.avat).performClick();
        inPopup(R.id.ava4).performClick();
        assertFalse(popup().isShowing());
        assertEquals(R.drawable.av4, drawn(menu.findViewById(R.id.setAv)));
        assertEquals(3, prefs().getInt("Avatar", -1));
        menu.findViewById(R.id.comp).performClick();
        menu.findViewById(R.id.play).performClick();
        Ludo game = Robolectric.buildActivity(Ludo.class, nextStarted(menu)).setup().get();
        assertEquals(R.drawable.av4, drawn(game.findViewById(R.id.avatr)));
    }

    @Test
    public void dailyBonusPaysOncePerDay() {
        Board_Game menu = launch();
        menu.findViewById(R.id.bonus).performClick();
        assertEquals(menu.getString(R.string.bonuscollect), ((TextView) inPopup(R.id.bonusText)).getText().toString());
        inPopup(R.id.collbonus).performClick();
        assertEquals("10,000", text(menu, R.id.coinbuy));
        assertEquals(10000, prefs().getLong("Coins", 0));

        menu.findViewById(R.id.bonus).performClick();
        String waitText = menu.getString(R.string.bonuscollected, "\u0001", "\u0002");
        String shown = ((TextView) inPopup(R.id.bonusText)).getText().toString();
        assertTrue(shown, shown.matches(Pattern.quote(waitText).replace("\u0001", "\\E\\d+\\Q").replace("\u0002", "\\E\\d+\\Q")));
        inPopup(R.id.collbonus).performClick();
        assertEquals(10000, prefs().getLong("Coins", 0));
    }

    @Test
    public void rewardedVideoShowsOnlyWithFillAndItsCoinsStay() {
        Board_Game menu = launch();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.video_Ad).getVisibility());
        controller.pause().stop().destroy();

        MoPubRewardedVideos.setReward(RuntimeEnvironment.getApplication().getString(R.string.mopubreward),
                MoPubReward.success("coins", 5));
        menu = launch();
        View video = menu.findViewById(R.id.video_Ad);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        idle(100);
        assertEquals("10,000", text(menu, R.id.coinbuy));
        controller.pause().resume();
        assertEquals("10,000", text(menu, R.id.coinbuy));
        assertEquals(10000, prefs().getLong("Coins", 0));
        assertEquals(View.INVISIBLE, video.getVisibility());
    }

    @Test
    public void musicSwitchIsSavedAndHonouredOnReturnAndNextStart() throws Exception {
        Board_Game menu = launch();
        menu.findViewById(R.id.settings).performClick();
        ImageView onOff = (ImageView) inPopup(R.id.switch1);
        assertEquals(R.drawable.on, drawn(onOff));
        onOff.performClick();
        assertEquals(R.drawable.off, drawn(onOff));
        assertFalse(prefs().getBoolean("Sound", true));
        assertFalse(musicPlays(menu));
        controller.pause().resume();
        assertFalse(musicPlays(menu));
        controller.pause().stop().destroy();
        Board_Game.sound = true;
        menu = launch();
        assertFalse(musicPlays(menu));
        menu.findViewById(R.id.settings).performClick();
        inPopup(R.id.switch1).performClick();
        assertTrue(musicPlays(menu));
    }

    @Test
    public void languageStepsWithinItsEndsAndRebuildsTheScreen() {
        Board_Game menu = launch();
        menu.findViewById(R.id.settings).performClick();
        inPopup(R.id.prevlan).performClick();
        assertEquals("en", ((TextView) inPopup(R.id.langText)).getText().toString());
        for (int i = 0; i < 5; i++)
            inPopup(R.id.nextlan).performClick();
        assertEquals("in", ((TextView) inPopup(R.id.langText)).getText().toString());
        inPopup(R.id.prevlan).performClick();
        assertEquals(2, prefs().getInt("Language", -1));
        inPopup(R.id.dismiss).performClick();
        idle(100);
        Board_Game rebuilt = controller.get();
        assertEquals("Bilgisayar", text(rebuilt, R.id.comp));
        controller.pause().stop().destroy();
        assertEquals("Bilgisayar", text(launch(), R.id.comp));
    }

    @Test
    public void supportMailNeedsAMailAppAndPolicyOpensItsLink() {
        Board_Game menu = launch();
        menu.findViewById(R.id.settings).performClick();
        inPopup(R.id.supp).performClick();
        assertNull(nextStarted(menu));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto", "support@mail.example", null)), mailApp);
        inPopup(R.id.supp).performClick();
        Intent chooser = nextStarted(menu);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        inPopup(R.id.poli).performClick();
        Intent policy = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http", policy.getData().getScheme());
    }

    @Test
    public void socialLinksUseTheAppWhenInstalledElseTheWeb() {
        Board_Game menu = launch();
        menu.findViewById(R.id.fb).performClick();
        assertEquals(Board_Game.FACEBOOK_URL, nextStarted(menu).getDataString());
        menu.findViewById(R.id.tweet).performClick();
        assertEquals("https", nextStarted(menu).getData().getScheme());

        install("com.facebook.katana", 3002850);
        install("com.twitter.android", 1);
        menu.findViewById(R.id.fb).performClick();
        assertEquals("fb://facewebmodal/f?href=" + Board_Game.FACEBOOK_URL, nextStarted(menu).getDataString());
        menu.findViewById(R.id.tweet).performClick();
        assertEquals("twitter", nextStarted(menu).getData().getScheme());
    }

    private static void install(String name, int versionCode) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void seatsPickModeCountColourAndTeam() {
        Board_Game menu = launch();
        ViewFlipper flipper = menu.findViewById(R.id.myFlipper);
        menu.findViewById(R.id.comp).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        menu.findViewById(R.id.p2But).performClick();
        menu.findViewById(R.id.pawn1).performClick();
        inPopup(R.id.colg).performClick();
        assertEquals(R.drawable.bar_green, drawn(menu.findViewById(R.id.pawn1)));
        menu.findViewById(R.id.play).performClick();
        Intent game = nextStarted(menu);
        assertEquals(2, game.getByteExtra("nop", (byte) 0));
        assertEquals(0, game.getByteExtra("gt", (byte) -1));
        assertEquals(2, game.getByteExtra("myp", (byte) -1));

        menu = launch();
        menu.findViewById(R.id.off).performClick();
        menu.findViewById(R.id.teamplay).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.selcolmultibut).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.p3But).getVisibility());
        menu.findViewById(R.id.selcolmultibut).performClick();
        inPopup(R.id.colgb).performClick();
        menu.findViewById(R.id.play).performClick();
        game = nextStarted(menu);
        assertEquals(1, game.getByteExtra("gt", (byte) -1));
        assertEquals(5, game.getByteExtra("myp", (byte) -1));

        menu = launch();
        menu.findViewById(R.id.off).performClick();
        menu.findViewById(R.id.teamplay).performClick();
        menu.findViewById(R.id.back).performClick();
        menu.findViewById(R.id.off).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.p3But).getVisibility());
        menu.findViewById(R.id.teamplay).performClick();
        menu.findViewById(R.id.play).performClick();
        assertEquals(4, nextStarted(menu).getByteExtra("myp", (byte) -1));

        menu = launch();
        flipper = menu.findViewById(R.id.myFlipper);
        menu.findViewById(R.id.online).performClick();
        menu.findViewById(R.id.back).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(0, Board_Game.game_type);
    }

    @Test
    public void betStepsWithinTheBalanceAndTheLastBet() {
        prefs().edit().putLong("Coins", 60000).apply();
        Board_Game menu = launch();
        menu.findViewById(R.id.online).performClick();
        menu.findViewById(R.id.play).performClick();
        View inc = menu.findViewById(R.id.incbet), dec = menu.findViewById(R.id.decbet);
        assertEquals("10000", text(menu, R.id.betText));
        dec.performClick();
        assertEquals("10000", text(menu, R.id.betText));
        assertEquals(0.5f, dec.getAlpha(), 0);
        inc.performClick();
        assertEquals("50000", text(menu, R.id.betText));
        assertEquals(1f, dec.getAlpha(), 0);
        for (int i = 0; i < 5; i++)
            inc.performClick();
        assertEquals("10.00M", text(menu, R.id.betText));
        assertEquals(0.5f, inc.getAlpha(), 0);
        dec.performClick();
        assertEquals("5.00M", text(menu, R.id.betText));
        assertEquals(1f, inc.getAlpha(), 0);
    }

    @Test
    public void startingAGameTakesTheEntryOrNothingWithTooFewCoins() {
        Board_Game menu = launch();
        menu.findViewById(R.id.comp).performClick();
        menu.findViewById(R.id.play).performClick();
        Intent game = nextStarted(menu);
        assertEquals(new ComponentName(menu, Ludo.class), game.getComponent());
        assertEquals("Player2", game.getStringArrayExtra("iname")[1]);
        assertEquals(4800, prefs().getLong("Coins", 0));
        assertTrue(menu.isFinishing());

        prefs().edit().putLong("Coins", 6000).apply();
        menu = launch();
        menu.findViewById(R.id.online).performClick();
        menu.findViewById(R.id.play).performClick();
        menu.findViewById(R.id.incbet).performClick();
        menu.findViewById(R.id.sure).performClick();
        game = nextStarted(menu);
        assertEquals(1, game.getByteExtra("betIndex", (byte) -1));
        assertEquals(1000, prefs().getLong("Coins", 0));

        prefs().edit().putLong("Coins", 150).apply();
        menu = launch();
        menu.findViewById(R.id.off).performClick();
        menu.findViewById(R.id.play).performClick();
        assertNull(nextStarted(menu));
        assertFalse(menu.isFinishing());
        assertEquals(150, prefs().getLong("Coins", 0));
    }

    @Test
    public void backAsksBeforeExitAndLeavesAModePage() {
        Board_Game menu = launch();
        menu.findViewById(R.id.wifi).performClick();
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, ((ViewFlipper) menu.findViewById(R.id.myFlipper)).getDisplayedChild());

        menu.onBackPressed();
        inPopup(R.id.canc).performClick();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        inPopup(R.id.sure).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void volumeKeysChangeTheMusicVolumeOnEveryScreen() {
        for (Activity screen : new Activity[]{launch(), Robolectric.buildActivity(shop.class).setup().get(),
                Robolectric.buildActivity(Ludo.class).setup().get()}) {
            AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
            assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
