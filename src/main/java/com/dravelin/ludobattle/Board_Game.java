/*
 * Runs the main menu of a board game whose match screen is the Ludo activity. It loads coins,
 * notes, name, avatar, sound and language from default shared preferences and shows them on a
 * ViewFlipper menu. The player then picks a game type, player count, pawn color or team pairing
 * and a bet, and select passes these to the game as intent extras. Static fields such as
 * game_type, no_of_p, betindex, sound and menumain hold the current choice, which the click
 * handlers, back handling and select all read. querySharedPrefs runs in onCreate and again in
 * every onResume, so stored values are reloaded whenever the menu returns. Coins change through
 * the daily bonus, completed rewarded videos and the entry cost taken in select, and each change
 * is written back to preferences at once.
 */
package com.dravelin.ludobattle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

/**
 * Buttons registered with setOnClickListener(this) arrive at onClick, which dispatches on the view
 * id; other handlers take a View directly, such as selection, multimode and showRewardedVideo.
 */
public class Board_Game extends Activity implements View.OnClickListener {
    /*Start of Global Variables*/
    private static String[] MyLocale = {"en", "hi", "tr", "in"};

    /**
     * Static, so the value outlives this instance; querySharedPrefs overwrites it from the "Sound"
     * preference, and bkgsound, onResume and the settings switch read it.
     */
    public static boolean sound = true;
    /**
     * True while the first flipper page is showing; onBackPressed uses it to choose between the
     * exit prompt and the in-menu back button.
     */
    public static boolean menumain = true;

    /*Used for checking how many players to be playing in all modes.*/
    public static byte no_of_p = 4;

    /*Game type: 0 computer, 1 offline, 2 online, 3 wifi*/
    public static byte game_type = 0;

    /*Bet index is used for betting in coins.*/
    public static byte betindex = 0;

    /**
     * Lowest bet index the player may choose, from 0 to 7, set by querySharedPrefs from the coin
     * balance; IncDecBet never moves betindex below it.
     */
    private byte betaccordingaukat = 0;
    /**
     * True while team mode is on; multimode toggles it, and the back and computer buttons switch
     * it off before leaving the setup page.
     */
    private boolean multiplay = false;
    /**
     * Holds the menu pages: showNext moves from the main page to the setup page, and for online
     * and wifi games the play button moves one page further.
     */
    public ViewFlipper viewFlipper;
    // Main player's pawn color
    private byte mypl = 0;

    /*Variables for avatars*/
    private int myAvatar = 0;
    /**
     * Index into MyLocale, persisted under "Language"; the settings arrows keep it within 0 to
     * MyLocale.length - 1.
     */
    private int langPref = 0;
    // notes with players
    private int notes = 20;
    /**
     * Created in onCreate and released in onDestroy; onPause, onResume and the sound switch pause
     * or restart it.
     */
    private MediaPlayer bkg_Music;
    /**
     * Starts as a single space; querySharedPrefs copies it into pnames[0] and the home label
     * unless a "MyName" preference exists, so that is the name shown on a first launch.
     */
    private String myname = " ";
    /**
     * Slots 0 to 3 hold the player names kept in step with the name boxes, and slot 4 is set to
     * "TBD" in onCreate; the whole array goes to the game as the "iname" extra.
     */
    private String[] pnames = new String[5];

    /* Bet List of bet in coins */
    public static String[] bets = {"1500", "5000", "10000", "50000", "2L", "1M", "5.00M", "10.00M"};

    /**
     * Coin amounts parallel to the labels in bets and indexed by betindex: 2000 * 100 is 200,000
     * for "2L", 10000 * 100 is 1,000,000 for "1M", and 100000 * 100 is 10,000,000 for "10.00M".
     */
    public static long[] betsl = {1500, 5000, 10000, 50000, 2000 * 100, 10000 * 100, 50000 * 100, 100000 * 100};

    // Current player's coins
    private long coins = 5000;
    /**
     * Indexed by myAvatar; setMyAvatar only produces 0 to 5, matching these six images.
     */
    public static int[] avatarsViews = {R.drawable.av1, R.drawable.av2, R.drawable.av3, R.drawable.av4,
            R.drawable.av5, R.drawable.av6};

    // Player name block editboxes
    private static EditText[] etp = new EditText[4];

    // Social media handler
    public static String FACEBOOK_URL = "https://www.facebook.com/examplegamepage";

    /**
     * Used by getFacebookPageURL for the page-id URI form, while FACEBOOK_URL serves the other two
     * forms.
     */
    public static String FACEBOOK_PAGE_ID = "examplegamepage";

    /*End of Global Variables*/

    // MoPub Ads Variables
    private MoPubView moPubView;
    /**
     * Hidden until a rewarded video finishes loading and hidden again once one starts playing.
     */
    private ImageView mShowVideoButton;

    /**
     * Both intents are built before the switch; only the shop and wheel cases use them.
     */
    @Override
    public void onClick(View v) {

        Intent i = new Intent(getApplicationContext(), shop.class);
        Intent lucky = new Intent(getApplicationContext(), com.dravelin.ludobattle.lucky.class);
        switch (v.getId()) {

            case R.id.decbet:
                IncDecBet(false);
                break;
            case R.id.incbet:
                IncDecBet(true);
                break;
            // No break here: the "cur" extra is added and execution continues into the coinbuy and
            // shop case, so all three open the same shop activity and only moneybuy sets the
            // extra.
            case R.id.moneybuy:
                i.putExtra("cur", true);
            case R.id.coinbuy:
            case R.id.shop:
                startActivity(i);
                break;
            case R.id.avat:
                avaFun();
                break;
            case R.id.pawn1:
            case R.id.selcolbut:
                colorSelectFun();
                break;
            // Back returns to the main page, switches team mode off, resets the game type to
            // computer and marks the main menu as showing, which onBackPressed relies on.
            case R.id.back:
                if (multiplay)
                    multimode(findViewById(R.id.pawn3));
                viewFlipper.showPrevious();
                game_type = 0;
                menumain = true;
                break;
            // Cancel and dismiss only step the flipper back one page; unlike back, they leave
            // game_type, menumain and team mode as they are.
            case R.id.canc:
            case R.id.dismiss:
                viewFlipper.showPrevious();
                break;
            case R.id.sure:
                select();
                break;
            // Offline, online and wifi take the same steps: set game_type, adjust the setup page
            // for it, reset mypl to 0, redraw the count buttons for the current no_of_p, and flip
            // forward with menumain cleared so that back returns to the main page.
            case R.id.off:
                game_type = 1;
                setgametypeView(game_type);
                mypl = 0;
                changeP(no_of_p);
                menumain = false;
                viewFlipper.showNext();
                break;
            case R.id.online:
                game_type = 2;

                setgametypeView(game_type);
                mypl = 0;
                changeP(no_of_p);
                menumain = false;
                viewFlipper.showNext();

                break;
            // Team mode is switched off first, because multimode with multiplay true subtracts 4
            // from mypl and restores the single-player view; mypl is then reset to 0 anyway.
            case R.id.comp:
                if (multiplay)
                    multimode(findViewById(R.id.pawn3));
                viewFlipper.showNext();
                game_type = 0;
                setgametypeView(game_type);
                mypl = 0;
                changeP(no_of_p);
                menumain = false;
                break;
            case R.id.settings:
                setFun();
                break;
            case R.id.fb:
                faceb();
                break;
            case R.id.tweet:
                startTwitter();
                break;
            // Online and wifi games (game_type 2 and 3) move on to a further flipper page instead
            // of starting; computer and offline games start right away through select.
            case R.id.play:
                if (game_type > 1) {
                    viewFlipper.showNext();
                } else select();
                break;
            case R.id.selcolmultibut:
                colorSelectMultiFun();
                break;
            case R.id.wheel:
                startActivity(lucky);
                break;
            case R.id.wifi:
                game_type = 3;

                setgametypeView(game_type);
                mypl = 0;
                changeP(no_of_p);
                menumain = false;
                viewFlipper.showNext();
                break;

        }
    }

    /**
     * Order matters here: the locale is applied before setContentView so the layout inflates with
     * localized strings, and querySharedPrefs runs before the music thread so the stored sound
     * setting decides whether music starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /*Changing locale according to preference*/
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains("Language"))
            langPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Language", langPref);

        // langPref keeps its default of 0, the first entry of MyLocale, when no "Language"
        // preference is stored.
        setLocale(langPref);
        /*Main Layout*/
        setContentView(R.layout.main);

        //ADS
        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.mopubId));
        AppLovinSdk.initializeSdk(this);
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(getString(R.string.mopubId));
        builder.withLogLevel(MoPubLog.LogLevel.DEBUG).withLegitimateInterestAllowed(false);

        // The banner and the rewarded video are requested only after the SDK reports it is
        // initialized. The listener runs later, so moPubView may already be destroyed by then,
        // and then no banner is requested.
        MoPub.initializeSdk(this, builder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

                Log.d("Mopub", "SDK initialized");

                if (moPubView != null)
                    moPubView.loadAd();

                MoPubRewardedVideos.loadRewardedVideo(getString(R.string.mopubreward));
            }
        });

        // querySharedPrefs below overwrites pnames[0] with the stored name or the default myname.
        this.pnames[0] = "Player1";
        this.pnames[4] = "TBD";
        //Audio manager for controlling audio level from device
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //Querying shared preferences
        querySharedPrefs();
        // Forces the main-page state on every creation, including the recreate that follows a
        // language change.
        menumain = true;
        // Created before the thread below calls bkgsound; MediaPlayer.create returns a prepared
        // player, so start can be called on it directly.
        bkg_Music = MediaPlayer.create(this, R.raw.bkg_music);
        // Bet amount default
        ((TextView) findViewById(R.id.betText)).setText(bets[betaccordingaukat]);

        // The bet starts at the lowest index the balance allows, as computed by querySharedPrefs,
        // matching the label set just above.
        betindex = betaccordingaukat;
        // Thread to start background sound
        Runnable r = new Runnable() {
            @Override
            public void run() {
                bkgsound();
            }
        };

        ImageView bonus = (ImageView) findViewById(R.id.bonus);
        bonus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bonusFunc();
            }
        });

        Thread thread = new Thread(r);
        // The thread object is created every time but is only started when sound is on.
        if (sound) thread.start();


        //Assigning default names to players and Initializing edittexts
        this.pnames[1] = "Player2";
        this.pnames[2] = "Player3";
        this.pnames[3] = "Player4";

        etp[0] = (EditText) findViewById(R.id.p1name);
        // setText runs before the watcher is attached, so this initial text is not written back to
        // preferences.
        etp[0].setText(pnames[0]);
        etp[1] = (EditText) findViewById(R.id.p2name);
        etp[2] = (EditText) findViewById(R.id.p3name);
        etp[3] = (EditText) findViewById(R.id.p4name);

        // Each edit of the first name box updates myname, pnames[0], the home name label and the
        // "MyName" preference.
        etp[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                myname = s.toString();
                pnames[0] = myname;
                ((TextView) findViewById(R.id.myNameHome)).setText(pnames[0]);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("MyName", myname).apply();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Names 2 to 4 only live in pnames for this session; nothing saves them.
        etp[1].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pnames[1] = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etp[2].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pnames[2] = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etp[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pnames[3] = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mShowVideoButton = (ImageView) findViewById(R.id.video_Ad);
        // Stays hidden until onRewardedVideoLoadSuccess makes it visible.
        mShowVideoButton.setVisibility(View.INVISIBLE);

        viewFlipper = (ViewFlipper) this.findViewById(R.id.myFlipper);
        //Listener for mopub rewarded videos
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                mShowVideoButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
                // The button stays hidden until the next load succeeds.
                mShowVideoButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                // A successful reward adds its amount times 1000 coins, so an amount of 5 gives
                // 5,000; the balance is saved and the money labels are redrawn at once.
                if (reward.isSuccessful()) {
                    coins += reward.getAmount() * 1000;
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", coins).apply();
                    updateMyMoney(coins, notes);
                }
                // A new video is requested after every completion, successful or not, so the
                // button can reappear.
                MoPubRewardedVideos.loadRewardedVideo(getString(R.string.mopubreward));
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
            }
        });

        // These four buttons go through onClick; the exit prompt's own sure and cancel buttons get
        // separate listeners in areyousureFunc.
        final ImageButton incBet = (ImageButton) findViewById(R.id.incbet);
        final ImageButton decBet = (ImageButton) findViewById(R.id.decbet);
        final ImageButton sure = (ImageButton) findViewById(R.id.sure);
        final ImageButton cancel = (ImageButton) findViewById(R.id.canc);

        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        incBet.setOnClickListener(this);
        decBet.setOnClickListener(this);

    }

    /**
     * Starts a game only when the balance covers the entry: online needs betsl[betindex], every
     * other type needs a flat 200. With 5,000 coins and betindex 1, online passes (5,000 >= 5,000)
     * and leaves 0, while an offline game leaves 4,800. If the balance falls short, nothing
     * happens. On success the deduction is saved, the game activity starts and this menu finishes.
     */
    public void select() {

        if ((coins >= betsl[betindex] && game_type == 2) || (coins >= 200 && game_type != 2)) {

            // The game receives no_of_p, game_type, the names, mypl and myAvatar as extras; in
            // team mode mypl is 4 or 5.
            Intent i = new Intent(getApplicationContext(), Ludo.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Intent for starting Ludo activity
            i.putExtra("nop", no_of_p);
            i.putExtra("gt", game_type);
            i.putExtra("iname", pnames);
            i.putExtra("myp", mypl);
            i.putExtra("Avatar", myAvatar);


            // Only online games send "betIndex" and pay the selected stake instead of the flat
            // 200.
            if (game_type == 2) {
                //this can only be in between if I am competing in multiplayer
                i.putExtra("betIndex", betindex);
                // The stake is taken and saved to "Coins" before the game starts, so later
                // querySharedPrefs calls read the reduced balance.
                coins -= betsl[betindex];
                Log.d("Starting game with bet", String.valueOf(coins));
                //updating coins after deducting starting bet.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", coins).apply();

            } else {
                coins -= 200;
                Log.d("Starting game with bet", String.valueOf(coins));
                //updating coins after deducting starting bet.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", coins).apply();

            }
            Log.d("Starting game with nop", String.valueOf(no_of_p));

            startActivity(i);

            finish();
        }
    }

    /**
     * Handles the 2P, 3P and 4P buttons: changeP redraws the buttons and name rows before no_of_p
     * is updated, and tapping the count already chosen changes nothing.
     */
    public void selection(View v) {
        /*Change player click functions; i.e What will happen if i click change  players*/

            switch (v.getId()) {

                case R.id.p2But:
                    if (no_of_p != 2) {
                        changeP((byte) 2);
                        no_of_p = 2;
                    }

                    break;
                case R.id.p3But:
                    if (no_of_p != 3) {
                        changeP((byte) (3));
                        no_of_p = 3;
                    }

                    break;
                case R.id.p4But:
                    if (no_of_p != 4) {
                        changeP((byte) (4));
                        no_of_p = 4;
                    }
                    break;
            }
    }

    /*Main View Change controlling players*/

    public void changeP(byte sp) {
        // Highlights the chosen count button, blanking its text, and restores the labels on the
        // other two. Name rows beyond the count are dimmed to half alpha and their boxes get
        // TYPE_NULL input, while rows within it return to full alpha and accept person names. Any
        // value other than 2, 3 or 4 changes nothing.
        switch (sp) {

            case 2:
                MyTextView twop = (MyTextView) findViewById(R.id.p2But);
                twop.setBackgroundResource(R.drawable.selected);
                twop.setText(" ");

                MyTextView threep = (MyTextView) findViewById(R.id.p3But);
                threep.setBackgroundResource(R.drawable.noselected);
                threep.setText("3P");

                MyTextView fourp = (MyTextView) findViewById(R.id.p4But);
                fourp.setBackgroundResource(R.drawable.noselected);
                fourp.setText("4P");

                FrameLayout p3 = (FrameLayout) findViewById(R.id.layp3);
                p3.setAlpha(0.5f);
                etp[2].setInputType(InputType.TYPE_NULL);
                FrameLayout p4 = (FrameLayout) findViewById(R.id.layp4);
                p4.setAlpha(0.5f);
                p4.setClickable(false);
                etp[3].setInputType(InputType.TYPE_NULL);
                break;

            case 3:
                twop = (MyTextView) findViewById(R.id.p2But);
                twop.setBackgroundResource(R.drawable.noselected);
                twop.setText("2P");

                threep = (MyTextView) findViewById(R.id.p3But);
                threep.setBackgroundResource(R.drawable.selected);
                threep.setText(" ");

                fourp = (MyTextView) findViewById(R.id.p4But);
                fourp.setBackgroundResource(R.drawable.noselected);
                fourp.setText("4P");

                FrameLayout pl3 = (FrameLayout) findViewById(R.id.layp3);
                pl3.setAlpha(1f);
                pl3.setClickable(true);
                etp[2].setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                FrameLayout pl4 = (FrameLayout) findViewById(R.id.layp4);
                pl4.setAlpha(0.5f);
                pl4.setClickable(false);
                etp[3].setInputType(InputType.TYPE_NULL);
                break;

            case 4:
                twop = (MyTextView) findViewById(R.id.p2But);
                twop.setBackgroundResource(R.drawable.noselected);
                twop.setText("2P");

                threep = (MyTextView) findViewById(R.id.p3But);
                threep.setBackgroundResource(R.drawable.noselected);
                threep.setText("3P");

                fourp = (MyTextView) findViewById(R.id.p4But);
                fourp.setBackgroundResource(R.drawable.selected);
                fourp.setText(" ");

                pl3 = (FrameLayout) findViewById(R.id.layp3);
                pl3.setAlpha(1f);
                pl3.setClickable(true);
                etp[2].setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                pl4 = (FrameLayout) findViewById(R.id.layp4);
                pl4.setAlpha(1f);
                pl4.setClickable(true);
                etp[3].setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
        }
    }

    /**
     * Builds the settings popup with language arrows, a sound switch, and support and policy
     * links. A language step is applied and saved at once, but it only shows fully after dismiss,
     * which recreates the activity when changeLang is set.
     */
    public void setFun() {

        final View someView = findViewById(R.id.mainac);
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.setting, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageButton prev = (ImageButton) popupView.findViewById(R.id.prevlan);
        ImageButton next = (ImageButton) popupView.findViewById(R.id.nextlan);
        final TextView langu = (TextView) popupView.findViewById(R.id.langText);
        langu.setText(MyLocale[langPref]);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrows stop at both ends of MyLocale: the previous arrow does nothing at
                // index 0, and the next arrow does nothing at the last index, 3.
                if (langPref > 0) {
                    langPref -= 1;
                    changeLang = true;
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Language", langPref).apply();
                    langu.setText(MyLocale[langPref]);
                    setLocale(MyLocale[langPref]);


                }

            }
        });

        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (langPref < MyLocale.length-1) {
                    langPref += 1;
                    changeLang = true;
                    setLocale(MyLocale[langPref]);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Language", langPref).apply();
                    langu.setText(MyLocale[langPref]);
                }
            }
        });

        ImageButton dismiss = (ImageButton) popupView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate rebuilds the activity, and onCreate reads the saved "Language" value,
                // so the whole menu is redrawn in the new language.
                if (changeLang) {
                    changeLang = false;
                    popupWindow.dismiss();
                    recreate();
                } else popupWindow.dismiss();

            }
        });

        final ImageView onOff = (ImageView) popupView.findViewById(R.id.switch1);
        TextView supp = (TextView) popupView.findViewById(R.id.supp);
        TextView poli = (TextView) popupView.findViewById(R.id.poli);

        if (sound)
            onOff.setImageResource(R.drawable.on);


        supp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                composeEmail();
            }
        });
        poli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                policyfun();
            }
        });

        // The new setting is saved, so querySharedPrefs and bkgsound respect it on later launches.
        // Looping is turned off together with the pause.
        onOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound) {
                    sound = false;
                    onOff.setImageResource(R.drawable.off);
                    bkg_Music.setLooping(false);
                    bkg_Music.pause();
                } else {
                    onOff.setImageResource(R.drawable.on);
                    sound = true;
                    bkg_Music.setLooping(true);
                    bkg_Music.start();
                }
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Sound", sound).apply();

            }
        });
        // Outside-touch, focus and a background drawable let the popup close on an outside tap or
        // on back; the other popups here use the same settings.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.rtolstyle);

        popupWindow.showAtLocation(someView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the six avatar choices as a dropdown under the avatar view; each choice passes its own
     * view to setMyAvatar and then closes the popup.
     */
    public void avaFun() {

        View view = findViewById(R.id.avat);
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.avatar, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Select avatar from 6 available Avatars;
        ImageView ava1 = (ImageView) popupView.findViewById(R.id.ava1);
        ava1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyAvatar(v);
                popupWindow.dismiss();
            }
        });

        ImageView ava2 = (ImageView) popupView.findViewById(R.id.ava2);
        ava2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyAvatar(v);

                popupWindow.dismiss();
            }
        });

        ImageView ava3 = (ImageView) popupView.findViewById(R.id.ava3);
        ava3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyAvatar(v);

                popupWindow.dismiss();
            }
        });

        ImageView ava4 = (ImageView) popupView.findViewById(R.id.ava4);
        ava4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyAvatar(v);
                popupWindow.dismiss();
            }
        });

        ImageView ava5 = (ImageView) popupView.findViewById(R.id.ava5);
        ava5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyAvatar(v);

                popupWindow.dismiss();
            }
        });

        ImageView ava6 = (ImageView) popupView.findViewById(R.id.ava6);
        ava6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyAvatar(v);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view, 0, 0);


    }
/*Locale changing part starts here*/

    public void setLocale(String s) {
        // Replaces the locale on the resource configuration in place; views that are already
        // inflated keep their text until the activity is recreated.
        Locale locale = new Locale(s);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = locale;
        getResources().updateConfiguration(config, dm);
    }

    /**
     * Set by either language arrow and cleared by dismiss, which recreates the activity only when
     * it is set.
     */
    private boolean changeLang = false;

    /**
     * Opens a mail chooser for a support message with a fixed subject; if no app can handle a
     * mailto intent, nothing happens.
     */
    public void composeEmail() {

        String toEmail = "support@mail.example";
        String subjectEmail = "Ludo Support";

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", toEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Send feedback"));
        }
    }

    /**
     * Opens a fixed web address with an ACTION_VIEW intent.
     */
    public void policyfun() {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
        startActivity(browserIntent);
    }

    /**
     * Exit confirmation for the main page: sure finishes the activity, while cancel or a touch
     * outside only closes the popup.
     */
    public void areyousureFunc() {
        View v = findViewById(R.id.mainac);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.areyousure, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageButton sure = (ImageButton) popupView.findViewById(R.id.sure);
        ImageButton cancel = (ImageButton) popupView.findViewById(R.id.canc);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                finish();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.rtolstyle);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);


    }

    /**
     * Set in onCreate; onKeyDown uses it to send the volume keys to the music stream.
     */
    private AudioManager audio;

    /* Changing volume*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream and show the volume UI. Back is handled only on its
        // first key event (repeat count 0), so holding it does not call onBackPressed again and
        // again. Other keys return false and get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0)
                    onBackPressed();
                return true;

            default:
                return false;
        }
    }

    /**
     * Away from the main page, back reuses the back button's click case, which also resets game
     * type and team mode; on the main page it asks before exiting.
     */
    public void onBackPressed() {

        if (!menumain)
            findViewById(R.id.back).performClick();
        else {
            areyousureFunc();
        }
    }

    /**
     * Looping is switched off along with the pause, and onResume turns it back on.
     */
    public void onPause() {
        super.onPause();
        bkg_Music.setLooping(false);
        bkg_Music.pause();

    }

    /**
     * The banner is destroyed and the field cleared, and the music released, before the activity
     * is torn down.
     */
    @Override
    public void onDestroy() {
        // Destroy the MoPubView.
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
        bkg_Music.release();
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Music restarts only when sound is on and the player is not already playing.
        if (sound && !bkg_Music.isPlaying()) {
            bkg_Music.setLooping(true);
            bkg_Music.start();
        }

        ((TextView) findViewById(R.id.selcolbut)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.selcolmultibut)).setVisibility(View.INVISIBLE);

        // Both color buttons are hidden above, and the stored values are reloaded, picking up any
        // preference written while this activity was paused.
        querySharedPrefs();
    }

    /********
     * Change bets functions and storing shared preferences
     *********/
    public void IncDecBet(boolean increase) {

        // Moves betindex one step within betaccordingaukat to 7 and shows the matching label. A
        // button is dimmed only when pressed again at its limit. With a floor of 0, a decrease at
        // index 0 dims the minus button, and the next increase to 1 brightens it again; an
        // increase at 7 dims the plus button, and a decrease to 6 brightens it.
        ImageButton incBet = (ImageButton) findViewById(R.id.incbet);
        ImageButton decBet = (ImageButton) findViewById(R.id.decbet);
        TextView betText = (TextView) findViewById(R.id.betText);
        if (increase) {
            if (betindex < 7) {
                betindex++;
                if (betindex == betaccordingaukat + 1)
                    decBet.setAlpha(1f);

                betText.setText(bets[betindex]);
            } else incBet.setAlpha(0.5f);
        } else {
            if (betindex > betaccordingaukat) {
                betindex--;
                if (betindex == 6)
                    incBet.setAlpha(1f);
                betText.setText(bets[betindex]);
            } else decBet.setAlpha(0.5f);
        }
    }


    /************
     * Facebook and Twitter part starts here
     *************/

    public String getFacebookPageURL(Context context) {
        // Picks a URI for the page from the installed Facebook app's version code. Codes at or
        // above the first threshold get the facewebmodal form wrapping FACEBOOK_URL, and codes
        // from 2000 up get the page-id form. Lower codes, or no installed app, get the plain web
        // URL.
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                if (versionCode >= 2000)
                    return "fb://page/" + FACEBOOK_PAGE_ID;
                else return FACEBOOK_URL;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }


    /**
     * Opens whichever URI getFacebookPageURL returns with ACTION_VIEW.
     */
    public void faceb() {

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        String facebookUrl = getFacebookPageURL(this);
        facebookIntent.setData(Uri.parse(facebookUrl));
        startActivity(facebookIntent);

    }

    /**
     * getPackageInfo throws when the app is missing, and any exception sends the user to the web
     * profile instead of the app URI.
     */
    public void startTwitter() {
        Intent intent = null;
        try {
            // get the Twitter app if possible
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=examplegamestudio"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplegamestudio"));
        }
        this.startActivity(intent);
    }
    /*************
     * Facebook and Twitter part ends here
     **************/

    public void querySharedPrefs() {
        // Reloads coins, notes, sound, avatar, language and name, then redraws the name, avatar
        // and money labels. On first run the default 5,000 coins is written while the field keeps
        // its initial value of the same amount. The balance then sets betaccordingaukat: up to
        // 20,000 gives 0, up to 50,000 gives 1, up to 100,000 gives 2, and so on to 7 above
        // 10,000,000. For example 75,000 coins gives 2, so the smallest bet offered is "10000".
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains("Coins")) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", 5000).apply();
        }
        else coins = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("Coins", 0);

        // Notes follow the same pattern with a default of 20.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains("Notes")) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Notes", 20).apply();
        }
        else notes =PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Notes", notes);




        //Change player bet according to player total coins and their level
        if (coins <=20000)
            betaccordingaukat = 0;
        else if (coins <=50000)
            betaccordingaukat = 1;
        else if (coins <=100000)
            betaccordingaukat =2;
        else if (coins <=500000)
            betaccordingaukat =3;
        else if (coins <=1000000)
            betaccordingaukat =4;
        else if (coins <=5000000)
            betaccordingaukat =5;
        else if (coins <=10000000)
            betaccordingaukat =6;
        else betaccordingaukat =7;


        /*
        * sound control
        * */

        sound = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("Sound", sound);
        // The stored index is used directly on avatarsViews, which has six entries.
        myAvatar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Avatar", myAvatar);
        langPref =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Language", langPref);

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains("MyName")) {
            myname = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("MyName", myname);
        }
        // Without a stored name, myname keeps its current value (a single space on a first launch)
        // and still replaces pnames[0].
        pnames[0] = myname;
        ((TextView) findViewById(R.id.myNameHome)).setText(pnames[0]);
        ImageView setav = ((ImageView) findViewById(R.id.setAv));
        setav.setImageResource(avatarsViews[myAvatar]);

        updateMyMoney(coins, notes);



    }

    /**
     * Turns the clicked view into an index by falling through the cases: ava6 adds 1 five times
     * for 5, ava3 adds it twice for 2, and ava1 adds nothing for 0. Any other view id changes
     * nothing.
     */
    public void setMyAvatar(View v) {
        byte i = 0;
        switch (v.getId()){
            case R.id.ava6:
                i++;
            case R.id.ava5:
                i++;
            case R.id.ava4:
                i++;
            case R.id.ava3:
                i++;
            case R.id.ava2:
                i++;
            case R.id.ava1:
                myAvatar = i;
                // Saved at once, so querySharedPrefs restores the same avatar on the next resume.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Avatar", myAvatar).apply();
                ((ImageView) findViewById(R.id.setAv)).setImageResource(avatarsViews[myAvatar]);
                break;


        }
    }

    /**
     * Same as the String version, but takes an index into MyLocale; onCreate calls it with the
     * stored langPref.
     */
    public void setLocale(int s) {

        Locale locale = new Locale(MyLocale[s]);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = locale;
        getResources().updateConfiguration(config, dm);
    }


    /**
     * DecimalFormat adds grouping separators, so 1234567 shows as 1,234,567 in an English locale,
     * and notes are shown as a plain number. The parameters shadow the fields, so the caller
     * decides which values appear.
     */
    public void updateMyMoney(long coins, int notes) {
        ((TextView) findViewById(R.id.coinbuy)).setText(new DecimalFormat("#,###,###").format(coins));
        ((TextView) findViewById(R.id.moneybuy)).setText(String.valueOf(notes));
    }


    //this function is used to set
    //viewability according to game type.

    public void setgametypeView(byte gt) {

        // Computer and online (0 and 2) share one case: the pawn can be tapped to pick a color,
        // the single-color button shows, and the team layout and rows 2 to 4 are hidden. Offline
        // (1) shows the red pawn, resets mypl to 0, makes the pawn unclickable, and shows the team
        // layout and all rows. Other values, such as 3, change nothing.
        ImageView pawn = ((ImageView) findViewById(R.id.pawn1));
        FrameLayout lp2 = ((FrameLayout) findViewById(R.id.layp2));
        FrameLayout lp3 = ((FrameLayout) findViewById(R.id.layp3));
        FrameLayout lp4 = ((FrameLayout) findViewById(R.id.layp4));
        LinearLayout teamplay = ((LinearLayout) findViewById(R.id.multiplaylayout));
        switch (gt) {
            case 0:

            case 2:

                pawn.setClickable(true);

                teamplay.setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.selcolbut)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.selcolmultibut)).setVisibility(View.INVISIBLE);

                lp2.setVisibility(View.INVISIBLE);
                lp3.setVisibility(View.INVISIBLE);
                lp4.setVisibility(View.INVISIBLE);

                break;
            case 1:
                pawn.setImageResource(R.drawable.bar_red);
                teamplay.setVisibility(View.VISIBLE);
                mypl = 0;
                pawn.setClickable(false);
                ((TextView) findViewById(R.id.selcolbut)).setVisibility(View.INVISIBLE);

                ((TextView) findViewById(R.id.selcolmultibut)).setVisibility(View.INVISIBLE);

                lp2.setVisibility(View.VISIBLE);
                lp3.setVisibility(View.VISIBLE);
                lp4.setVisibility(View.VISIBLE);
                break;

        }

    }


    public void colorSelectFun() {
        // Dropdown under the pawn with four colors; each choice sets the pawn image and mypl to 0
        // for red, 1 for yellow, 2 for green or 3 for blue, then closes the popup.
        final ImageView pawn = (ImageView) findViewById(R.id.pawn1);

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.colorselect, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView r = (ImageView) popupView.findViewById(R.id.colr);
        r.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pawn.setImageResource(R.drawable.bar_red);
                mypl = 0;
                popupWindow.dismiss();
            }
        });
        ImageView y = (ImageView) popupView.findViewById(R.id.coly);
        y.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pawn.setImageResource(R.drawable.bar_yellow);
                mypl = 1;
                popupWindow.dismiss();
            }
        });
        ImageView g = (ImageView) popupView.findViewById(R.id.colg);
        g.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pawn.setImageResource(R.drawable.bar_green);
                mypl = 2;
                popupWindow.dismiss();
            }
        });
        ImageView b = (ImageView) popupView.findViewById(R.id.colb);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pawn.setImageResource(R.drawable.bar_blue);
                mypl = 3;
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(pawn, 0, 0);
    }

    public void colorSelectMultiFun() {
        // Team version of the color picker: the two choices set mypl to 4 with the rypawn image or
        // to 5 with the gbpawn image.
        final ImageView pawn = (ImageView) findViewById(R.id.pawn1);

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.colormultiselect, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView r = (ImageView) popupView.findViewById(R.id.colry);
        r.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pawn.setImageResource(R.drawable.rypawn);
                mypl = 4;
                popupWindow.dismiss();
            }
        });
        ImageView y = (ImageView) popupView.findViewById(R.id.colgb);
        y.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pawn.setImageResource(R.drawable.gbpawn);
                mypl = 5;
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(pawn, 0, 0);
    }

    public void multimode(View v) {

        // Toggles team mode by shifting mypl by 4 and picking the image by parity: 0 becomes 4
        // (even, rypawn) and 1 becomes 5 (odd, gbpawn). Turning it on hides the count buttons and
        // rows 2 to 4 and shows the team color button. Turning it off subtracts 4, so a 4 or 5 set
        // by the team picker returns to 0 or 1, and the hidden views come back.
        final int mypawn = 4;

        ImageView pawn = ((ImageView) findViewById(R.id.pawn1));
        if (!multiplay) {
            multiplay = true;

            mypl += mypawn;
            if (mypl % 2 == 0) {
                pawn.setImageResource(R.drawable.rypawn);
            } else {
                pawn.setImageResource(R.drawable.gbpawn);
            }

            MyTextView twop = (MyTextView) findViewById(R.id.p2But);
            twop.setVisibility(View.INVISIBLE);

            ImageView t = (ImageView) findViewById(R.id.teamplay);
            t.setImageResource(R.drawable.selected);


            MyTextView threep = (MyTextView) findViewById(R.id.p3But);
            threep.setVisibility(View.INVISIBLE);

            MyTextView fourp = (MyTextView) findViewById(R.id.p4But);
            fourp.setVisibility(View.INVISIBLE);
            FrameLayout lp2 = ((FrameLayout) findViewById(R.id.layp2));
            lp2.setVisibility(View.INVISIBLE);
            FrameLayout lp3 = ((FrameLayout) findViewById(R.id.layp3));
            lp3.setVisibility(View.INVISIBLE);
            MyTextView selcolmultibut = (MyTextView) findViewById(R.id.selcolmultibut);
            selcolmultibut.setVisibility(View.VISIBLE);
            FrameLayout lp4 = ((FrameLayout) findViewById(R.id.layp4));
            lp4.setVisibility(View.INVISIBLE);


        } else {
            // Leaving team mode always shows the red pawn image, whatever value mypl ends up with.
            multiplay = false;
            mypl -= mypawn;

            pawn.setImageResource(R.drawable.bar_red);
            ImageView t = (ImageView) findViewById(R.id.teamplay);
            t.setImageResource(R.drawable.noselected);
            MyTextView twop = (MyTextView) findViewById(R.id.p2But);
            twop.setVisibility(View.VISIBLE);

            MyTextView threep = (MyTextView) findViewById(R.id.p3But);
            threep.setVisibility(View.VISIBLE);

            MyTextView fourp = (MyTextView) findViewById(R.id.p4But);
            fourp.setVisibility(View.VISIBLE);

            MyTextView selcolmultibut = (MyTextView) findViewById(R.id.selcolmultibut);
            selcolmultibut.setVisibility(View.INVISIBLE);
            FrameLayout lp2 = ((FrameLayout) findViewById(R.id.layp2));
            lp2.setVisibility(View.VISIBLE);
            FrameLayout lp3 = ((FrameLayout) findViewById(R.id.layp3));
            lp3.setVisibility(View.VISIBLE);
            FrameLayout lp4 = ((FrameLayout) findViewById(R.id.layp4));
            lp4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the thread started in onCreate and checks sound again before starting and looping
     * the music.
     */
    public void bkgsound() {

        if (sound) {
            bkg_Music.start();
            bkg_Music.setLooping(true);
        }

    }

    /**
     * Grants 5,000 coins at most once per calendar day. Today's date, formatted as day, short
     * month and year, is used as a boolean key in the "my_sp" preferences; once it is set, later
     * calls that day do nothing. The new balance is saved, then the field and labels are updated.
     */
    public void bonus() {
        String date = new SimpleDateFormat("ddMMMyyyy").format(java.util.Calendar.getInstance().getTime());
        SharedPreferences sp = getSharedPreferences("my_sp", 0);
        SharedPreferences.Editor editor = sp.edit();

        if ((sp.getBoolean(date, false))) {
        } else {

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", coins + 5000).apply();
            coins += 5000;
            updateMyMoney(coins, notes);
            editor.putBoolean(date, true);
            editor.apply();
        }

    }


    /**
     * Milliseconds from now until the next local midnight: tomorrow's date with its time fields
     * zeroed, minus the current time. At 22:30 this gives 5,400,000.
     */
    public long timetobonus() {
        Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.DATE, 1);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() - System.currentTimeMillis();
    }


    /**
     * Shows the daily bonus popup; collect always calls bonus, which itself refuses a second grant
     * on the same day.
     */
    public void bonusFunc() {
        View someView = findViewById(R.id.mainac);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dailybonus, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageButton collect = (ImageButton) popupView.findViewById(R.id.collbonus);
        ImageButton dismiss = (ImageButton) popupView.findViewById(R.id.bonusdismiss);
        TextView bonusText = (TextView) popupView.findViewById(R.id.bonusText);
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bonus();
                popupWindow.dismiss();


            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        long millistobonus = timetobonus();
        // Whole hours plus the remaining minutes: 5,400,000 ms gives 1 hour and 30 minutes.
        long hours = millistobonus / (1000 * 60 * 60);
        long minutes = millistobonus / (1000 * 60) % 60;//from millis to mins within the hour
        String date = new SimpleDateFormat("ddMMMyyyy").format(java.util.Calendar.getInstance().getTime());
        SharedPreferences sp = getSharedPreferences("my_sp", 0);

        // The same date key as in bonus decides the text: once collected today, it shows the time
        // left until midnight, otherwise the collect prompt.
        if ((sp.getBoolean(date, false))) {

            bonusText.setText(getString(R.string.bonuscollected, String.valueOf(hours), String.valueOf(minutes)));
        } else {
            bonusText.setText(R.string.bonuscollect);
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.rtolstyle);
        popupWindow.showAtLocation(someView, Gravity.CENTER, 0, 0);

    }

    /**
     * Plays the rewarded video only if one is loaded; the coins arrive later in
     * onRewardedVideoCompleted.
     */
    public void showRewardedVideo(View v) {

        if (MoPubRewardedVideos.hasRewardedVideo(getString(R.string.mopubreward))) {
            MoPubRewardedVideos.showRewardedVideo(getString(R.string.mopubreward));
        }
    }

}
