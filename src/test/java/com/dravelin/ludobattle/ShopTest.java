/*
 * Robolectric tests of the shop screen, reached from the menu's coin balance. They check that
 * billing prices fill the item labels and that coins or notes are credited only for approved
 * purchases. open() drives the menu to start the shop and returns the shop activity; buy() taps
 * one item. Both then idle the main looper so that posted billing answers arrive.
 */
package com.dravelin.ludobattle;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopTest extends AppTest {

    /**
     * Each coin and notes item checked for a price and a click handler.
     */
    private static final int[] ITEMS = {R.id.coin1, R.id.coin2, R.id.coin3, R.id.coin4, R.id.coin5,
            R.id.coin6, R.id.coin7, R.id.coin8, R.id.notes1, R.id.notes2, R.id.notes3, R.id.notes4,
            R.id.notes5, R.id.notes6, R.id.notes7};
    private ActivityController<shop> controller;

    private shop open() {
        Board_Game menu = Robolectric.buildActivity(Board_Game.class).setup().get();
        menu.findViewById(R.id.coinbuy).performClick();
        // Starts the shop with the exact intent the menu fired on the balance tap.
        controller = Robolectric.buildActivity(shop.class, nextStarted(menu)).setup();
        idle(100);
        return controller.get();
    }

    private void buy(int item) {
        controller.get().findViewById(item).performClick();
        idle(100);
    }

    @Test
    public void theStorePricesFillTheItemsAndMakeThemTappable() {
        shop store = open();
        CharSequence coins17k = ((TextView) store.findViewById(R.id.coin2)).getText();
        assertEquals("17K Coins\n$1.99", coins17k.toString());
        RelativeSizeSpan[] enlarged = ((Spanned) coins17k).getSpans(0, coins17k.length(), RelativeSizeSpan.class);
        // The first enlarged span ends at 9, the length of "17K Coins", so it covers the amount
        // line and not the price.
        assertEquals(9, ((Spanned) coins17k).getSpanEnd(enlarged[0]));
        for (int item : ITEMS) {
            assertTrue(((TextView) store.findViewById(item)).getText().toString().contains("$"));
            assertTrue(store.findViewById(item).isClickable());
        }
        store.findViewById(R.id.shopback).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void anUnpaidPurchaseCreditsNothing() {
        open();
        buy(R.id.coin2);
        buy(R.id.notes3);
        // With no approval the purchase flow answers USER_CANCELED, so the starting 5000 coins and
        // 20 notes stay.
        assertEquals(5000, prefs().getLong("Coins", 0));
        assertEquals(20, prefs().getInt("Notes", 0));
    }

    @Test
    public void aCompletedPurchaseCreditsItsAmountOnce() {
        open();
        BillingClient.approvePurchase("coin_17k");
        buy(R.id.coin2);
        // Starting balance 5000 plus 17000 gives 22000.
        assertEquals(22000, prefs().getLong("Coins", 0));
        BillingClient.approvePurchase("notes_700");
        buy(R.id.notes3);
        // 20 plus 700 gives 720.
        assertEquals(720, prefs().getInt("Notes", 0));

        controller.pause().resume();
        idle(100);
        // Opening the shop again must not credit the same purchases a second time.
        open();
        assertEquals(22000, prefs().getLong("Coins", 0));
        assertEquals(720, prefs().getInt("Notes", 0));
    }
}
