/*
 * Runs a Ludo game for two to four seats on one screen. Red rolls by tap, every seat does in mode
 * 1, and yellow does in group play; other seats move by themselves. A turn runs repeatChaal, then
 * rollDice or rollDiceA, then playaccordingly or autoaccordingly, then moveV, moveVe, one
 * furtherAnimation/postAnim pair per step, checkKill, checkChaal and nextTurn, with most hops
 * posted after a delay on the progress Handler. All seats share positions, poboard, gotism and the
 * roll state chaal, diceCounter, extraChaal and chaalCounter. A 15 s MyCountDownTimer passes a
 * turn that runs out, and mode 2 adds powers, bets, coins and crowns.
 */
package com.dravelin.ludobattle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubView;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * The activity owns all game state in instance fields and reaches its views by id. Board geometry
 * exists only after the first layout pass, so every pixel position is derived from gap, pawnwidth,
 * pawnheight and pos_top, which setGame() fills inside the layout listener set up in onCreate.
 */
public class Ludo extends Activity {

    /**
     * Indexed by the "Avatar" preference in setTypeGame; with six entries the stored value must be
     * 0 to 5.
     */
    public static int[] avatarsViews = {R.drawable.av1, R.drawable.av2, R.drawable.av3, R.drawable.av4, R.drawable.av5, R.drawable.av6};
    /**
     * Yard squares, one per piece index 0 to 15, copied into poboard by setTypeGame. Every value
     * is larger than any square on a colour path (the largest is 75), so a yard piece's square
     * never equals a path square.
     */
    private static byte[] HOME = {76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91};
    /**
     * The range powers read these with the zero-based roll index, so the result stays within the
     * range and each allowed face still comes up on two of the six indexes. Example: index 4 with
     * odds gives 3; with highs it gives 5.
     */
    private static byte[] odds = {1, 3, 5, 1, 3, 5};
    private static byte[] evens = {2, 4, 6, 2, 4, 6};
    private static byte[] lows = {1, 2, 3, 1, 2, 3};
    private static byte[] highs = {4, 5, 6, 4, 5, 6};
    /**
     * betindex chooses the entry; a first place in mode 2 pays three times it (index 1 pays 15000)
     * and a later red finish pays it once.
     */
    public static long[] bets = {1500, 5000, 10000, 50000, 200000, 1000000, 5000000, 10000000};
    /**
     * Maps a piece's step count (its positions value) to a board square. Index 0 holds −2, which
     * setPos writes when a piece is sent home; steps 1 to 51 run the shared ring from this
     * colour's start square; 52 to 56 are its home column; 57 is the finishing cell. The other
     * three tables have the same shape, shifted by 13 squares and wrapping after square 51.
     */
    private static byte[] RED = {
/*0*/ -2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
/*22*/ 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41,
/*42*/ 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
/*52*/ 52, 53, 54, 55, 56, 57};
    /**
     * Green starts on square 14 and wraps at step 39, where GREEN[39] is 0; its home column is
     * squares 58 to 63.
     */
    private static byte[] GREEN = {
/*0*/ -2, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
/*20*/ 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 0,
/*40*/ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 58, 59, 60, 61, 62, 63};
    /**
     * Yellow starts on square 27 and wraps at step 26 (YELLOW[26] is 0); its home column is
     * squares 64 to 69.
     */
    private static byte[] YELLOW = {
/*0*/ -2, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45,
/*20*/ 46, 47, 48, 49, 50, 51, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
/*40*/ 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 64, 65, 66, 67, 68, 69};
    /**
     * Blue starts on square 40 and wraps at step 13 (BLUE[13] is 0); its home column is squares 70
     * to 75.
     */
    private static byte[] BLUE = {
/*0*/ -2, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 0, 1, 2, 3, 4, 5, 6,
/*20*/ 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
/*40*/ 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 70, 71, 72, 73, 74, 75};
    /**
     * Parallel to pDPs: both hold 45 entries, and setTypeGame draws one index with nextInt(45) to
     * take the name and picture of an opponent together.
     */
    private static String[] pNames = {
        "Lucky", "Sundar", "Vijay", "Mohhamad", "Aryan", "Shahrukh",
        "Alia", "Pooja", "Geeta", "Arjun", "Natasha", "Sonia",
        "Suraj", "Anil Kr.", "Ruby Sharma", "Simran Kaur",
        "Devender", "Pratap", "Neha", "Kavita", "Michael",
        "Sam", "Joey", "Stephney", "Tom", "Albert", "Anthony", "Dave",
        "Rick Hoffman", "Steve", "Natalie", "Kelley", "Bailey", "Melinda",
        "Eddie","Claudia", "Eliza", "Bob M.", "Marie", "Christopher",
        "Abdul","Sheikh W.", "Md. Khan","Shahnawaz", "A. Siddhique"
    };
    /**
     * Picture resources in the same order as pNames; an index valid for one is valid for the
     * other.
     */
    private static int[] pDPs = {
        R.drawable.lucky, R.drawable.sundar, R.drawable.vijay,
        R.drawable.mohhamad, R.drawable.aryan, R.drawable.shahrukh,
        R.drawable.aliya, R.drawable.pooja, R.drawable.geeta,
        R.drawable.arjun, R.drawable.natasha, R.drawable.sonia,
        R.drawable.suraj, R.drawable.anil, R.drawable.ruby,
        R.drawable.simran, R.drawable.devender, R.drawable.pratap,
        R.drawable.neha, R.drawable.kavita,R.drawable.michael,
        R.drawable.sam, R.drawable.joey, R.drawable.stephnie, R.drawable.tom,
        R.drawable.albert, R.drawable.anthony, R.drawable.dave,
        R.drawable.rick, R.drawable.steve,R.drawable.natalie,
        R.drawable.kelley, R.drawable.bailey, R.drawable.melinda,
        R.drawable.eddie, R.drawable.claudia, R.drawable.eliza,
        R.drawable.bobm, R.drawable.marie, R.drawable.christopher,
        R.drawable.abdul,R.drawable.sheikh, R.drawable.khan,
        R.drawable.shahnawaz, R.drawable.siddhique
    };
    /**
     * Chat images indexed by chatFuncView's n; the chat menu uses entries 1 to 11.
     */
    private static int[] chatViews = {
            R.drawable.chat, R.drawable.chat1, R.drawable.chat2, R.drawable.chat3, R.drawable.chat4,
            R.drawable.chat5, R.drawable.chat6, R.drawable.chat7, R.drawable.chat8, R.drawable.chat9,
            R.drawable.chat10, R.drawable.chat11
    };
    static int[] piecesRED;
    static int[] piecesYELLOW;
    static int[] piecesGREEN;
    static int[] piecesBLUE;
    /**
     * Outer index is the home (0 red, 1 yellow, 2 green, 3 blue), inner index the piece within it.
     * Piece index g therefore has the view pieces[g / 4][g % 4], the same numbering that getHome
     * and getGoti use.
     */
    static int[][] pieces = {(piecesRED = new int[]{R.id.r1, R.id.r2, R.id.r3, R.id.r4}), (piecesYELLOW = new int[]{R.id.y1, R.id.y2, R.id.y3, R.id.y4}), (piecesGREEN = new int[]{R.id.g1, R.id.g2, R.id.g3, R.id.g4}), (piecesBLUE = new int[]{R.id.b1, R.id.b2, R.id.b3, R.id.b4})};
    /**
     * One dice view per home, in the same home order as pieces.
     */
    static int[] dice = {R.id.dr, R.id.dy, R.id.dg, R.id.db};
    /**
     * Slot order shared with powers and rollDice: slots 0 to 5 force faces 1 to 6; 6 evens, 7
     * odds, 8 lows, 9 highs.
     */
    private static int[] powerViews = {R.id.P_1,R.id.P_2,R.id.P_3,R.id.P_4,R.id.P_5,R.id.P_6, R.id.evens_P, R.id.odds_P, R.id.lows_P, R.id.highs_P};
    public static int[] drawDice = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3, R.drawable.dice4, R.drawable.dice5, R.drawable.dice6};
    /**
     * Created in onCreate and released in onDestroy. Each player is reused for every play: its
     * completion listener pauses it and rewinds it to the start.
     */
    private static MediaPlayer dice_Roll;
    private static MediaPlayer my_Turn;
    private static MediaPlayer openat6;
    private static MediaPlayer jump_Pawn;
    private static MediaPlayer kill_Pawn;
    private static MediaPlayer win;
    private static MediaPlayer homme;
    /**
     * Times the current turn. showPB cancels it and replaces it; calling onFinish() directly
     * passes the turn at once.
     */
    MyCountDownTimer myCountDownTimer;
    public ProgressBar progressBar;
    private AnimationDrawable frameAnimation;
    /**
     * Every delayed game step is posted here and guarded by a null check. close, onDestroy and a
     * finishing onPause set it to null so the chain of turns stops scheduling new steps.
     */
    private Handler progress = new Handler();
    /**
     * When true, enableHome and disableHome leave each piece's scale untouched.
     */
    private boolean ANIMATE = false;
    /**
     * Set by setGame when mypl is above 3; repeatChaal then gives yellow a hand-rolled dice as
     * well as red.
     */
    private boolean grouplay = false;
    private boolean sound = true;
    /**
     * Set by the dice sound's prepared listener; dicesound plays nothing until then.
     */
    private boolean diceready = false;
    /**
     * Power currency. An exact face costs 5 and a range power costs 2; the count is stored in the
     * "Notes" preference.
     */
    private int notes = 0;
    private long coins = 0;
    private AudioManager audio;
    private String[] playersName = {"a", "b", "c", "d", "TBD"};
    /**
     * counts holds the rolls made by each home, capped at 13. countsfor holds the roll number, 1
     * to 12, on which that home is given a six.
     */
    private byte[] counts = {0, 0, 0, 0};
    private int[] countsfor = {0, 0, 0, 0};
    /**
     * setGame recomputes all eight start coordinates from the measured board before any piece can
     * leave its yard.
     */
    public int b_start_x = 315;
    public int b_start_y = 194;
    public int r_start_x = 147;
    public int r_start_y = 314;
    public int g_start_x = 27;
    public int g_start_y = 147;
    public int y_start_x = 195;
    public int y_start_y = 26;
    /**
     * One flag per powerViews slot; powerClick keeps at most one true, and rollDice clears all of
     * them once it uses one.
     */
    private boolean[] powers = {false,false,false,false,false,false,false,false,false,false};
    /**
     * gap is the size of one cell of the 15 × 15 grid, and pawnheight and pawnwidth are derived
     * from it in setGame().
     */
    private int board_width;
    private int gap;
    private int pawnwidth;
    private int pawnheight;
    /**
     * The current roll, 1 to 6 once a roll resolves. enableHome sets it to 0 while a human dice
     * waits for a tap.
     */
    private int chaal = 0;
    /**
     * Sixes in a row this turn. checkChaal repeats the turn while it is 2 or less, and a third six
     * ends the turn unless a bonus is banked.
     */
    private byte diceCounter = 0;
    private byte NO_OF_PLAYERS = 4;
    private byte typeGame = 1;
    /**
     * Bonus turns banked when a six captures or finishes a piece; checkChaal spends one at a time.
     */
    private byte extraChaal = 0;
    /**
     * Steps animated so far in the current move; postAnim compares it with chaal.
     */
    private byte chaalCounter = 0;
    private byte betindex = 0;
    /**
     * Number of homes that have finished all four pieces, which is also the next free index in
     * standings.
     */
    private byte winstanding = 0;
    /**
     * The seat chosen by the user: setGame rotates the board for it, and a value above 3 means
     * group play.
     */
    private byte mypl = 0;
    /**
     * Steps taken along the piece's own path, per piece index home * 4 + n: −1 in the yard, 1 on
     * the start square, 57 finished.
     */
    private byte[] positions = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Filled by kill(): for each piece of the moving home, the index 0 to 3 of the last opponent
     * piece found on its landing square, or −1 if there is none.
     */
    private byte[] kill_home = {-1, -1, -1, -1};
    /**
     * The board square of each piece, derived from positions through the colour tables.
     * setTypeGame resizes it to NO_OF_PLAYERS * 4, so loops over it must stop there.
     */
    private byte[] poboard = new byte[16];
    /**
     * True once a piece reaches step 57; nextTurn skips a home whose four flags are all set.
     */
    private boolean[] victory = new boolean[16];
    /**
     * True while a piece is drawn at half size and offset because it shares its square with an
     * opponent.
     */
    private boolean[] gotism = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Homes in the order they finished; winstanding entries are valid.
     */
    private byte[] standings = {4, 4, 4, 4};
    private int pos_top;
    private float dense;
    /**
     * Yard slot coordinates. x1 and x2 are the two columns of the left yards, x3 and x4 those of
     * the right yards; y1 and y2 are the two rows of the top yards, y3 and y4 those of the bottom
     * yards.
     */
    private double x1, x2, x3, x4;
    private double y1, y2, y3, y4;
    private ImageView pr1, pr2, pr3, pr4;
    private ImageView pb1, pb2, pb3, pb4;
    private ImageView pg1, pg2, pg3, pg4;
    private ImageView py1, py2, py3, py4;
    private ImageView dr, db, dg, dy;
    private MoPubView moPubView;

    /**
     * Saves the turn and board state, including gotism, so the layout listener can shrink pieces
     * that share a square again after a restart.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("chaal", chaal);
        savedInstanceState.putByte("diceCounter", diceCounter);
        savedInstanceState.putByte("nop", NO_OF_PLAYERS);
        savedInstanceState.putByte("typeGame", typeGame);
        savedInstanceState.putByte("extraChaal", extraChaal);
        savedInstanceState.putByte("chaalCounter", chaalCounter);
        savedInstanceState.putByte("betindex", betindex);
        savedInstanceState.putByte("winstanding", winstanding);
        savedInstanceState.putByteArray("positions", positions);
        savedInstanceState.putByteArray("kill_home", kill_home);
        savedInstanceState.putByteArray("poboard", poboard);
        savedInstanceState.putBooleanArray("victory", victory);
        savedInstanceState.putBooleanArray("gotism", gotism);
        savedInstanceState.putByteArray("standings", standings);
    }

    /**
     * Runs after onCreate, so these arrays replace the fresh ones onCreate built, including
     * poboard and victory as sized by setTypeGame.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        chaal = savedInstanceState.getInt("chaal");
        diceCounter = savedInstanceState.getByte("diceCounter");
        NO_OF_PLAYERS = savedInstanceState.getByte("nop");
        typeGame = savedInstanceState.getByte("typeGame");
        extraChaal = savedInstanceState.getByte("extraChaal");
        chaalCounter = savedInstanceState.getByte("chaalCounter");
        betindex = savedInstanceState.getByte("betindex");
        winstanding = savedInstanceState.getByte("winstanding");
        positions = savedInstanceState.getByteArray("positions");
        kill_home = savedInstanceState.getByteArray("kill_home");
        poboard = savedInstanceState.getByteArray("poboard");
        victory = savedInstanceState.getBooleanArray("victory");
        gotism = savedInstanceState.getBooleanArray("gotism");
        standings = savedInstanceState.getByteArray("standings");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ludo);
        final View gv = findViewById(R.id.boardlayout);

        // Views have no measured size until layout. The listener removes itself first so it runs
        // once, and the lifecycle runs onRestoreInstanceState before that first layout, so a
        // restored game is already in positions when this code draws it.
        gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                pb1 = findViewById(R.id.b1);
                pb2 = findViewById(R.id.b2);
                pb3 = findViewById(R.id.b3);
                pb4 = findViewById(R.id.b4);

                pr1 = findViewById(R.id.r1);
                pr2 = findViewById(R.id.r2);
                pr3 = findViewById(R.id.r3);
                pr4 = findViewById(R.id.r4);

                pg1 = findViewById(R.id.g1);
                pg2 = findViewById(R.id.g2);
                pg3 = findViewById(R.id.g3);
                pg4 = findViewById(R.id.g4);

                py1 = findViewById(R.id.y1);
                py2 = findViewById(R.id.y2);
                py3 = findViewById(R.id.y3);
                py4 = findViewById(R.id.y4);

                dr = findViewById(R.id.dr);
                dg = findViewById(R.id.dg);
                db = findViewById(R.id.db);
                dy = findViewById(R.id.dy);


                // board_width and pos_top are the only measurements taken; setGame derives gap and
                // every coordinate from them.
                ImageView board_base =  findViewById(R.id.board_base);
                board_width = board_base.getWidth();
                pos_top = board_base.getTop();

                dense = getResources().getDisplayMetrics().density;

                // The banner is loaded only from the SDK's initialization callback, so no ad
                // request is made before the SDK is ready.
                moPubView =  findViewById(R.id.adviewinside);
                moPubView.setAdUnitId(getString(R.string.mopubInternal));
                AppLovinSdk.initializeSdk(Ludo.this);
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopubInternal)).withLogLevel(MoPubLog.LogLevel.DEBUG).withLegitimateInterestAllowed(false).build();

                MoPub.initializeSdk(Ludo.this, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        Log.d("Mopub", "SDK initialized");
                        moPubView.loadAd();
                    }
                });
                // Must come before the restore loop, which needs gap, pawnwidth and pawnheight.
                // Example: gap 40 and square 1 give XX 7 and YY 14, so the piece's x is 260 −
                // pawnwidth / 2, the same point as r_start_x.
                setGame();
                // A restored game puts its pieces back on their squares, shrunk where shared.
                for (byte i = 0; i < NO_OF_PLAYERS * 4; i++)
                    if (positions[i] != -1) {
                        View piece = findViewById(pieces[i / 4][i % 4]);
                        piece.setX((float) (gap * (getXX(i) - .5) - pawnwidth / 2));
                        piece.setY((float) (pos_top + gap * getYY(i) - pawnheight * 1.2));
                        // The flag is cleared so that makeSmall, which marks the piece again only
                        // if an opponent shares its square, redoes the shrink on the freshly
                        // laid-out view.
                        if (gotism[i]) {
                            gotism[i] = false;
                            makeSmall(i);
                        }
                    }
            }
        });

        my_Turn = MediaPlayer.create(this, R.raw.my_turn);

        ((ImageView) findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoFun();
            }
        });

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areyousureFunc();
            }
        });


        // Without extras the defaults stand: 4 players, mode 1, in which every seat rolls by hand.
        Bundle bundle1 = getIntent().getExtras();
        if(bundle1 != null)
            setTypeGame(bundle1);

        jump_Pawn = MediaPlayer.create(this, R.raw.pawn_move);
        kill_Pawn = MediaPlayer.create(this, R.raw.killing);

        audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The "Sound" preference gates every sound method; the field's true value is the default.
        sound = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("Sound", sound);
        dice_Roll = MediaPlayer.create(this, R.raw.dice_roll);
        dice_Roll.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                diceready = true;
            }
        });
        my_Turn.release();
        my_Turn = MediaPlayer.create(this, R.raw.my_turn);
        openat6 = MediaPlayer.create(this, R.raw.ohyes);
        win = MediaPlayer.create(this, R.raw.win);
        homme = MediaPlayer.create(this, R.raw.first_home);
        // At the start no piece can be tapped and only red's dice stays clickable, because red
        // moves first.
        disableHome((byte) 0, 'p');
        disableHome((byte) 1, 'p');
        disableHome((byte) 2, 'p');
        disableHome((byte) 3, 'p');
        disableHome((byte) 1, 'd');
        disableHome((byte) 2, 'd');
        disableHome((byte) 3, 'd');

        // Each home gets a target of nextInt(12) + 1, from 1 to 12. Example: a target of 7 makes
        // that home's seventh roll a six, and never again, because counts stops at 13.
        for (byte i = 0; i < 4; i++) {
            Random r = new Random();
            countsfor[i] = r.nextInt(12);
            countsfor[i]++;
        }

        // A fresh board. A restored instance overwrites these arrays afterwards in
        // onRestoreInstanceState.
        winstanding = 0;
        for (byte g = 0; g < NO_OF_PLAYERS * 4; g++) {
            standings[g / 4] = 0;
            victory[g] = false;
            positions[g] = -1;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressBar = findViewById(R.id.progressBarRed);

        if (typeGame == 2)
            findViewById(R.id.power_btn).setVisibility(View.VISIBLE);

        // The first turn is red's: 15000 ms in 500 ms ticks, shown on progressBarRed.
        myCountDownTimer = new MyCountDownTimer(15000, 500, (byte) 0);
        myCountDownTimer.start();
    }

    /**
     * Lays out the board from its measured width. Example: board_width 600 gives gap 40,
     * pawnheight 48 and pawnwidth (int)(48 × 0.53) = 25.
     */
    private void setGame() {
        gap = board_width / 15;
        pawnheight = (int) (gap * 1.2);
        pawnwidth = (int) (pawnheight * 0.53);

        // With those numbers, x1 = 91.2 − 12 = 79.2 and x2 = 139.2; x3 and x4 lie nine cells
        // further right. Half a pawn is subtracted in integer division, so 25 / 2 is 12.
        x1 = gap * 2.28 - pawnwidth / 2;
        x2 = x1 + gap * 1.5;
        x3 = x1 + gap * 9;
        x4 = x2 + gap * 9;

        y1 = pos_top + gap * 2.5 - pawnheight;
        y2 = y1 + gap * 1.5;
        y3 = y1 + gap * 9;
        y4 = y2 + gap * 9;

        // The start points equal the placement formula the layout listener uses for each colour's
        // first ring square. Red's x is the centre of column 7 (6.5 cells) minus half a pawn; its
        // y is row 14 less 1.2 pawn heights.
        b_start_x = (int) (gap * 13.5 - pawnwidth / 2);
        b_start_y = (int) (pos_top + gap * 9 - pawnheight * 1.2);

        r_start_x = (int) (gap * 6.5 - pawnwidth / 2);
        r_start_y = (int) (pos_top + gap * 14 - pawnheight * 1.2);

        g_start_x = (int) (gap * 1.5 - pawnwidth / 2);
        g_start_y = (int) (pos_top + gap * 7 - pawnheight * 1.2);

        y_start_x = (int) (gap * 8.5 - pawnwidth / 2);
        y_start_y = (int) (pos_top + gap * 2 - pawnheight * 1.2);

        // Each dice view is two cells square.
        db.getLayoutParams().height = gap * 2;
        db.getLayoutParams().width = gap * 2;
        db.requestLayout();

        dr.getLayoutParams().height = gap * 2;
        dr.getLayoutParams().width = gap * 2;
        dr.requestLayout();

        dy.getLayoutParams().height = gap * 2;
        dy.getLayoutParams().width = gap * 2;
        dy.requestLayout();

        dg.getLayoutParams().height = gap * 2;
        dg.getLayoutParams().width = gap * 2;
        dg.requestLayout();

        // Each piece is sized and parked in its yard slot: red bottom-left (x1/x2, y3/y4), yellow
        // top-right, green top-left, blue bottom-right. moveToKill and startingX/startingY use the
        // same slots.
        pg1.getLayoutParams().height = pawnheight;
        pg1.getLayoutParams().width = (int) (pawnheight * .53);
        pg1.requestLayout();
        pg1.setX((float) x1);
        pg1.setY((float) y1);

        pg2.getLayoutParams().height = pawnheight;
        pg2.getLayoutParams().width = (int) (pawnheight * .53);
        pg2.requestLayout();
        pg2.setX((float) x2);
        pg2.setY((float) y1);

        pg3.getLayoutParams().height = pawnheight;
        pg3.getLayoutParams().width = (int) (pawnheight * .53);
        pg3.requestLayout();
        pg3.setX((float) x1);
        pg3.setY((float) y2);

        pg4.getLayoutParams().height = pawnheight;
        pg4.getLayoutParams().width = (int) (pawnheight * .53);
        pg4.requestLayout();
        pg4.setX((float) x2);
        pg4.setY((float) y2);

        pr1.getLayoutParams().height = pawnheight;
        pr1.getLayoutParams().width = (int) (pawnheight * .53);
        pr1.requestLayout();
        pr1.setX((float) x1);
        pr1.setY((float) y3);

        pr2.getLayoutParams().height = pawnheight;
        pr2.getLayoutParams().width = (int) (pawnheight * .53);
        pr2.requestLayout();
        pr2.setX((float) x2);
        pr2.setY((float) y3);

        pr3.getLayoutParams().height = pawnheight;
        pr3.getLayoutParams().width = (int) (pawnheight * .53);
        pr3.requestLayout();
        pr3.setX((float) x1);
        pr3.setY((float) y4);

        pr4.getLayoutParams().height = pawnheight;
        pr4.getLayoutParams().width = (int) (pawnheight * .53);
        pr4.requestLayout();
        pr4.setX((float) x2);
        pr4.setY((float) y4);

        py1.getLayoutParams().height = pawnheight;
        py1.getLayoutParams().width = (int) (pawnheight * .53);
        py1.requestLayout();
        py1.setX((float) x3);
        py1.setY((float) y1);

        py2.getLayoutParams().height = pawnheight;
        py2.getLayoutParams().width = (int) (pawnheight * .53);
        py2.requestLayout();
        py2.setX((float) x4);
        py2.setY((float) y1);

        py3.getLayoutParams().height = pawnheight;
        py3.getLayoutParams().width = (int) (pawnheight * .53);
        py3.requestLayout();
        py3.setX((float) x3);
        py3.setY((float) y2);

        py4.getLayoutParams().height = pawnheight;
        py4.getLayoutParams().width = (int) (pawnheight * .53);
        py4.requestLayout();
        py4.setX((float) x4);
        py4.setY((float) y2);

        pb1.getLayoutParams().height = pawnheight;
        pb1.getLayoutParams().width = (int) (pawnheight * .53);
        pb1.requestLayout();
        pb1.setX((float) x3);
        pb1.setY((float) y3);

        pb2.getLayoutParams().height = pawnheight;
        pb2.getLayoutParams().width = (int) (pawnheight * .53);
        pb2.requestLayout();
        pb2.setX((float) x4);
        pb2.setY((float) y3);

        pb3.getLayoutParams().height = pawnheight;
        pb3.getLayoutParams().width = (int) (pawnheight * .53);
        pb3.requestLayout();
        pb3.setX((float) x3);
        pb3.setY((float) y4);

        pb4.getLayoutParams().height = pawnheight;
        pb4.getLayoutParams().width = (int) (pawnheight * .53);
        pb4.requestLayout();
        pb4.setX((float) x4);
        pb4.setY((float) y4);
    }

    /**
     * Converts a density-independent size to pixels, truncating; 10 at density 2.0 gives 20.
     */
    public int retSize(int n) {
        Log.d("retSize", "started");
        return (int) (n * dense);
    }

    /**
     * Shows the powers layout anchored to power_btn, shifted 300 px left and up. Being
     * outside-touchable with a background set, it closes when the user taps elsewhere.
     */
    public void powerFun(View parentview) {
        View titleMsg = findViewById(R.id.power_btn);
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View outsideview = layoutInflater.inflate(R.layout.powers_view, null);

        final PopupWindow popupWindow = new PopupWindow(outsideview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(titleMsg, -300, -300);
    }

    /**
     * Each power view sets and clears its own slot of powers, the index of its id in powerViews.
     * Active power views of the popup are clicked first, which re-enters this method. Any other
     * view id throws.
     */
    public void powerClick(View v) {
        // Finds the index of v's id in powerViews. The bound stops at 9 because, inside this
        // switch, an id not among slots 0 to 8 can only be highs_P.
        byte slot = 0;
        while (slot < 9 && powerViews[slot] != v.getId())
            slot++;
        switch (v.getId()) {
            case R.id.evens_P:
            case R.id.odds_P:
            case R.id.lows_P:
            case R.id.highs_P: {
                TextView tv = (TextView) v;
                if (powers[slot]) {
                    tv.setTextColor(Color.WHITE);
                    powers[slot] = false;
                } else {
                    // Each active slot is turned off through its own view's click, so at most one
                    // power is selected once this slot is set.
                    for (byte i = 0; i < 10; i++)
                        if (powers[i])
                            v.getRootView().findViewById(powerViews[i]).performClick();
                    tv.setTextColor(Color.RED);
                    powers[slot] = true;
                }
            }
            break;
            case R.id.P_1:
            case R.id.P_2:
            case R.id.P_3:
            case R.id.P_4:
            case R.id.P_5:
            case R.id.P_6: {
                ImageView iv = (ImageView) v;
                if (powers[slot]) {
                    // Deselecting a face restores that face's dice image; slot 0 shows face 1.
                    iv.setImageResource(drawDice[slot]);
                    powers[slot] = false;
                } else {
                    for (byte i = 0; i < 10; i++)
                        if (powers[i])
                            v.getRootView().findViewById(powerViews[i]).performClick();
                    iv.setImageResource(R.drawable.btn_accept);
                    powers[slot] = true;
                }
            }
            break;
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    /**
     * Starts a turn's clock display for home cur. The blinking overlay goes to that home's corner
     * (0 bottom-left, 1 top-right, 2 top-left, 3 bottom-right), the matching colour's progress bar
     * is shown, and a fresh 15 s timer replaces the old one, so only the latest turn can time out.
     */
    public void showPB(byte cur) {

        if (myCountDownTimer != null)
            myCountDownTimer.cancel();

        if (cur == 0) {
            ImageView iv = findViewById(R.id.chatoutput);
            iv.setX(0);
            iv.setY(pos_top + gap * 9);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
            progressBar = findViewById(R.id.progressBarRed);
        } else if (cur == 1) {
            ImageView iv = findViewById(R.id.chatoutput);
            iv.setY(pos_top);
            iv.setX(gap * 9);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
            progressBar = findViewById(R.id.progressBarYellow);
        } else if (cur == 2) {
            ImageView iv = findViewById(R.id.chatoutput);
            iv.setX(0);
            iv.setY(pos_top);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
            progressBar = findViewById(R.id.progressBarGreen);
        } else {
            ImageView iv = findViewById(R.id.chatoutput);
            iv.setX(gap * 9);
            iv.setY(pos_top + gap * 9);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
            progressBar = findViewById(R.id.progressBarBlue);
        }

        progressBar.setVisibility(View.VISIBLE);
        ImageView iv = findViewById(R.id.chatoutput);
        iv.setAlpha(.5f);
        iv.setPadding(0, 0, 0, 0);
        // The overlay load is skipped once the activity is finishing.
        if (!isFinishing())
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.blink)
                    .into(iv);

        myCountDownTimer = new MyCountDownTimer(15000, 500, cur);
        myCountDownTimer.start();
    }

    /**
     * Hides all four bars because it does not track which one is showing. It also clears the
     * overlay, so the blink and any chat image end with the turn.
     */
    public void hidePB() {
        myCountDownTimer.cancel();
        progressBar = findViewById(R.id.progressBarRed);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressBarYellow);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressBarGreen);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressBarBlue);
        progressBar.setVisibility(View.INVISIBLE);
        ((ImageView)findViewById(R.id.chatoutput)).setImageDrawable(null);
    }

    /**
     * Chat option k shows chatViews[k] in red's corner (seat 0) and closes the menu.
     */
    public void chatFun(View v) {
        final View titleMsg = findViewById(R.id.btn_chat);
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View outsideview = layoutInflater.inflate(R.layout.chat_menu, null);

        final PopupWindow popupWindow = new PopupWindow(outsideview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        (outsideview.findViewById(R.id.ch1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 1);
                popupWindow.dismiss();
            }
        });
        (outsideview.findViewById(R.id.ch2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 2);
                popupWindow.dismiss();
            }
        });

        (outsideview.findViewById(R.id.ch3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 3);
                popupWindow.dismiss();
            }
        });

        (outsideview.findViewById(R.id.ch4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 4);
                popupWindow.dismiss();
            }
        });

        (outsideview.findViewById(R.id.ch5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 5);
                popupWindow.dismiss();
            }
        });

        (outsideview.findViewById(R.id.ch6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 6);
                popupWindow.dismiss();
            }
        });
        (outsideview.findViewById(R.id.ch7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 7);
                popupWindow.dismiss();
            }
        });
        (outsideview.findViewById(R.id.ch8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 8);
                popupWindow.dismiss();
            }
        });
        (outsideview.findViewById(R.id.ch9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 9);
                popupWindow.dismiss();
            }
        });
        (outsideview.findViewById(R.id.ch10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 10);
                popupWindow.dismiss();
            }
        });
        (outsideview.findViewById(R.id.ch11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFuncView((byte) 0, (byte) 11);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(titleMsg, -175, -600);
    }

    /**
     * Shows chat image n in player cur's corner at full opacity. It is cleared after 5 s unless
     * the game has finished, because close() nulls progress.
     */
    public void chatFuncView(byte cur, byte n) {
        ImageView iv = (ImageView) findViewById(R.id.chatoutput);
        iv.getLayoutParams().height = gap * 6;
        iv.getLayoutParams().width = gap * 6;
        iv.requestLayout();
        if (cur == 0) {
            iv.setX(0);
            iv.setY(pos_top + gap * 9);
        } else if (cur == 1) {
            iv.setX(gap * 9);
            iv.setY(pos_top);
        } else if (cur == 2) {
            iv.setX(0);
            iv.setY(pos_top);
        } else if (cur == 3) {
            iv.setX(gap * 9);
            iv.setY(pos_top + gap * 9);
        }
        iv.setAlpha(1.0f);
        iv.setPadding(80, 160, 80, 0);
        iv.setImageResource(chatViews[n]);
        if (progress != null) {
            progress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv.setAlpha(.5f);
                    iv.setImageDrawable(null);
                }
            }, 5000);
        }
    }

    /**
     * 'd' readies home's dice for a tap: chaal is reset to 0 and the boolean array is ignored. 'p'
     * makes tappable only the pieces marked in valid and enlarges them 1.5×, so the player sees
     * which ones may move.
     */
    public void enableHome(byte home, char type, boolean[] valid) {
        ImageView iv;

        if (type == 'd') {
            chaal = 0;
            iv = findViewById(dice[home]);
            // On red's turn the power button shows only in mode 2; on blue's turn it is always
            // hidden.
            if (home == 0 || home == 3) {
                if(home==0 && typeGame == 2)
                    findViewById(R.id.power_btn).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.power_btn).setVisibility(View.INVISIBLE);
            }
            iv.setVisibility(View.VISIBLE);
            iv.setAlpha(1.0f);
            iv.setClickable(true);
        } else if (type == 'p') {
            for (byte i = 0; i < 4; i++) {
                if (valid[i]) {
                    Log.d("Valid", String.valueOf(valid[i]));
                    iv = findViewById(
                            pieces[home][i]
                    );
                    iv.setClickable(true);
                    if (!this.ANIMATE) {
                        iv.setScaleX(1.5f);
                        iv.setScaleY(1.5f);
                    }
                }
            }
        }
    }

    /**
     * 'p' hides all four hint circles whichever home is passed, then resets that home's pieces to
     * unclickable and normal size, or half size while they share a square.
     */
    public void disableHome(byte home, char type) {
        ImageView iv;
        if (type == 'd') {
            iv = findViewById(dice[home]);
            iv.setClickable(false);
        } else if (type == 'p') {
            iv = findViewById(R.id.circ1);
            iv.setImageDrawable(null);
            iv.setVisibility(View.INVISIBLE);
            iv = findViewById(R.id.circ2);
            iv.setImageDrawable(null);
            iv.setVisibility(View.INVISIBLE);
            iv = findViewById(R.id.circ3);
            iv.setImageDrawable(null);
            iv.setVisibility(View.INVISIBLE);
            iv = findViewById(R.id.circ4);
            iv.setImageDrawable(null);
            iv.setVisibility(View.INVISIBLE);
            for (byte i = 0; i < 4; i++) {
                iv = findViewById(pieces[home][i]);
                iv.setClickable(false);
                if (!ANIMATE) {
                    iv.setScaleX(gotism[home * 4 + i] ? .5f : 1.0f);
                    iv.setScaleY(gotism[home * 4 + i] ? .5f : 1.0f);
                }
            }
        }
    }

    /**
     * Maps a piece or dice view to its home; any other view gives 4.
     */
    public byte getHome(View view) {
        switch (view.getId()) {
            case R.id.r2:
            case R.id.r3:
            case R.id.r4:
            case R.id.r1:
            case R.id.dr:
                return 0;
            case R.id.y3:
            case R.id.y2:
            case R.id.y1:
            case R.id.y4:
            case R.id.dy:
                return 1;
            case R.id.g1:
            case R.id.g2:
            case R.id.g3:
            case R.id.g4:
            case R.id.dg:
                return 2;
            case R.id.b1:
            case R.id.b2:
            case R.id.b3:
            case R.id.b4:
            case R.id.db:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * Decides what follows a finished move of piece goti. A six with at most two sixes in a row
     * gives the same home another roll. Otherwise a banked bonus is spent and the six counters are
     * reset. Otherwise the home's pieces are disabled, and 900 ms later the turn passes. Example:
     * after a third six diceCounter is 3, so only a banked bonus keeps the turn.
     */
    public void checkChaal(final byte goti) {
        Log.d("CheckChaal", "started");
        if ((chaal == 6) && (diceCounter <= 2)) {
            repeatChaal(getHome(goti));
        } else if (extraChaal >= 1) {
            extraChaal--;
            diceCounter = 0;
            chaalCounter = 0;
            repeatChaal(getHome(goti));
        } else {
            disableHome(getHome(goti), 'p');
            if (progress != null)
                progress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextTurn(getHome(goti));
                    }
                }, 900);
        }
    }

    /**
     * Hides the finished home's dice and reloads its rolling image, then picks the next home and
     * hands it to repeatChaal.
     */
    public void nextTurn(byte home) {
        Log.d("nextTurn", "started");
        Log.d("current", String.valueOf(home));
        byte current = home;
        diceCounter = 0;
        ImageView iv = findViewById(dice[current]);
        iv.setVisibility(View.INVISIBLE);
        iv.setImageResource(R.drawable.dice);
        switch (NO_OF_PLAYERS) {
            // With two players the seats alternate between 0 and 1; victory is not checked.
            case 2:
                if (current == 0)
                    repeatChaal((byte) 1);
                else {
                    repeatChaal((byte) 0);
                }
                break;
            case 3:
                // With three players the order is 0, 2, 1, then 0 again. A home whose four pieces
                // have all finished is skipped by recursing from it.
                current--;
                if (current < 0)
                    current = 2;
                if (victory[current * 4] && victory[current * 4 + 1] && victory[current * 4 + 2] && victory[current * 4 + 3]) {
                    nextTurn(current);
                } else {
                    repeatChaal(current);
                    Log.d("enablehome", String.valueOf(current));
                }
                break;
            case 4:
                // With four players the order is red, green, yellow, blue, then red again;
                // finished homes are skipped the same way.
                switch (current) {
                    case 0:
                        current = 2;
                        break;
                    case 1:
                        current = 3;
                        break;
                    case 2:
                        current = 1;
                        break;
                    case 3:
                        current = 0;
                        break;
                }
                Log.d("HOme checked", String.valueOf(current));
                if (victory[current * 4] && victory[current * 4 + 1] && victory[current * 4 + 2] && victory[current * 4 + 3]) {
                    nextTurn(current);
                } else
                    repeatChaal(current);
                break;
        }
    }

    /**
     * Human seats get the turn sound, the clock and a tappable dice. Every other seat rolls at
     * once through rollDiceA, which shows no clock.
     */
    public void repeatChaal(byte home) {
        if (((home == 0) || (typeGame == 1)) || ((home == 1) && grouplay)) {
            myturnsound();
            showPB(home);
            enableHome(home, 'd', new boolean[2]);
        } else {
            rollDiceA(home);
        }
        Log.d("enablehome", String.valueOf(home));
    }

    /**
     * Plays only while the "Sound" preference is on and the activity is not finishing. On
     * completion the shared player pauses and rewinds, so the next start plays from the beginning.
     * The other sound methods follow the same pattern.
     */
    public void myturnsound() {
        if (sound && !isFinishing()) {
            my_Turn.start();
            my_Turn.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    /**
     * Also waits for diceready, set when the dice sound reports that it is prepared.
     */
    public void dicesound() {
        if (sound && !isFinishing() && diceready) {
            dice_Roll.start();
            dice_Roll.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    public void open6sound() {
        if (sound && !isFinishing()) {
            openat6.start();
            openat6.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    public void movesound() {
        if (sound && !isFinishing()) {
            jump_Pawn.start();
            jump_Pawn.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    public void hommesound() {
        if (sound && !isFinishing()) {
            homme.start();
            homme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    public void winsound() {
        if (sound && !isFinishing()) {
            win.start();
            win.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    public void killsound() {
        if (sound && !isFinishing()) {
            kill_Pawn.start();
            kill_Pawn.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    /**
     * Handles a tap on a human dice. The dice is made unclickable at once so a second tap cannot
     * start another roll. The roll runs on a new thread, and each later step is posted to
     * progress, whose Handler was created on the main thread in onResume, so view work happens
     * there.
     */
    public void rollDice(View parentview) {
        parentview.setClickable(false);
        ImageView iv = (ImageView) parentview;

        iv.setScaleX(1.8f);
        iv.setScaleY(1.8f);
        parentview.setAlpha(1.0f);
        iv.setImageResource(R.drawable.dice);
        frameAnimation = (AnimationDrawable) iv.getDrawable();
        frameAnimation.start();

        final byte home = getHome(parentview);
        // Capped at 13 so the count passes the 1 to 12 target once and never wraps the byte.
        if (counts[home] < 13)
            counts[home]++;

        ((ImageView) findViewById(R.id.chatoutput)).setImageDrawable(null);

        updateNotes();

        Runnable r = new Runnable() {

            @Override
            public void run() {

                if (diceready)
                    dicesound();

                // zero-based face index; forced to a six when the roll count hits its target
                int roll;
                if (counts[home] == countsfor[home])
                    roll = 5;
                else {
                    Random r = new Random();
                    roll = r.nextInt(6);
                    chaal = roll + 1;
                    Log.d("Dice value", String.valueOf(chaal));
                }

                // Exact-face powers are used only with at least 5 notes and no range power
                // selected; range powers need 2. Example: with 3 notes and P_6 selected, neither
                // branch applies, the plain roll stands, and P_6 stays selected for a later roll.
                if (notes >= 5 && !(powers[6] || powers[7] || powers[8] || powers[9])) {
                    if (powers[0]) {
                        chaal = 1;
                        notes -= 5;
                        nullAllPowers();
                    } else if (powers[1]) {
                        chaal = 2;
                        notes -= 5;
                        nullAllPowers();
                    } else if (powers[2]) {
                        chaal = 3;
                        notes -= 5;
                        nullAllPowers();
                    } else if (powers[3]) {
                        chaal = 4;
                        notes -= 5;
                        nullAllPowers();
                    } else if (powers[4]) {
                        chaal = 5;
                        notes -= 5;
                        nullAllPowers();
                    } else if (powers[5]) {
                        chaal = 6;
                        notes -= 5;
                        nullAllPowers();
                    } else {
                        chaal = roll + 1;
                    }
                } else if (notes >= 2) {
                    // Example: roll index 3 gives 2 with evens and 4 with highs.
                    if (powers[6]) {
                        chaal = evens[roll];
                        notes -= 2;
                        nullAllPowers();
                    } else if (powers[7]) {
                        chaal = odds[roll];
                        notes -= 2;
                        nullAllPowers();
                    } else if (powers[8]) {
                        chaal = lows[roll];
                        notes -= 2;
                        nullAllPowers();
                    } else if (powers[9]) {
                        chaal = highs[roll];
                        notes -= 2;
                        nullAllPowers();
                    } else {
                        chaal = roll + 1;
                    }
                } else {
                    chaal = roll + 1;
                }

                // Keeps chaal within 1 to 6 whatever the branches produced.
                if (chaal > 6)
                    chaal = 6;
                if (chaal == 0)
                    chaal = 6;

                Log.d("Dice value", String.valueOf(chaal));

                // The face is drawn 900 ms on, after the spin, and the next step runs at 1200 ms,
                // after the face is shown.
                if (progress != null)
                    progress.postDelayed(new dispDice(parentview), 900);

                if (chaal == 6) {
                    diceCounter++;
                    // A third six in a row ends the turn. With no bonus the timer's onFinish posts
                    // passTurn at once; with a bonus, checkChaal is reached through a piece of
                    // this home, and it spends the bonus.
                    if (diceCounter == 3) {
                        if (extraChaal == 0) {
                            myCountDownTimer.onFinish();
                        } else {
                            if (progress != null)
                                progress.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hidePB();
                                        checkChaal((byte) (home * 4));
                                    }
                                }, 900);
                        }
                    } else {
                        if (progress != null)
                            progress.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playaccordingly(home);
                                }
                            }, 1200);
                    }
                } else {
                    diceCounter = 0;
                    if (progress != null)
                        progress.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playaccordingly(home);
                            }
                        }, 1200);
                }
                Log.d("dice counter", String.valueOf(diceCounter));
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Rolls for a seat that plays by itself. It uses the same forced-six rule as rollDice but no
     * powers, shows its face through dispDice(home), and lets autoaccordingly pick the piece.
     */
    public void rollDiceA(final byte home) {

        if (counts[home] < 13)
            counts[home]++;

        final ImageView iv = findViewById(dice[home]);
        iv.setVisibility(View.VISIBLE);
        iv.setScaleX(1.8f);
        iv.setScaleY(1.8f);
        iv.setAlpha(1.0f);
        iv.setImageResource(R.drawable.dice);
        frameAnimation = (AnimationDrawable) iv.getDrawable();
        frameAnimation.start();

        Runnable r = new Runnable() {

            @Override
            public void run() {

                if (diceready)
                    dicesound();

                // Reset first so the forced-six branch, which sets no roll index, still ends with
                // a value the clamp turns into 6.
                chaal = 0;

                if (counts[home] == countsfor[home])
                    chaal = 6;
                else {
                    Random r = new Random();
                    int roll = r.nextInt(6);
                    Log.d("Dice value", String.valueOf(roll));
                    chaal = roll + 1;
                }

                // Anything outside 1 to 5 becomes 6, which covers both the forced six and a random
                // 6.
                if ((chaal <= 0) || (chaal > 5))
                    chaal = 6;

                if (progress != null)
                    progress.postDelayed(new dispDice(home), 900);

                if (chaal == 6) {
                    diceCounter++;
                    if (diceCounter == 3) {
                        if (extraChaal == 0) {
                            if (progress != null)
                                progress.postDelayed(new passTurn(home), 1200);
                        } else if (extraChaal > 0) {
                            if (progress != null)
                                progress.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hidePB();
                                        // home * 4 + 1 is any piece of this home; checkChaal only
                                        // needs the piece to find the home.
                                        checkChaal((byte) (home * 4 + 1));
                                    }
                                }, 1200);
                        }
                    } else if (diceCounter < 3) {
                        if (progress != null)
                            progress.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    autoaccordingly(home);
                                }
                            }, 900);
                    }
                } else {
                    diceCounter = 0;
                    if (progress != null)
                        progress.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                autoaccordingly(home);
                            }
                        }, 900);
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Counts this home's movable pieces for a human. A six frees a yard piece, and a board piece
     * moves if it does not overshoot step 57. Example: at 53 a roll of 4 fits (57 − 53 = 4) but a
     * 5 does not. With several choices the pieces are enabled for a tap; with one it moves by
     * itself; with none the turn is passed.
     */
    public void playaccordingly(byte home) {

        boolean[] can_select = new boolean[4];
        byte totalpieces = 0;
        View parentview = findViewById(dice[home]);
        for (byte i = 0; i < 4; i++) {

            Log.d("just check<", String.valueOf(57 - positions[home * 4 + i]));

            if ((chaal == 6) && (positions[home * 4 + i] == -1)) {
                Log.d("chal 6 and", " home");
                totalpieces++;
                can_select[i] = true;
            } else if (((57 - positions[home * 4 + i]) >= chaal) && (positions[home * 4 + i] != -1)) {
                Log.d("Less than", String.valueOf(57 - positions[home * 4 + i]));
                totalpieces++;
                can_select[i] = true;
            }
        }

        Log.d("Valid Count", String.valueOf(totalpieces));
        if (totalpieces > 1) {
            Log.d("ValidCount", "> 1");
            if (progress != null)
                progress.postDelayed(new enableP(parentview, can_select), 900);
        } else if (totalpieces == 1) {
            Log.d("ValidCount", "= 1");

            // The nested ternary gives the first selectable piece index.
            byte to_move = (byte) (home * 4 + (can_select[0] ? 0 : (can_select[1] ? 1 : (can_select[2] ? 2 : 3))));

            Log.d("value to move", String.valueOf(to_move));
            if (progress != null)
                progress.postDelayed(new moveP(parentview, to_move), 200);
        } else {
            Log.d("Turn ", "pass");
            myCountDownTimer.onFinish();
        }
    }

    /**
     * The same movable-piece count as playaccordingly for a seat that plays by itself. When more
     * than one piece can move, AI picks it instead of waiting for a tap. When none can move,
     * passTurn runs 1200 ms later.
     */
    public void autoaccordingly(byte home) {

        boolean[] can_select = new boolean[4];
        byte totalpieces = 0;
        for (byte i = 0; i < 4; i++) {

            Log.d("just check<", String.valueOf(57 - positions[home * 4 + i]));

            if ((chaal == 6) && (positions[home * 4 + i] == -1)) {
                Log.d("chal 6 and", " home");
                totalpieces++;
                can_select[i] = true;
            } else if (((57 - positions[home * 4 + i]) >= chaal) && (positions[home * 4 + i] != -1)) {
                Log.d("Less than", String.valueOf(57 - positions[home * 4 + i]));
                totalpieces++;
                can_select[i] = true;
            }
        }

        Log.d("Valid Count", String.valueOf(totalpieces));
        if (totalpieces > 1) {
            Log.d("ValidCount", "> 1");
            byte to_move = AI(home);
            Log.d("To Move", String.valueOf(to_move));
            if (progress != null)
                progress.postDelayed(new moveP(findViewById(dice[home]), to_move), 200);
        } else if (totalpieces == 1) {
            Log.d("ValidCount", "= 1");
            byte to_move = (byte) (home * 4 + (can_select[0] ? 0 : (can_select[1] ? 1 : (can_select[2] ? 2 : 3))));

            Log.d("value to move", String.valueOf(to_move));
            if (progress != null)
                progress.postDelayed(new moveP(findViewById(dice[home]), to_move), 200);
        } else {
            Log.d("Turn ", "pass");
            if (progress != null)
                progress.postDelayed(new passTurn(home), 1200);
        }
    }

    /**
     * Scores each of home's board pieces for the current roll. The score rewards leaving safety or
     * ending in it, having fewer chasers after the move, capturing (more when kill_home matches
     * goal) and landing exactly on 57. An overshoot scores −200, and a six adds 50 to every piece.
     * The highest score wins; a tie goes to the piece further along. It returns the piece index,
     * home * 4 plus the winner.
     */
    public byte dimAag3(byte home) {

        Log.d("Running", "Dimaag");
        boolean[] //
                safe_before = new boolean[4], safe_after = new boolean[4];
        byte[] //
                vincinity_before = new byte[4], vincinity_after = new byte[4];
        boolean[] killable = kill(home);
        byte result = 0;
        byte pas_se = (byte) (home * 4);
        int[] score = new int[4];

        for (byte i = 0; i < 4; i++) {
            if (getLocation((byte) (pas_se + i)) != -1) {
                safe_before[i] = check_safe((byte) (pas_se + i), (byte) -1);
                safe_after[i] = check_safe((byte) (pas_se + i), (byte) 0);
                vincinity_before[i] = vincinity((byte) (pas_se + i), (byte) -1);
                vincinity_after[i] = vincinity((byte) (pas_se + i), (byte) 0);
            }
        }

        for (byte i = 0; i < 4; i++) {
            byte goti = (byte) (pas_se + i);
            byte location = getLocation(goti);
            if (location != -1) {
                byte goal = (byte) ((location + chaal) / 13);
                if (goal >= 4) goal = 0;
                byte pos = positions[goti];
                int score_final = -100;

                if (safe_before[i]) score_final = 51 - pos;
                if (safe_after[i]) score_final += pos;
                if (vincinity_before[i] > vincinity_after[i])
                    score_final += 50;
                if (vincinity_after[i] > vincinity_before[i])
                    score_final -= pos;
                if (vincinity_before[i] == vincinity_after[i])
                    score_final += 51 - pos;

                if ((killable[i]) && (kill_home[i] == goal)) score_final += 200;
                else if (killable[i]) score_final += 100;
                if ((chaal + pos) == 57) score_final += 90;

                score[i] = score_final;

                if ((pos + chaal) > 57)
                    score[i] = -200;
                if (chaal == 6)
                    score[i] += 50;
            }

            if ((i == 0) || (score[i] > score[result])) {
                result = i;
            } else if ((score[i] == score[result]) && (positions[goti] > positions[pas_se + result])) {
                result = i;
            }

        }
        result = (byte) (pas_se + result);
        return result;
    }

    /**
     * Picks a piece for a seat that plays by itself. Each movable piece starts at priority 5. A
     * yard piece on a six gets +20. A board piece loses 2 for leaving a safe square and gains 2
     * for reaching one, ±2 as chasers fall or rise, position / 12 when they stay level, 6 for
     * landing on 57 and 50 for a capture. It returns the piece index.
     */
    public byte AI(byte home) {

        byte priority[] = {5, 5, 5, 5};
        boolean[] can_select = {false, false, false, false};
        boolean[] killable = kill(home);
        byte selected = 0;
        boolean is_selected = false;
        Log.d("Running : ", "AI");

        for (byte i = 0; i < 4; i++) {
            byte goti = positions[home * 4 + i];
            if (goti == 57)
                Log.d("goti", "already 57");
            else if ((chaal != 6) && (goti == -1))
                Log.d("goti", "ghar par hai and not 6");
            else if ((chaal == 6) && (goti == -1)) {
                Log.d("goti", "ghar and ready to open");
                can_select[i] = true;
                priority[i] += 20;
                Log.d("Finalpriority : ", String.valueOf(home * 4 + i) + " : " + priority[i]);
            } else if ((goti + chaal) <= 57) {
                goti = (byte) (home * 4 + i);
                if ((goti + chaal) <= 57) {
                    can_select[i] = true;
                    if (check_safe(goti, (byte) -1)) {
                        priority[i] -= 2;
                        Log.d("checksafe before: ", "-2");
                    }
                    if (check_safe(goti, (byte) 0)) {
                        priority[i] += 2;
                        Log.d("checksafe after: ", "+2");
                    }
                    if (vincinity(goti, (byte) -1) > vincinity(goti, (byte) 0)) {
                        priority[i] += 2;
                        Log.d("vincinity before: ", "+2");
                    }
                    if (vincinity(goti, (byte) 0) > vincinity(goti, (byte) -1)) {
                        priority[i] -= 2;
                        Log.d("vincinity after: ", "-2");
                    }
                    // Integer division: a piece at step 36 gains 3, one at step 11 gains nothing.
                    if (vincinity(goti, (byte) 0) == vincinity(goti, (byte) -1)) {
                        priority[i] += positions[goti] / 12;
                        Log.d("vincinity equal: ", String.valueOf(positions[goti] / 12));
                    }
                    if ((positions[goti] + chaal) == 57) {
                        priority[i] += 6;
                        Log.d("reaching home: ", "+6");
                    }
                    if (killable[i]) {
                        Log.d("kill : ", String.valueOf(killable[i]));
                        priority[i] += 50;
                    }
                }
                Log.d("Finalpriority : ", String.valueOf(home * 4 + i) + " : " + priority[i]);
            }
        }

        // The first selectable piece is the starting pick; a later one replaces it with a higher
        // priority. On equal priority the piece with the larger step wins, so a board piece beats
        // a yard piece at −1. Example: yard piece 25, capturing piece 55 or more, so the capture
        // is chosen.
        for (byte p = 0; p < 4; p++) {
            if (can_select[p] && !is_selected) {
                is_selected = true;
                selected = p;
            } else if (can_select[p]) {
                if (priority[p] > priority[selected] && can_select[p])
                    selected = p;
                else if (priority[p] == priority[selected])
                    if (positions[home * 4 + p] >
                            positions[home * 4 + selected])
                        selected = p;
            }
        }

        byte chosen = (byte) (home * 4 + selected);

        Log.d("Reached", "selected: " + String.valueOf(chosen) + " : " + String.valueOf(priority[selected]));

        return chosen;
    }

    /**
     * Marks each piece j of home whose move would capture. Landing on one of the eight safe
     * squares or a square above 51 cannot capture.
     */
    private boolean[] kill(byte home) {
        boolean[] killable = {false, false, false, false};
        byte step;
        for (byte j = 0; j < 4; j++) {
            // Yard pieces are skipped and keep their old kill_home entry; only pieces on the board
            // are reset to −1.
            if (positions[home * 4 + j] == -1) continue;
            kill_home[j] = -1;
            step = getLocationAfterChaal((byte) (j + home * 4));
            if ((step == 1) || (step == 14) || (step == 27)
                    || (step == 40) || (step == 9) || (step == 22)
                    || (step == 35) || (step == 48)
                    || (step > 51)) {
                continue;
            }
            // Every other seat in play is scanned separately, so a lone piece of one opponent is
            // capturable even if another opponent also stands there.
            for (byte i = 0; i < NO_OF_PLAYERS; i++) {
                if (i == home) continue;
                byte count_sim = 0;
                for (byte k = 0; k < 4; k++) {
                    if (step == getLocation((byte) (i * 4 + k))) {
                        ++count_sim;
                        kill_home[j] = k;
                    }
                }
                // A lone piece of an opponent is captured; two or more of one opponent on a
                // square block the capture, matching checkKill's count == 1 rule.
                if (count_sim == 1) {
                    killable[j] = true;
                }
            }
        }
        return killable;
    }

    /**
     * Sums above 57 stop at 57, the end of the path. Example: 48 + 6 = 54 reads index 54, in the
     * home column; a yard piece at −1 with a six reads index 5.
     */
    public byte getLocationAfterChaal(byte piece) {
        byte pos = (byte) (positions[piece] + chaal);
        if (pos > 57)
            pos = 57;
        if (piece < 4)
            return RED[pos];
        else if (piece < 8)
            return YELLOW[pos];
        else if (piece < 12)
            return GREEN[pos];
        else
            return BLUE[pos];
    }

    /**
     * A yard piece reports −1 whatever poboard holds (a HOME square, or −2 after a capture), so
     * comparisons between squares never match yard pieces.
     */
    public byte getLocation(byte piece) {
        Log.d("getLocation", "byte");
        if (positions[piece] == -1)
            return -1;
        else
            return poboard[piece];
    }

    /**
     * Handles a tap on a piece, or moveP's call for it. A move is accepted if it does not
     * overshoot 57 and, for a yard piece, only on a six. Example: at 55 a roll of 3 would reach 58
     * and is refused. An accepted piece disables its home's pieces and starts moving 200 ms later;
     * a refused one re-offers the same turn.
     */
    public void moveV(final View v) {
        final byte goti = getGoti(v);

        if ((positions[goti] + chaal) <= 57 || positions[goti] == -1) {

            if ((chaal >= 1) && ((positions[goti] != -1) || (chaal == 6))) {

                disableHome(getHome(goti), 'p');

                // Restored to full size first, so the offset makeSmall added is undone before the
                // step-by-step translations start.
                if (gotism[goti])
                    enlarge(goti, true);

                if (progress != null)
                    progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveVe(v);
                        }
                    }, 200);
                return;
            }
        }
        Log.d("wrong peice selected", "select again chaal");
        if (getHome(goti) != 0 || getHome(goti) != 1 || !grouplay) {
            repeatChaal(getHome(goti));
        }

    }

    /**
     * Stops the turn clock for the move. A yard piece on a six jumps to its start square; any
     * other piece moves one step at a time through furtherAnimation.
     */
    public void moveVe(final View view) {
        Log.d("Move V", "started");
        final byte goti = getGoti(view);
        hidePB();

        byte location = getLocation(goti);
        Log.d("Value of peice:", String.valueOf(goti));
        Log.d("Value of location:", String.valueOf(location));
        Log.d("getx", String.valueOf(view.getX()));
        Log.d("gety", String.valueOf(view.getY()));

        if ((location == -1) && (chaal == 6)) {

            open6sound();
            float x, y;
            if (goti < 4) {
                x = r_start_x - view.getX();
                y = r_start_y - view.getY();
            } else if (goti < 8) {
                x = y_start_x - view.getX();
                y = y_start_y - view.getY();
            } else if (goti < 12) {
                x = g_start_x - view.getX();
                y = g_start_y - view.getY();
            } else {
                x = b_start_x - view.getX();
                y = b_start_y - view.getY();
            }

            movesound();

            Log.d("requestLayout", "moveV");

            // translationBy the difference between the start point and the current x and y moves
            // the piece to that absolute point.
            view.animate()
                    .translationXBy(x)
                    .translationYBy(y)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            disableAll();
                            // Adding 2 to −1 gives step 1, the colour's start square: RED[1] = 1,
                            // YELLOW[1] = 27, GREEN[1] = 14 and BLUE[1] = 40.
                            setPos((byte) 2, goti);
                            chaalCounter = 0;
                            // An opponent already on the start square is not captured, because
                            // start squares are among the eight safe ones; both pieces shrink to
                            // share the square.
                            makeSmall(goti);
                            // chaal is 6 here, so with at most two sixes in a row checkChaal gives
                            // another roll.
                            checkChaal(goti);
                        }
                    });
        } else {
            Log.d("chaal", String.valueOf(chaal));
            furtherAnimation(goti, view);
        }
    }

    /**
     * Moves goti one step and one cell, choosing the direction from the square it stands on, and
     * calls postAnim when the 200 ms animation ends. positions and poboard are advanced before the
     * animation, so they already show the new square while it runs.
     */
    public void furtherAnimation(final byte goti, final View view) {
        Log.d("Further Animation", "started");
        int x_Move = 0;
        int y_Move = 0;

        byte location = getLocation(goti);
        // From step 51 the piece turns into its home column rather than following the ring, so the
        // direction comes from the column's first square. Example: green on square 12 would go UP,
        // but GREEN[52] = 58 is RIGHT.
        if (positions[goti] == 51) {
            if (goti < 4)
                location = (RED[52]);
            else if (goti < 8)
                location = (YELLOW[52]);
            else if (goti < 12)
                location = (GREEN[52]);
            else
                location = (BLUE[52]);
        }

        setPos((byte) 1, goti);
        movesound();

        x_Move = gap;
        y_Move = gap;

        // A corner square in two direction sets moves diagonally. Example: square 5 is both UP and
        // LEFT, so the piece goes up and left in one step.
        if (LEFT(location) && DOWN(location)) {

            // move down and left
            view.animate()
                    .translationYBy(y_Move)
                    .translationXBy(-x_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });

        } else if (LEFT(location) && UP(location)) {

            // move up and left
            view.animate()
                    .translationYBy(-y_Move)
                    .translationXBy(-x_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });

        } else if (RIGHT(location) && DOWN(location)) {

            // move down and right
            view.animate()
                    .translationYBy(y_Move)
                    .translationXBy(x_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });

        } else if (RIGHT(location) && UP(location)) {

            // move up and right
            view.animate()
                    .translationYBy(-y_Move)
                    .translationXBy(x_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });

        } else if (LEFT(location)) {

            // move left
            view.animate()
                    .translationXBy(-x_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });
        } else if (RIGHT(location)) {
            // move right

            view.animate()
                    .translationXBy(x_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });

        } else if (UP(location)) {
            // move up

            view.animate()
                    .translationYBy(-y_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });
        } else if (DOWN(location)) {
            // move down

            view.animate()
                    .translationYBy(y_Move)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            postAnim(goti, view);
                        }
                    });
        }
    }

    /**
     * Repeats steps until chaalCounter reaches chaal; a roll of 3 runs furtherAnimation three
     * times. At the end, a capture or a finished piece gives the home another roll. Because that
     * repeat already uses up the turn, a six's own bonus is banked in extraChaal, and checkChaal
     * spends it later.
     */
    public void postAnim(byte goti, View view) {
        Log.d("PostAnim", "started");
        if (++chaalCounter < chaal) {
            furtherAnimation(goti, view);
        } else {
            if (checkKill(getLocation(goti), goti)) {
                chaalCounter = 0;
                if (chaal == 6) {
                    extraChaal++;
                    repeatChaal(getHome(goti));
                } else
                    repeatChaal(getHome(goti));
            } else {
                chaalCounter = 0;
                checkChaal(goti);
            }
        }
    }

    /**
     * Settles where goti has landed. It returns true after a capture or when a piece reaches 57,
     * and false on a safe square or when no lone opponent stands there.
     */
    public boolean checkKill(byte location, byte goti) {
        byte home = getHome(goti);
        Log.d("Check killing", "started");
        // On a safe square nothing is captured; makeSmall lets any opponents there share the cell.
        if ((location == 1) || (location == 14) || (location == 27) || (location == 40) || (location == 9) || (location == 22) || (location == 35) || (location == 48)) {
            makeSmall(goti);
            return false;
        } else if (positions[goti] == 57) {
            hommesound();
            victory[goti] = true;

            // All four pieces finished: the home's standing is recorded and its crown shown. Red
            // finishing first in modes 0 or 2 gets showWin; red finishing later in those modes
            // gets WinSummary(1); any other finish shows the standings with WinSummary(7).
            if ((positions[home * 4] == 57) && (positions[home * 4 + 1] == 57) && (positions[home * 4 + 2] == 57) && (positions[home * 4 + 3] == 57)) {
                standings[winstanding] = home;
                showwincrown(home, ++winstanding);
                if (((home == 0) && (winstanding == 1)) && ((typeGame == 0) || (typeGame == 2))) {
                    showWin();
                } else {
                    if (((home == 0) && ((typeGame == 0) || (typeGame == 2))))
                        WinSummary((byte) 1);
                    else
                        WinSummary((byte) 7);
                }
            } else
                showGotiHome();
            return true;
        } else {
            // Counts the pieces on this square by colour, including the mover's own.
            byte count[] = {0, 0, 0, 0};
            for (byte i = 0; i < NO_OF_PLAYERS * 4; i++) {
                if (poboard[i] == location) {
                    if (i < 4)
                        ++count[0];
                    else if (i < 8)
                        ++count[1];
                    else if (i < 12)
                        ++count[2];
                    else
                        ++count[3];
                }
            }
            byte sum_players = 0;

            // The first colour in index order, other than the mover's, with exactly one piece here
            // loses it to its yard, and the method returns at once. Two or more pieces of one
            // colour form a block that cannot be captured.
            for (byte i = 0; i < 4; i++) {
                if ((count[i] == 1) && (i != home)) {
                    if (poboard[i * 4] == location) {
                        setPos((byte) -2, (byte) (i * 4));
                        moveToKill((byte) (i * 4));
                    } else if (poboard[i * 4 + 1] == location) {
                        setPos((byte) -2, (byte) (i * 4 + 1));
                        moveToKill((byte) (i * 4 + 1));
                    } else if (poboard[i * 4 + 2] == location) {
                        setPos((byte) -2, (byte) (i * 4 + 2));
                        moveToKill((byte) (i * 4 + 2));
                    } else if (poboard[i * 4 + 3] == location) {
                        setPos((byte) -2, (byte) (i * 4 + 3));
                        moveToKill((byte) (i * 4 + 3));
                    }
                    return true;
                } else if (i != home) {
                    sum_players += count[i];
                }
            }

            // Only blocks of other colours remain, so the mover shrinks to share the square with
            // them.
            if (sum_players > 0) {
                Log.d("starting make small", "apna" + String.valueOf(sum_players));
                makeSmall(goti);
            }
        }
        return false;
    }

    /**
     * Sends captured piece goti back to its own yard slot, the same slot setGame first gave it,
     * and then disables every dice and piece.
     */
    private void moveToKill(byte goti) {
        Log.d("Move to killing", "started");
        byte home = getHome(goti);
        killsound();
        ImageView iv = findViewById(
                pieces[home][goti % 4]
        );

        float x = 0f, y = 0f;
        switch (goti) {
            case 0:
                x = (float) x1;
                y = (float) y3;
                break;
            case 1:
                x = (float) x2;
                y = (float) y3;
                break;
            case 2:
                x = (float) x1;
                y = (float) y4;
                break;
            case 3:
                x = (float) x2;
                y = (float) y4;
                break;
            case 4:
                x = (float) x3;
                y = (float) y1;
                break;
            case 5:
                x = (float) x4;
                y = (float) y1;
                break;
            case 6:
                x = (float) x3;
                y = (float) y2;
                break;
            case 7:
                x = (float) x4;
                y = (float) y2;
                break;
            case 9:
                x = (float) x2;
                y = (float) y1;
                break;
            case 10:
                x = (float) x1;
                y = (float) y2;
                break;
            case 11:
                x = (float) x2;
                y = (float) y2;
                break;
            case 12:
                x = (float) x3;
                y = (float) y3;
                break;
            case 13:
                x = (float) x4;
                y = (float) y3;
                break;
            case 14:
                x = (float) x3;
                y = (float) y4;
                break;
            case 15:
                x = (float) x4;
                y = (float) y4;
                break;
            case 8:
            default:
                x = (float) x1;
                y = (float) y1;
                break;
        }

        // The difference from the view's current x and y turns the absolute slot into the relative
        // translation that animate() takes.
        float xA = x - iv.getX();
        float yA = y - iv.getY();

        iv.animate()
                .translationXBy(xA)
                .translationYBy(yA);

        Log.d("X,Y", String.valueOf(xA) + String.valueOf(yA));
        Log.d("Request Layout", "Move to killing");
        disableAll();
    }

    /**
     * Maps a piece view to its index 0 to 15; r1 and any unknown view give 0.
     */
    public byte getGoti(View v) {
        Log.d("getGoti", "started");
        switch (v.getId()) {
            case R.id.r2:
                return 1;
            case R.id.r3:
                return 2;
            case R.id.r4:
                return 3;
            case R.id.y1:
                return 4;
            case R.id.y2:
                return 5;
            case R.id.y3:
                return 6;
            case R.id.y4:
                return 7;
            case R.id.g1:
                return 8;
            case R.id.g2:
                return 9;
            case R.id.g3:
                return 10;
            case R.id.g4:
                return 11;
            case R.id.b1:
                return 12;
            case R.id.b2:
                return 13;
            case R.id.b3:
                return 14;
            case R.id.b4:
                return 15;
        }
        return 0;
    }

    /**
     * Undoes makeSmall for goti: full scale, and the opposite of that colour's offset. Example:
     * red was moved by (−gap / 6, +gap / 6), so here it moves by (+gap / 6, −gap / 6). With
     * animate set, the end of the move checks whether a single shrunk piece is left.
     */
    public void enlarge(byte goti, boolean animate) {
        if ((goti >= 16) | (goti < 0)) return;
        float trans = 0f, trans1 = 0f;
        ImageView iv;
        if (gotism[goti]) {
            gotism[goti] = false;
            trans = gap / 6;
            if (goti < 4) {
                trans1 = -trans;
                iv = (ImageView) findViewById(piecesRED[goti % 4]);
            } else if (goti < 8) {
                trans1 = trans;
                trans = -trans;
                iv = (ImageView) findViewById(piecesYELLOW[goti % 4]);
            } else if (goti < 12) {
                trans1 = trans;
                iv = (ImageView) findViewById(piecesGREEN[goti % 4]);
            } else {
                trans = -trans;
                trans1 = trans;
                iv = (ImageView) findViewById(piecesBLUE[goti % 4]);
            }
            iv.setScaleX(1);
            iv.setScaleY(1);
            if (animate)
                iv.animate()
                        .translationXBy(trans)
                        .translationYBy(trans1)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                checkforothertoenlarge();
                            }
                        });
            else
                iv.animate()
                        .translationXBy(trans)
                        .translationYBy(trans1);

        }
    }

    /**
     * If exactly one piece on the whole board is still marked small, nothing shares its square any
     * longer, so it is restored without chaining a further check.
     */
    public void checkforothertoenlarge() {
        byte check_count = 0, check_pos = -1;
        for (byte i = 0; i < NO_OF_PLAYERS * 4; i++) {
            if (gotism[i]) {
                ++check_count;
                check_pos = i;
                if (check_count > 1) break;
            }
        }
        if (check_count == 1)
            enlarge(check_pos, false);
    }

    /**
     * Maps a piece's board square to a 1..15 column, and getYY maps it to a row; the four end
     * squares (57, 63, 69, 75) are the centre cells beside the home columns. Unknown squares
     * return −1.
     */
    public byte getXX(byte p) {

        // Example: square 0 is column 7 and row 15 (getYY), and square 57, red's finishing cell,
        // is column 8 and row 9.
        int x_loc = poboard[p];
        byte XX;

        if ((x_loc == 11) || (x_loc == 12) || (x_loc == 13))
            XX = 1;
        else if ((x_loc == 10) || (x_loc == 58) || (x_loc == 14))
            XX = 2;
        else if ((x_loc == 9) || (x_loc == 59) || (x_loc == 15))
            XX = 3;
        else if ((x_loc == 8) || (x_loc == 60) || (x_loc == 16))
            XX = 4;
        else if ((x_loc == 7) || (x_loc == 61) || (x_loc == 17))
            XX = 5;
        else if ((x_loc == 6) || (x_loc == 62) || (x_loc == 18))
            XX = 6;
        else if (((x_loc >= 0) && (x_loc < 6)) || ((x_loc > 18) && (x_loc <= 24)) || (x_loc == 63))
            XX = 7;
        else if (((x_loc >= 51) && (x_loc <= 57)) || ((x_loc >= 64) && (x_loc <= 69)) || (x_loc == 25))
            XX = 8;
        else if (((x_loc >= 45) && (x_loc <= 50)) || ((x_loc >= 26) && (x_loc <= 31)) || (x_loc == 75))
            XX = 9;
        else if ((x_loc == 32) || (x_loc == 74) || (x_loc == 44))
            XX = 10;
        else if ((x_loc == 33) || (x_loc == 73) || (x_loc == 43))
            XX = 11;
        else if ((x_loc == 34) || (x_loc == 72) || (x_loc == 42))
            XX = 12;
        else if ((x_loc == 35) || (x_loc == 71) || (x_loc == 41))
            XX = 13;
        else if ((x_loc == 36) || (x_loc == 70) || (x_loc == 40))
            XX = 14;
        else if ((x_loc >= 37) && (x_loc <= 39))
            XX = 15;
        else
            XX = -1;

        return XX;
    }

    public byte getYY(byte p) {

        int y_loc = poboard[p];
        byte YY;

        if ((y_loc == 24) || (y_loc == 25) || (y_loc == 26))
            YY = 1;
        else if ((y_loc == 23) || (y_loc == 64) || (y_loc == 27))
            YY = 2;
        else if ((y_loc == 22) || (y_loc == 65) || (y_loc == 28))
            YY = 3;
        else if ((y_loc == 21) || (y_loc == 66) || (y_loc == 29))
            YY = 4;
        else if ((y_loc == 20) || (y_loc == 67) || (y_loc == 30))
            YY = 5;
        else if ((y_loc == 19) || (y_loc == 68) || (y_loc == 31))
            YY = 6;
        else if (((y_loc >= 13) && (y_loc < 19)) || ((y_loc > 31) && (y_loc <= 37)) || (y_loc == 69))
            YY = 7;
        else if (((y_loc >= 58) && (y_loc <= 63)) || ((y_loc >= 70) && (y_loc <= 75)) || (y_loc == 12) || (y_loc == 38))
            YY = 8;
        else if (((y_loc >= 6) && (y_loc <= 11)) || ((y_loc >= 39) && (y_loc <= 44)) || (y_loc == 57))
            YY = 9;
        else if ((y_loc == 5) || (y_loc == 56) || (y_loc == 45))
            YY = 10;
        else if ((y_loc == 4) || (y_loc == 55) || (y_loc == 46))
            YY = 11;
        else if ((y_loc == 3) || (y_loc == 54) || (y_loc == 47))
            YY = 12;
        else if ((y_loc == 2) || (y_loc == 53) || (y_loc == 48))
            YY = 13;
        else if ((y_loc == 1) || (y_loc == 52) || (y_loc == 49))
            YY = 14;
        else if ((y_loc == 0) || (y_loc == 51) || (y_loc == 50))
            YY = 15;
        else
            YY = -1;

        return YY;
    }

    /**
     * Locks every dice and piece and hides the hint circles, so nothing can be tapped while a
     * piece is being sent home or brought out.
     */
    private void disableAll() {
        Log.d("disable all", "started");
        disableHome((byte) 0, 'd');
        disableHome((byte) 0, 'p');
        disableHome((byte) 1, 'd');
        disableHome((byte) 1, 'p');
        disableHome((byte) 2, 'd');
        disableHome((byte) 2, 'p');
        disableHome((byte) 3, 'd');
        disableHome((byte) 3, 'p');
    }

    /**
     * −2 sends the piece to its yard: step −1, and the table's −2 as its square. Any other value
     * advances the step by that amount and looks the square up in the colour table. Example: red
     * at step 10 plus 1 reads RED[11], square 11.
     */
    public void setPos(byte value, byte piece) {
        Log.d("SetPOS", "started");
        if (value == -2) {
            positions[piece] = -1;
            if (piece < 4)
                poboard[piece] = RED[0];
            else if (piece < 8)
                poboard[piece] = YELLOW[0];
            else if (piece < 12)
                poboard[piece] = GREEN[0];
            else
                poboard[piece] = BLUE[0];
        } else {
            positions[piece] += value;
            if (piece < 4)
                poboard[piece] = RED[positions[piece]];
            else if (piece < 8)
                poboard[piece] = YELLOW[positions[piece]];
            else if (piece < 12)
                poboard[piece] = GREEN[positions[piece]];
            else
                poboard[piece] = BLUE[positions[piece]];
        }
    }

    /**
     * If any opponent shares goti's square, goti and every piece there not yet marked are shrunk
     * to half size. Each colour is offset a sixth of a cell toward its own yard's corner (red left
     * and down, yellow right and up, green left and up, blue right and down), so all stay visible.
     */
    public void makeSmall(byte goti) {

        byte home = getHome(goti);
        byte location = getLocation(goti);
        boolean check = false;

        for (byte i = 0; i < NO_OF_PLAYERS; i++)
            if (i != home) {
                if ((getLocation((byte) (i * 4)) == location)
                        || (getLocation((byte) (i * 4 + 1)) == location)
                        || (getLocation((byte) (i * 4 + 2)) == location)) {
                    check = true;
                    break;
                } else if (getLocation((byte) (i * 4 + 3)) == location) {
                    check = true;
                    break;
                }
            }

        if (check) {
            // goti is marked before the loop, and the i == goti test still shrinks it.
            gotism[goti] = true;
            for (byte i = 0; i < NO_OF_PLAYERS * 4; i++)
                if (getLocation(i) == location)
                    if (!gotism[i] | (i == goti)) {
                        gotism[i] = true;
                        ImageView iv = null;
                        if (i < 4) {
                            iv = (ImageView) findViewById(piecesRED[i]);
                            iv.setScaleX(.5f);
                            iv.setScaleY(.5f);
                            iv.animate()
                                    .translationXBy(-gap / 6)
                                    .translationYBy(gap / 6);
                        } else if (i < 8) {
                            iv = (ImageView) findViewById(piecesYELLOW[i % 4]);
                            iv.setScaleX(.5f);
                            iv.setScaleY(.5f);
                            iv.animate()
                                    .translationXBy(gap / 6)
                                    .translationYBy(-gap / 6);
                        } else if (i < 12) {
                            iv = (ImageView) findViewById(piecesGREEN[i % 4]);
                            iv.setScaleX(.5f);
                            iv.setScaleY(.5f);
                            iv.animate()
                                    .translationXBy(-gap / 6)
                                    .translationYBy(-gap / 6);
                        } else {
                            iv = (ImageView) findViewById(piecesBLUE[i % 4]);
                            iv.setScaleX(.5f);
                            iv.setScaleY(.5f);
                            iv.animate()
                                    .translationXBy(gap / 6)
                                    .translationYBy(gap / 6);
                        }

                    }
        }
    }

    /**
     * Decides whether goti is safe now (value −1) or after the roll (any other value). It is safe
     * if another piece of its own colour is on that square, or the square is one of the eight safe
     * squares or above 51.
     */
    public boolean check_safe(byte goti, byte value) {
        byte home = getHome(goti);
        byte location;
        if (value == -1)
            location = getLocation(goti);
        else
            location = getLocationAfterChaal(goti);

        for (byte i = 0; i < 4; i++) {
            byte goti2 = (byte) (home * 4 + i);
            if (goti2 == goti) continue;
            else if (location == getLocation(goti2)) {
                return true;
            }
        }

        return (location == 1) || (location == 14) || (location == 27)
                || (location == 40) || (location == 9) || (location == 22)
                || (location == 35) || (location == 48)
                || (location > 51);

    }

    /**
     * Counts distinct opponent squares on the ring within six squares behind goti's square, now
     * (−1) or after the roll. It is 0 on a safe square or above 51. Example: at square 20,
     * opponents on 15 and 15 count once; one on 10 is too far.
     */
    public byte vincinity(byte goti, byte value) {
        byte home = getHome(goti);
        byte location;
        if (value == -1)
            location = getLocation(goti);
        else
            location = getLocationAfterChaal(goti);

        byte no_vin = 0;
        for (byte i = 0; i < NO_OF_PLAYERS; i++)
            if (i == home) continue;
            else if ((location == 1) || (location == 14) || (location == 27)
                    || (location == 40) || (location == 9) || (location == 22)
                    || (location == 35) || (location == 48)
                    || (location > 51)) break;
            else {
                no_vin += unique(i, location);
            }

        return no_vin;
    }

    /**
     * Copies that seat's four squares so removeDuplicates can count them.
     */
    public byte unique(byte pl, byte location) {
        byte[] arr = new byte[4];
        System.arraycopy(poboard, pl * 4, arr, 0, 4);
        return removeDuplicates(arr, location);
    }

    /**
     * Counts distinct squares in arr that are at most 51 and lie from location − 6 to location −
     * 1.
     */
    public static byte removeDuplicates(byte[] arr, byte location) {

        byte[] temp = new byte[arr.length];

        byte c = 0;
        for (byte i = 0; i < arr.length; i++)
            if (arr[i] <= 51)
                if (!isExists(temp, arr[i]))
                    if ((arr[i] < location) && (arr[i] > (location - 7))) {
                        temp[c++] = arr[i];
                    }
        return c;
    }

    private static boolean isExists(byte[] arr, byte num) {
        for (byte i = 0; i < arr.length; i++)
            if (arr[i] == num)
                return true;
        return false;
    }

    /**
     * Plays the bounce and win sound and credits three times the bet, saving the coins at once.
     * Five seconds later it opens the first-place summary.
     */
    public void showWin() {
        ImageView iv = (ImageView) findViewById(R.id.towin);
        iv.setImageResource(R.drawable.congratsfinal);
        Animation animBounce = AnimationUtils.loadAnimation(this, R.anim.congratbounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animBounce.setInterpolator(interpolator);
        iv.startAnimation(animBounce);
        winsound();

        coins += bets[betindex] * 3;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", coins).apply();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView iv = (ImageView) findViewById(R.id.towin);
                iv.setImageDrawable(null);
                WinSummary((byte) 0);
            }
        }, 5000);
    }

    /**
     * finish 0 shows the first-place prize already credited by showWin. finish 1 credits and shows
     * one bet. Any other value lists standings, with "to be decided" for open places. The confirm
     * button leaves the game after a red result or once three homes have finished; otherwise it
     * only dismisses the popup and play goes on.
     */
    public void WinSummary(final byte finish) {
        final ImageView iv = findViewById(R.id.towin);
        iv.setAlpha(.7f);
        iv.setImageResource(R.drawable.topback);
        final View parentview = findViewById(R.id.boardlayout);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View outsideview = layoutInflater.inflate(R.layout.winsummary, null);

        final PopupWindow popupWindow = new PopupWindow(outsideview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        MyTextView2 result = (MyTextView2) outsideview.findViewById(R.id.wintext);
        if (finish == 0)
            result.setText(getString(R.string.win1st, String.valueOf(bets[betindex] * 3)));
        else if (finish == 1) {
            coins += bets[betindex];
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", coins).apply();
            result.setText(getString(R.string.win2nd, String.valueOf(bets[betindex])));
            winsound();
        } else {
            if (winstanding > 2)
                result.setText(getString(R.string.standwin, playersName[standings[0]], playersName[standings[1]], playersName[standings[2]]));
            if (winstanding == 2)
                result.setText(getString(R.string.standwin, playersName[standings[0]], playersName[standings[1]], "to be decided"));
            if (winstanding == 1)
                result.setText(getString(R.string.standwin, playersName[standings[0]], "to be decided", "to be decided"));
        }

        ((ImageButton) outsideview.findViewById(R.id.sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv.setAlpha(1.0f);
                iv.setImageDrawable(null);
                popupWindow.dismiss();
                if (finish <= 1)
                    close();
                if (winstanding >= 3) {
                    close();
                }
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.bouncestyle);
        popupWindow.showAtLocation(parentview, Gravity.TOP, 0, 0);
    }

    /**
     * Resets the board state and sets progress to null so no later steps are scheduled, then saves
     * notes. It finishes the task's activities, releases the timer and sounds through onDestroy,
     * and opens Board_Game with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void close() {
        Intent intent = new Intent(getApplicationContext(), Board_Game.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        winstanding = 0;
        for (byte g = 0; g < NO_OF_PLAYERS * 4; g++) {
            standings[g / 4] = 0;
            victory[g] = false;
            positions[g] = -1;
        }
        progress = null;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Notes", notes).apply();
        finishAffinity();
        onDestroy();
        startActivity(intent);
    }

    /**
     * Shows a one-second celebration when a single piece reaches 57 without completing its home.
     */
    public void showGotiHome() {
        ImageView iv = (ImageView) findViewById(R.id.towin);
        iv.setImageResource(R.drawable.celebration);
        Animation animBounce = AnimationUtils.loadAnimation(this, R.anim.congratbounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animBounce.setInterpolator(interpolator);
        iv.startAnimation(animBounce);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView iv = (ImageView) findViewById(R.id.towin);
                iv.setImageDrawable(null);
            }
        }, 1000);
    }

    /**
     * Saves and shows the notes count after powers have spent some.
     */
    public void updateNotes() {
        Log.d("updateMoney", "inside");
        TextView mynotes = (TextView) findViewById(R.id.textbuymoney);
        Log.d("coins", String.valueOf(notes));
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Notes", notes).apply();
        mynotes.setText(String.valueOf(notes));
    }

    public void nullAllPowers() {
        for (byte i=0;i<10;i++)
            powers[i] = false;
    }

    /**
     * Places a blinking circle for each piece marked in Moveable. A yard piece gets it on its yard
     * slot, 15 px lower; a board piece gets it on its cell from getXX and getYY. Example: XX 7
     * with gap 40 gives dx = 240.
     */
    public void showCircleAtLocation(byte pl, boolean[] Moveable) {
        int[] values = new int[]{R.id.circ1, R.id.circ2, R.id.circ3, R.id.circ4};
        for (byte k = 0; k < 4; k++) {
            if ((Moveable[k]) && (positions[pl * 4 + k] == -1)) {
                Log.d("Show Circle", "athome");
                final ImageView iv = findViewById(values[k]);
                float aX = startingX((byte) (pl * 4 + k));
                float aY = startingY((byte) (pl * 4 + k));
                aY += 15;
                iv.getLayoutParams().height = gap;
                iv.getLayoutParams().width = gap;
                iv.requestLayout();
                iv.animate()
                        .translationX(aX)
                        .translationY(aY)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                iv.setVisibility(View.VISIBLE);
                            }
                        });
                if (!isFinishing())
                    Glide.with(this)
                            .asGif()
                            .load(R.drawable.circle)
                            .into(iv);

                continue;
            }
            if (Moveable[k]) {
                int index = pl * 4 + k;
                byte XX = getXX((byte) index);
                byte YY = getYY((byte) index);
                int dx = (XX - 1) * gap;
                int dy = (YY - 1) * gap + pos_top;
                final ImageView iv = findViewById(values[k]);
                iv.animate()
                        .translationX(dx)
                        .translationY(dy)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                iv.setVisibility(View.VISIBLE);
                            }
                        });
                if (!isFinishing())
                    Glide.with(this)
                            .asGif()
                            .load(R.drawable.circle)
                            .into(iv);
            }
        }
    }

    /**
     * Returns the yard slot x of a piece index, the same mapping as moveToKill, shifted by
     * pawnwidth / 2 − gap / 2 so a one-cell circle is centred on the pawn.
     */
    private float startingX(byte piece) {
        double x = ((piece == 0) ? (x1) :
                ((piece == 1) ? (x2) :
                        ((piece == 2) ? x1 :
                                ((piece == 3) ? x2 :
                                        ((piece == 4) ? x3 :
                                                ((piece == 5) ? x4 :
                                                        ((piece == 6) ? x3 :
                                                        ((piece == 7) ? x4 :
                                                            ((piece == 8) ? x1 :
                                                                ((piece == 9) ? x2 :
                                                                    ((piece == 10) ? x1 :
                                                                        ((piece == 11) ? x2 :
                                                                                ((piece == 12) ? x3 :
                                                                                        ((piece == 13) ? x4 :
                                                                                                ((piece == 14) ? x3 :
                                                                                                        ((piece == 15) ? x4 : x1))))))))))))))));
        x += pawnwidth / 2 - gap / 2;
        return (float) x;
    }

    /**
     * Returns the yard slot y of a piece index, plus pawnheight − gap, the vertical counterpart of
     * startingX.
     */
    private float startingY(byte piece) {
        double y = ((piece == 0) ? (y3) :
                ((piece == 1) ? (y3) :
                        ((piece == 2) ? y4 :
                                ((piece == 3) ? y4 :
                                        ((piece == 4) ? y1 :
                                                ((piece == 5) ? y1 :
                                                        ((piece == 6) ? y2 :
                                                        ((piece == 7) ? y2 :
                                                                ((piece == 8) ? y1 :
                                                                        ((piece == 9) ? y1 :
                                                                                ((piece == 10) ? y2 :
                                                                                        ((piece == 11) ? y2 :
                                                                                                ((piece == 12) ? y3 :
                                                                                                        ((piece == 13) ? y3 :
                                                                                                                ((piece == 14) ? y4 :
                                                                                                                        ((piece == 15) ? y4 : y1))))))))))))))));
        y += (pawnheight - gap);
        return (float) y;
    }

    /**
     * Reads the game set-up from the launching intent: seat ("myp"), mode ("gt"), player count
     * ("nop"), names ("iname") and, in mode 2, "betIndex". poboard and victory are sized to the
     * player count, and each piece's yard square comes from HOME. The avatar, coins and notes come
     * from preferences.
     */
    public void setTypeGame(Bundle bundle) {

        mypl = bundle.getByte("myp");
        typeGame = bundle.getByte("gt");
        NO_OF_PLAYERS = bundle.getByte("nop");
        poboard = new byte[NO_OF_PLAYERS * 4];
        victory = new boolean[NO_OF_PLAYERS * 4];
        playersName = bundle.getStringArray("iname");

        if (typeGame == 2) {
            betindex = bundle.getByte("betIndex");
        }

        int avatar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Avatar", 0);
        ((ImageView) findViewById(R.id.avatr)).setImageResource(avatarsViews[avatar]);
        coins = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("Coins", coins);
        notes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Notes", notes);

        updateMyMoney(coins, notes);

        for (byte k = 1; k <= (NO_OF_PLAYERS * 4); k++) {
            poboard[k - 1] = HOME[k - 1];
            victory[k - 1] = false;
        }

        for (byte l = 0; l < 16; l++)
            positions[l] = -1;

        if (typeGame == 2) {
            // In mode 2 each opponent seat gets a different random name and picture: r1 is redrawn
            // until it differs from n1, and r2 until it differs from both. Three players fill
            // dp[0] and dp[1].
            int[] dp = new int[NO_OF_PLAYERS - 1];
            Random r = new Random();
            int n1 = r.nextInt(45);
            if (n1 == 45)
                n1--;
            playersName[1] = pNames[n1];
            dp[0] = pDPs[n1];

            if (NO_OF_PLAYERS > 2) {
                int r1 = n1;
                while (r1 == n1)
                    r1 = r.nextInt(45);
                playersName[2] = pNames[r1];
                dp[1] = pDPs[r1];
                if (NO_OF_PLAYERS > 3) {
                    int r2 = n1;
                    while ((r2 == n1) || (r2 == r1))
                        r2 = r.nextInt(45);
                    playersName[3] = pNames[r2];
                    dp[2] = pDPs[r2];
                }
            }
            ((ImageView) findViewById(R.id.avaty)).setImageResource(dp[0]);
            if (NO_OF_PLAYERS >= 3)
                ((ImageView) findViewById(R.id.avatg)).setImageResource(dp[1]);
            if (NO_OF_PLAYERS == 4)
                ((ImageView) findViewById(R.id.avatb)).setImageResource(dp[2]);
        }

        setGame(mypl, typeGame);
    }

    /**
     * Modes 0 and 2 rotate the board for the user's seat and label each home. With mypl above 3
     * red and yellow share name 0 and green and blue name 1, and grouplay lets yellow roll by
     * hand. Mode 1 only labels the homes.
     */
    public void setGame(byte mypl, byte game) {

        switch (game) {
            case 0:
            case 2:
                switchPl(mypl);
                ((TextView) findViewById(R.id.redName)).setText(playersName[0]);
                ((TextView) findViewById(R.id.yellowName)).setText(playersName[1]);
                if (NO_OF_PLAYERS >= 3)
                    ((TextView) findViewById(R.id.greenName)).setText(playersName[2]);
                if (NO_OF_PLAYERS == 4)
                    ((TextView) findViewById(R.id.blueName)).setText(playersName[3]);
                if (mypl > 3) {
                    grouplay = true;
                    ((TextView) findViewById(R.id.redName)).setText(playersName[0]);
                    ((TextView) findViewById(R.id.yellowName)).setText(playersName[0]);
                    ((TextView) findViewById(R.id.greenName)).setText(playersName[1]);
                    ((TextView) findViewById(R.id.blueName)).setText(playersName[1]);
                }

                break;
            case 1:
                ((TextView) findViewById(R.id.redName)).setText(playersName[0]);
                ((TextView) findViewById(R.id.yellowName)).setText(playersName[1]);
                if (NO_OF_PLAYERS >= 3)
                    ((TextView) findViewById(R.id.greenName)).setText(playersName[2]);
                if (NO_OF_PLAYERS == 4)
                    ((TextView) findViewById(R.id.blueName)).setText(playersName[3]);
                break;
        }
    }

    /**
     * Rotates the board image and swaps the pawn images so the user's colour is drawn at red's
     * position. Piece ids, paths and turn logic stay as they are; seats 0, 4 and 6 leave the board
     * unrotated.
     */
    public void switchPl(int p) {

        switch (p) {
            case 2:
                ((ImageView) findViewById(R.id.board_base)).setRotation(270);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesRED[i])).setImageResource(R.drawable.pawn_green1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesBLUE[i])).setImageResource(R.drawable.pawn_red1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesYELLOW[i])).setImageResource(R.drawable.pawn_blue1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesGREEN[i])).setImageResource(R.drawable.pawn_yellow1);

                break;
            case 3:
            case 5:
            case 7:
                ((ImageView) findViewById(R.id.board_base)).setRotation(90);

                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesRED[i])).setImageResource(R.drawable.pawn_blue1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesBLUE[i])).setImageResource(R.drawable.pawn_yellow1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesYELLOW[i])).setImageResource(R.drawable.pawn_green1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesGREEN[i])).setImageResource(R.drawable.pawn_red1);

                break;
            case 1:
                ((ImageView) findViewById(R.id.board_base)).setRotation(180);

                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesRED[i])).setImageResource(R.drawable.pawn_yellow1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesBLUE[i])).setImageResource(R.drawable.pawn_green1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesYELLOW[i])).setImageResource(R.drawable.pawn_red1);
                for (byte i = 0; i < 4; i++)
                    ((ImageView) findViewById(piecesGREEN[i])).setImageResource(R.drawable.pawn_blue1);

                break;
        }
    }

    /**
     * Shows coins with digit grouping (1500000 reads "1,500,000") and notes as a plain number.
     */
    public void updateMyMoney(long playerCoins, int notes) {

        String pcoins = new DecimalFormat("#,###,###").format(playerCoins);

        Log.d("updateMoney", "inside");
        TextView mycoins = (TextView) findViewById(R.id.textbuycoin);
        Log.d("coins", pcoins);
        mycoins.setText(pcoins);

        TextView mynotes = (TextView) findViewById(R.id.textbuymoney);
        Log.d("notes", String.valueOf(notes));
        mynotes.setText(String.valueOf(notes));
    }

    /**
     * The volume keys change the music stream and show the system volume panel. A first,
     * non-repeated back press opens the leave-game confirmation. Other keys go unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    @Override
    public void onBackPressed() {
        areyousureFunc();
    }

    public void onClick(View parentview) {
        areyousureFunc();
    }

    /**
     * A centred confirmation popup; confirming calls close() and cancelling only dismisses it.
     */
    public void areyousureFunc() {
        View parentview = findViewById(R.id.boardlayout);
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View outsideview = layoutInflater.inflate(R.layout.areyousure, null);

        final PopupWindow popupWindow = new PopupWindow(outsideview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        ImageButton btnok = (ImageButton) outsideview
                .findViewById(R.id.sure);
        ImageButton btncancel = (ImageButton) outsideview
                .findViewById(R.id.canc);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                close();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.rtolstyle);

        popupWindow.showAtLocation(parentview, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows mode, player count, entry and prize. Mode 2 shows the bet and three times the bet; the
     * other modes show an entry of 200 and no prize.
     */
    public void infoFun() {
        View parentview = findViewById(R.id.boardlayout);
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View outsideview = layoutInflater.inflate(R.layout.infoview, null);

        final PopupWindow popupWindow = new PopupWindow(outsideview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        ((ImageButton) outsideview.findViewById(R.id.dismissinfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView gameMode = outsideview.findViewById(R.id.gameMode);
        TextView noPlayers = outsideview.findViewById(R.id.noPlayers);
        TextView entree = outsideview.findViewById(R.id.entreeF);
        TextView winA = outsideview.findViewById(R.id.winA);

        switch (typeGame) {
            case 2:
                gameMode.setText(getString(R.string.online));
                noPlayers.setText(String.valueOf(NO_OF_PLAYERS));
                entree.setText(String.valueOf(bets[betindex]));
                winA.setText(String.valueOf(3 * bets[betindex]));
                break;
            case 1:
                gameMode.setText(getString(R.string.offline));
                noPlayers.setText(String.valueOf(NO_OF_PLAYERS));
                entree.setText("200");
                winA.setText(getString(R.string.n_a));
                break;
            case 0:
                gameMode.setText(getString(R.string.computer));
                noPlayers.setText(String.valueOf(NO_OF_PLAYERS));
                entree.setText("200");
                winA.setText(getString(R.string.n_a));
                break;
        }

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.rtolstyle);
        popupWindow.showAtLocation(parentview, Gravity.CENTER, 0, 0);
    }

    /**
     * A game in the background plays on, as its turn clock does. Nulling progress stops new
     * delayed steps once the game is finishing or destroyed; onResume creates a fresh Handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseAllRequests();
        if (isFinishing())
            progress = null;
    }

    /**
     * Besides releasing the sounds, it cancels the turn clock and sets progress to null, so
     * nothing scheduled afterwards runs.
     */
    @Override
    public void onDestroy() {
        progress = null;
        myCountDownTimer.cancel();
        diceready = false;
        dice_Roll.release();
        my_Turn.release();
        openat6.release();
        win.release();
        homme.release();
        jump_Pawn.release();
        kill_Pawn.release();
        super.onDestroy();
    }

    /**
     * A new Handler on each resume, so delayed game steps can be scheduled again.
     */
    @Override
    public void onResume() {
        super.onResume();
        progress = new Handler();
    }

    /**
     * Shows a crown in the finishing home's corner for first and second place only; a third or
     * later finish returns at once.
     */
    private void showwincrown(byte playerValue, byte win) {
        if (win > 2)
            return;

        Log.d("winstand", String.valueOf(win));
        ImageView iv;
        if (win == 1) {
            Log.d("crow1", "Selected");
            iv = findViewById(R.id.crow1);
        } else {
            iv = findViewById(R.id.crow2);
        }

        if (playerValue == 0) {
            iv.setX(0);
            iv.setY(pos_top + gap * 9);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
        } else if (playerValue == 1) {
            iv.setY(pos_top);
            iv.setX(gap * 9);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
        } else if (playerValue == 2) {
            iv.setX(0);
            iv.setY(pos_top);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
        } else {
            iv.setX(gap * 9);
            iv.setY(pos_top + gap * 9);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.getLayoutParams().width = gap * 6;
            iv.getLayoutParams().height = gap * 6;
            iv.requestLayout();
        }

        Log.d("gap", String.valueOf(gap));

        iv.setPadding(0, 0, 0, 0);
        iv.setAlpha(1.0f);
        if (!isFinishing()) {
            if (win == 1)
                Glide.with(this)
                        .asDrawable()
                        .load(R.drawable.crown1sm)
                        .into(iv);
            else
                Glide.with(this)
                        .asDrawable()
                        .load(R.drawable.crown2sm)
                        .into(iv);
            Log.d("Gliding", "running");
        }
    }

    /**
     * Squares from which a step moves down; a square also in LEFT or RIGHT gives a diagonal step.
     */
    public boolean DOWN(byte value) {
        return ((value >= 26 && value < 32) || (value == 37) || (value == 38) || (value >= 44 && value < 50) || (value >= 64 && value <= 68));
    }

    /**
     * Squares from which a step moves left, including the 70 to 74 stretch of blue's home column.
     */
    public boolean LEFT(byte value) {
        return ((value >= 39 && value < 45) || (value == 50) || (value == 51) || (value >= 5 && value < 11) || (value >= 70 && value <= 74));
    }

    /**
     * Squares from which a step moves right, including the 58 to 62 stretch of green's home
     * column.
     */
    public boolean RIGHT(byte value) {
        return ((value >= 13 && value < 19) || (value == 24) || (value == 25) || (value >= 31 && value < 37) || (value >= 58 && value <= 62));
    }

    /**
     * Squares from which a step moves up, including the 52 to 56 stretch of red's home column.
     */
    public boolean UP(byte value) {
        return ((value >= 0 && value < 6) || (value == 11) || (value == 12) || (value >= 18 && value < 24) || (value >= 52 && value <= 56));
    }

    /**
     * Indexes 0 to 3 are red, 4 to 7 yellow, 8 to 11 green, and anything from 12 up is blue.
     */
    public byte getHome(byte pl) {
        if (pl < 4)
            return 0;
        else if (pl < 8)
            return 1;
        else if (pl < 12)
            return 2;
        else
            return 3;
    }

    /**
     * Shows the rolled face on a dice, and the notes left after any power it used. A chaal of 0
     * draws a six.
     */
    private class dispDice implements Runnable {
        View view;

        public dispDice(byte home) {
            view = findViewById(dice[home]);
        }

        public dispDice(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            ImageView iv = (ImageView) view;
            iv.setScaleX(1);
            iv.setScaleY(1);
            updateNotes();
            if (chaal > 0)
                iv.setImageResource(
                        drawDice[chaal - 1]
                );
            else if (chaal == 0)
                iv.setImageResource(
                        drawDice[5]
                );
        }
    }

    /**
     * Shows the rolled face, locks the dice, then moves piece toMove through moveV, the same path
     * a tap takes.
     */
    private class moveP implements Runnable {
        View view;
        byte toMove;

        public moveP(View view, byte toMove) {
            this.view = view;
            this.toMove = toMove;
        }

        @Override
        public void run() {
            disableHome(getHome(view), 'd');
            ImageView iv = (ImageView) view;
            if (chaal > 0)
                iv.setImageResource(
                        drawDice[chaal - 1]
                );
            iv = findViewById(pieces[getHome(toMove)][toMove % 4]);
            moveV(iv);
        }
    }

    /**
     * Ends a turn that has no move or has run out of time. It hides the clock and power button,
     * resets the six counter and shows the face. Another 1200 ms later nextTurn runs, on a new
     * main-thread Handler rather than progress.
     */
    private class passTurn implements Runnable {
        View view;

        public passTurn(View view) {
            this.view = view;
        }

        public passTurn(byte home) {
            view = findViewById(dice[home]);
        }

        @Override
        public void run() {
            hidePB();
            disableHome(getHome(view), 'd');
            findViewById(R.id.power_btn).setVisibility(View.INVISIBLE);
            ImageView iv = (ImageView) view;
            diceCounter = 0;
            if (chaal > 0)
                iv.setImageResource(
                        drawDice[chaal - 1]
                );
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextTurn(getHome(view));
                }
            }, 1200);
        }
    }

    /**
     * current is the home whose turn is timed; onFinish passes that home's turn.
     */
    public class MyCountDownTimer extends CountDownTimer {
        byte current;

        MyCountDownTimer(long millisInFuture, long countDownInterval, byte cur) {
            super(millisInFuture, countDownInterval);
            current = cur;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: with 6000 ms left the value is 120, so the bar shows its maximum minus 120
            // and fills as time runs out.
            int progress = (int) (millisUntilFinished / 50);
            progressBar.setProgress(progressBar.getMax() - progress);
        }

        @Override
        public void onFinish() {
            if (progress != null)
                progress.postDelayed(new passTurn(current), 1200);
        }
    }

    /**
     * Shows the rolled face, locks the dice and lets the human tap one of the pieces marked in
     * active.
     */
    private class enableP implements Runnable {
        View view;
        boolean[] active;

        enableP(View v, boolean[] act) {
            view = v;
            active = act;
        }

        @Override
        public void run() {
            disableHome(getHome(view), 'd');
            ImageView iv = (ImageView) view;
            if (chaal > 0)
                iv.setImageResource(
                        drawDice[chaal - 1]
                );
            enableHome(getHome(view), 'p', active);
            Log.d("enablehome", String.valueOf(getHome(view)));
        }
    }

}
