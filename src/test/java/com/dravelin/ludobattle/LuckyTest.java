/*
 * Drives the lucky-wheel screen from the menu. It spins once and waits past the spin's length,
 * then works out from the wheel's final rotation which item stopped under the pointer. It checks
 * that only that prize was paid, into Coins or Notes, that a second spin on the same day pays
 * nothing, and that both closing paths finish the screen.
 */
package com.dravelin.ludobattle;

import com.dravelin.ludobattle.luckywheel.LuckyWheel;
import com.dravelin.ludobattle.luckywheel.WheelItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LuckyTest extends AppTest {

    @Test
    public void aSpinPaysTheSliceUnderThePointerOncePerDay() throws Exception {
        Board_Game menu = Robolectric.buildActivity(Board_Game.class).setup().get();
        menu.findViewById(R.id.wheel).performClick();
        lucky screen = Robolectric.buildActivity(lucky.class, nextStarted(menu)).setup().get();
        screen.findViewById(R.id.start).performClick();
        idle(6000);

        // Item k's slice points up, under the pointer, once the wheel has turned by -k * 60.
        LuckyWheel wheel = screen.findViewById(R.id.lwv);
        // The rotation settles at (360 - k * 60) % 360 for six slices. For example, a rotation of
        // 240 gives (360 - 240) / 60 = 2, and 0 gives 360 % 360 / 60 = 0. The rounding absorbs
        // float error.
        int k = Math.round(360 - wheel.getRotation()) % 360 / 60;
        WheelItem prize = AppTest.<List<WheelItem>>field(screen, "wheelItems").get(k);
        int amount = Integer.parseInt(prize.text);
        // These checks expect odd items to pay Notes and even items to pay Coins, starting from
        // 5000 coins and 20 notes.
        boolean notes = k % 2 == 1;
        assertEquals(5000 + (notes ? 0 : amount), prefs().getLong("Coins", 0));
        assertEquals(20 + (notes ? amount : 0), prefs().getInt("Notes", 0));
        assertTrue(popup().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().equalsIgnoreCase(screen.tv.getText().toString()));

        screen.findViewById(R.id.start).performClick();
        idle(6000);
        assertEquals("You have already tried your luck today", ShadowToast.getTextOfLatestToast());
        assertEquals(5000 + (notes ? 0 : amount), prefs().getLong("Coins", 0));
        inPopup(R.id.sure).performClick();
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(lucky.class).setup().get();
        screen.findViewById(R.id.cls_luck).performClick();
        assertTrue(screen.isFinishing());
    }
}
