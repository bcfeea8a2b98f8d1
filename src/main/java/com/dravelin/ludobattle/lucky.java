/*
 * Runs a once-a-day prize wheel. The start button checks a per-date flag in the "my_sp"
 * preferences, then picks a random index, plays a sound and spins the LuckyWheel to it. When the
 * wheel reports that it reached the target, the callback turns that index into a coin or note
 * prize. It shows the prize in a toast and a popup, writes the new totals to the default
 * preferences and marks today as used. Coins, notes and the sound setting are loaded once in
 * onCreate.
 */
package com.dravelin.ludobattle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.ludobattle.luckywheel.LuckyWheel;
import com.dravelin.ludobattle.luckywheel.OnLuckyWheelReachTheTarget;
import com.dravelin.ludobattle.luckywheel.WheelItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class lucky extends Activity {
    private LuckyWheel luckyWheel;
    /**
     * Index chosen for the current spin; it is set in the start click and read, then shifted, when
     * the wheel reaches its target, so it only has meaning between those two calls.
     */
    private int result = 0;
    /**
     * Copies of the "Coins" and "Notes" default preferences taken in onCreate; each win adds to
     * them and writes the full total back.
     */
    private long coins = 0;
    private int notes = 0;
    private boolean sound = true;
    private MediaPlayer wheelsound;
    /**
     * Today's date formatted as ddMMMyyyy plus "luck"; it is set on each start press and written
     * as true in onReachTarget, so it must be set before the wheel stops.
     */
    private String dateInStr;

    /**
     * Popup reused as the prize dialog: tv holds its message, its confirm button closes the whole
     * activity and its cancel button only hides the popup.
     */
    PopupWindow popupWindow;
    TextView tv;
    List<WheelItem> wheelItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonus_wheel);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        coins = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("Coins", coins);
        notes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("Notes", notes);
        sound = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("Sound", sound);
        wheelsound = MediaPlayer.create(this, R.raw.wheel);


        // Must run before addWheelItems below, since generateWheelItems fills the wheelItems
        // field.
        generateWheelItems();
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupview1 = layoutInflater.inflate(R.layout.areyousure, null);
        popupWindow = new PopupWindow(popupview1, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        tv = (TextView)popupview1.findViewById(R.id.areyou);
        ImageButton y = (ImageButton) popupview1.findViewById(R.id.sure);
        ImageButton n = (ImageButton) popupview1.findViewById(R.id.canc);

        n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                lucky.this.finish();
            }
        });

        // Focusable and outside-touchable so the popup takes input and a tap outside it can close
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        luckyWheel = (LuckyWheel) findViewById(R.id.lwv);
        luckyWheel.addWheelItems(wheelItems);
        luckyWheel.setTarget(1);

        ImageView cls = (ImageView)findViewById(R.id.cls_luck);
        cls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        luckyWheel.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                SharedPreferences sp = getSharedPreferences("my_sp", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // map the target slice to its prize
                result = result - 1;
                // Shifting down by one and wrapping turns spin index 0..5 into case 5, 0..4: index
                // 0 becomes -1 and wraps to 5 (20 notes), and index 3 becomes 2 (5000 coins).
                if(result < 0)
                    result = 5;
                // Case 3 gives no prize; every other case adds to coins or notes, which are only
                // saved further below.
                switch(result)
                {
                    case 0: Toast.makeText(lucky.this, "You have won 3000 coins", Toast.LENGTH_LONG).show();
                        tv.setText("You have won 3000 coins");
                        coins += 3000;
                        break;
                    case 1: Toast.makeText(lucky.this, "You have won 60 notes", Toast.LENGTH_LONG).show();
                        tv.setText("You have won 60 notes");
                        notes += 60;
                        break;
                    case 2: Toast.makeText(lucky.this, "You have won 5000 coins", Toast.LENGTH_LONG).show();
                        tv.setText("You have won 5000 coins");
                        coins += 5000;
                        break;
                    case 3: Toast.makeText(lucky.this, "Better Luck Next Time", Toast.LENGTH_LONG).show();
                        tv.setText("Better luck next time");
                        break;
                    case 4: Toast.makeText(lucky.this, "You have won 1000 coins", Toast.LENGTH_LONG).show();
                        tv.setText("You have won 1000 coins");
                        coins += 1000;
                        break;
                    case 5: Toast.makeText(lucky.this, "You have won 20 notes", Toast.LENGTH_LONG).show();
                        tv.setText("You have won 20 notes");
                        notes += 20;
                        break;
                }
                // The popup shows the text just put in tv.
                wininwheel();
                // Totals go to the default preferences, while the daily flag goes to the separate
                // "my_sp" file.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("Coins", coins).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("Notes", notes).apply();
                // The flag is written only once the wheel stops, keyed by the dateInStr from the
                // most recent start press.
                edit.putBoolean(dateInStr, true);
                edit.apply();
            }
        });

        Button button = (Button) findViewById(R.id.start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key holds the current date, so the check resets when the calendar day
                // changes.
                SimpleDateFormat df = new SimpleDateFormat("ddMMMyyyy");
                Calendar c = Calendar.getInstance();
                dateInStr = df.format(c.getTime()) + "luck";
                SharedPreferences sp = getSharedPreferences("my_sp", MODE_PRIVATE);

                // A missing key reads as false, so the first press on a new day spins.
                if(sp.getBoolean(dateInStr, false))
                {
                    Toast.makeText(lucky.this, "You have already tried your luck today", Toast.LENGTH_LONG).show();
                }
                else {
                    wheelsound();
                    Random random = new Random();
                    // nextInt(6) gives 0 to 5, one value per wheel item.
                    result = random.nextInt(6);
                    luckyWheel.rotateWheelTo(result);
                }
            }
        });
    }

    /**
     * Builds the six slices in display order, each with a colour, a coins or money icon and a
     * label; the labels show the amounts, with "0" for the empty slice.
     */
    private void generateWheelItems()
    {
        wheelItems = new ArrayList<>();
        wheelItems.add(new WheelItem(Color.parseColor("#00c500"), BitmapFactory.decodeResource(getResources(), R.drawable.coins), "1000"));
        wheelItems.add(new WheelItem(Color.parseColor("#ffc700"), BitmapFactory.decodeResource(getResources(), R.drawable.icon_money), "20"));
        wheelItems.add(new WheelItem(Color.parseColor("#c20000"), BitmapFactory.decodeResource(getResources(), R.drawable.coins), "3000"));
        wheelItems.add(new WheelItem(Color.parseColor("#a700a7"), BitmapFactory.decodeResource(getResources(), R.drawable.icon_money), "60"));
        wheelItems.add(new WheelItem(Color.parseColor("#0082ff"), BitmapFactory.decodeResource(getResources(), R.drawable.coins), "5000"));
        wheelItems.add(new WheelItem(Color.parseColor("#dfffff"), BitmapFactory.decodeResource(getResources(), R.drawable.icon_money), "0"));
    }

    public void wheelsound()
    {
        // The isFinishing check avoids starting playback once the activity is closing and the
        // player is about to be released in onDestroy.
        if (sound && !isFinishing()) {
            wheelsound.start();
            wheelsound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Rewinding to the start lets the same MediaPlayer replay from the beginning
                    // on the next spin.
                    mp.pause();
                    mp.seekTo(0);
                }
            });
        }
    }

    public void wininwheel()
    {
        View anchor = findViewById(R.id.frame);
        // A transparent background lets the popup layout supply its own look; the animation style
        // is set before showAtLocation, which centres the popup over the frame view.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.rtolstyle);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Frees the player created in onCreate; it must not be used after this.
        wheelsound.release();
        super.onDestroy();
    }

}
