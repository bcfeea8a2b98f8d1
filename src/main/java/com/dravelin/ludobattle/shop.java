/*
 * Runs the in-app shop screen: fifteen product labels start disabled, and BillingManager reports
 * back through the inner listener. When billing setup finishes, querySkus fetches product details,
 * writes each price into its label, makes that label clickable and keeps the list in incoming,
 * which onClick searches to start a purchase. Completed purchases are saved to default shared
 * preferences as SKU-to-token pairs and sent for consumption. A successful consumption calls
 * addCoin, which finds the SKU by token and adds a fixed amount to the stored "Coins" or "Notes"
 * balance. Position i in itemres_Id, items and IN_APP_SKUS must all refer to the same product.
 */
package com.dravelin.ludobattle;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelin.ludobattle.billing.BillingConstants;
import com.dravelin.ludobattle.billing.BillingManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import static com.dravelin.ludobattle.billing.BillingConstants.IN_APP_SKUS;
import static com.dravelin.ludobattle.billing.BillingConstants.getSkuList;

/**
 * A single onClick handles both the back image and all fifteen product labels; the label's view id
 * picks the SKU index.
 */
public class shop extends Activity implements View.OnClickListener {
    /**
     * Holds one TextView per product, indexed like IN_APP_SKUS. onCreate fills it and the
     * querySkus callback writes prices into it. Because it is static, every instance of this
     * activity shares one array, and each onCreate overwrites all fifteen entries.
     */
    private static TextView[] items = new TextView[15];
    private final static String TAG = "Ludo Battle Shop";
    public ImageView iv;
    /**
     * Working copy of the "Coins" preference. addCoin reloads it from preferences before adding,
     * so this 0 only matters as the fallback when the key has never been written.
     */
    private long coins = 0;
    /**
     * Working copy of the int "Notes" preference, used the same way as coins: addCoin reloads it,
     * and 0 is the fallback when the key is absent.
     */
    private int note = 0;
    private boolean notes = false;
    /**
     * Created in onCreate and released in onDestroy. Both the listener and the click handler reach
     * it through the outer instance.
     */
    private BillingManager billingManager;
    /**
     * Lets onKeyDown change the music stream volume directly from the volume keys.
     */
    private AudioManager audio;
    /**
     * Product details from the last OK query in querySkus. It stays null until that query
     * succeeds, and product labels remain non-clickable until then.
     */
    private List<SkuDetails> incoming;

    /**
     * Order matters: entries 0 to 7 are the coin labels and 8 to 14 the notes labels, matching
     * IN_APP_SKUS[0..14] and the amounts in addCoin. For example, R.id.notes3 sits at position 10,
     * so it pairs with items[10] and IN_APP_SKUS[10].
     */
    private int[] itemres_Id = {R.id.coin1, R.id.coin2, R.id.coin3, R.id.coin4, R.id.coin5, R.id.coin6
            , R.id.coin7, R.id.coin8, R.id.notes1, R.id.notes2, R.id.notes3, R.id.notes4, R.id.notes5
            , R.id.notes6, R.id.notes7};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);
        // Kept for onKeyDown, which handles the volume keys itself.
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getBoolean("cur");
        }

        // The listener's onBillingClientSetupFinished is where price lookup and the purchase query
        // begin, so nothing billing-related is available yet when onCreate returns.
        billingManager = new BillingManager(this, new myBillingUpdateListener());

        iv = findViewById(R.id.shopback);
        // The back image takes the same path as the hardware back key: onClick calls
        // onBackPressed.
        iv.setOnClickListener(this);

        // Walks all fifteen ids. A byte counter is enough here because the array length is well
        // below 128.
        for (byte i = 0; i < itemres_Id.length; i++) {

            items[i] = findViewById(itemres_Id[i]);
            // setOnClickListener also marks a view clickable, so the setClickable(false) after it
            // must stay in that order. Otherwise labels would accept taps before querySkus has
            // shown a price.
            items[i].setOnClickListener(this);
            items[i].setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every product case below follows the same pattern, using the
        // IN_APP_SKUS index equal to the label's position in itemres_Id.
        switch (v.getId()) {
            case R.id.shopback:
                // Same exit path as the back key, so the billing manager is released the same way.
                onBackPressed();
                break;
            // Scans the fetched details for the SKU at index 0 and starts an INAPP purchase flow
            // with it. An empty list starts nothing. The result arrives later through the
            // listener's onPurchasesUpdated, not here.
            case R.id.coin1:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[0])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 1. Same lookup as coin1; only the SKU index changes.
            case R.id.coin2:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[1])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 2, the third coin product.
            case R.id.coin3:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[2])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 3.
            case R.id.coin4:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[3])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 4.
            case R.id.coin5:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[4])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 5.
            case R.id.coin6:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[5])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 6.
            case R.id.coin7:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[6])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 7, the last of the coin products credited to the coins balance in addCoin.
            case R.id.coin8:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[7])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 8, the first product credited to the note balance rather than coins.
            case R.id.notes1:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[8])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 9.
            case R.id.notes2:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[9])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 10.
            case R.id.notes3:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[10])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 11.
            case R.id.notes4:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[11])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 12.
            case R.id.notes5:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[12])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 13.
            case R.id.notes6:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[13])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
            // Index 14, the last entry of IN_APP_SKUS used by this screen.
            case R.id.notes7:
                if (!incoming.isEmpty()) {
                    for (SkuDetails details : incoming) {
                        if (details.getSku().equals(BillingConstants.IN_APP_SKUS[14])) {
                            billingManager.initiatePurchaseFlow(details, null, BillingClient.SkuType.INAPP);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Requests INAPP details for the list from getSkuList, then updates the labels in the async
     * callback. The listener calls this once setup has finished. Returned SKUs outside
     * IN_APP_SKUS[0..14] are ignored. A label whose SKU is not returned keeps its layout text and
     * stays non-clickable.
     */
    public void querySkus() {
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, getSkuList(BillingClient.SkuType.INAPP),
                (responseCode, skuDetailsList) -> {
                    // Only an OK response with a list changes anything. On failure, incoming keeps
                    // its previous value, which is null on the first attempt, and the labels stay
                    // disabled.
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        // Stored before the labels are enabled, so any label that becomes
                        // clickable already has details for onClick to find.
                        incoming = skuDetailsList;
                        for (SkuDetails details : skuDetailsList) {
                            String sku = details.getSku();
                            String price = details.getPrice();
                            // The coin1 string resource is formatted with the store's localized
                            // price. RelativeSizeSpan(2f) then draws characters 0 to 7 at double
                            // size. The formatted text must be at least 8 characters long, or
                            // setSpan throws.
                            if (IN_APP_SKUS[0].equals(sku)) {
                                String settext = getString(R.string.coin1, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
                                // Logs the formatted text and its length. These help check that
                                // each hard-coded span end fits inside its string.
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[0].setText(spn);
                                // Enabling the label only after its text is set means a tap always
                                // shows a real price first.
                                items[0].setClickable(true);
                            } else if (IN_APP_SKUS[1].equals(sku)) {
                                String settext = getString(R.string.coin2, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[1].setText(spn);
                                items[1].setClickable(true);
                            } else if (IN_APP_SKUS[2].equals(sku)) {
                                String settext = getString(R.string.coin3, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[2].setText(spn);
                                items[2].setClickable(true);
                            } else if (IN_APP_SKUS[3].equals(sku)) {
                                String settext = getString(R.string.coin4, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 10, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[3].setText(spn);
                                items[3].setClickable(true);
                            } else if (IN_APP_SKUS[4].equals(sku)) {
                                String settext = getString(R.string.coin5, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 10, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[4].setText(spn);
                                items[4].setClickable(true);
                            } else if (IN_APP_SKUS[5].equals(sku)) {
                                String settext = getString(R.string.coin6, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 10, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[5].setText(spn);
                                items[5].setClickable(true);
                            } else if (IN_APP_SKUS[6].equals(sku)) {
                                String settext = getString(R.string.coin7, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 11, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[6].setText(spn);
                                items[6].setClickable(true);
                            } else if (IN_APP_SKUS[7].equals(sku)) {
                                String settext = getString(R.string.coin8, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[7].setText(spn);
                                items[7].setClickable(true);
                            } else if (IN_APP_SKUS[8].equals(sku)) {
                                String settext = getString(R.string.notes1, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[8].setText(spn);
                                items[8].setClickable(true);
                            } else if (IN_APP_SKUS[9].equals(sku)) {
                                String settext = getString(R.string.notes2, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[9].setText(spn);
                                items[9].setClickable(true);
                            } else if (IN_APP_SKUS[10].equals(sku)) {
                                String settext = getString(R.string.notes3, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[10].setText(spn);
                                items[10].setClickable(true);
                            } else if (IN_APP_SKUS[11].equals(sku)) {
                                String settext = getString(R.string.notes4, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 8, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[11].setText(spn);
                                items[11].setClickable(true);
                            } else if (IN_APP_SKUS[12].equals(sku)) {
                                String settext = getString(R.string.notes5, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[12].setText(spn);
                                items[12].setClickable(true);
                            } else if (IN_APP_SKUS[13].equals(sku)) {
                                String settext = getString(R.string.notes6, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[13].setText(spn);
                                items[13].setClickable(true);
                            } else if (IN_APP_SKUS[14].equals(sku)) {
                                String settext = getString(R.string.notes7, price);
                                SpannableStringBuilder spn = new SpannableStringBuilder(settext);
                                spn.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
                                Log.d("settext", spn.toString());
                                Log.d("Length", String.valueOf(spn.length()));
                                items[14].setText(spn);
                                items[14].setClickable(true);
                            }
                        }
                    }
                });
    }

    public void showRefreshedUi() {
    }

    @Override
    protected void onResume() {
        // We need to query the purchases made when the activity has resumed
        super.onResume();

        // Queries purchases only when the manager exists and its client reports OK. Otherwise the
        // query is left to onBillingClientSetupFinished, which calls queryPurchases itself.
        // Results come back through onPurchasesUpdated.
        if (billingManager != null
                && billingManager.getBillingClientResponseCode()
                == BillingClient.BillingResponseCode.OK) {
            billingManager.queryPurchases();
        }
    }


    @Override
    public void onDestroy() {
        // Releases the billing manager before the framework teardown in super.onDestroy.
        Log.d(TAG, "Destroying helper.");
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles the volume keys itself, always on the music stream with the system volume UI shown,
     * and returns true to consume them. The back key runs onBackPressed only on its first event
     * (repeat count 0), so holding it closes the shop once, and later repeats are still consumed.
     * Any other key returns false for default handling.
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
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
                return(true);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Ends the activity and runs onDestroy right away, which destroys the billing manager
        // while the screen closes.
        finish();
        onDestroy();
    }

    /**
     * Receives callbacks from BillingManager and reaches the outer activity's billingManager,
     * coins and note. Together, its methods cover setup, consumption and purchase updates.
     */
    private class myBillingUpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            // Prices are fetched first, then purchases are queried. Purchases still waiting from
            // an earlier session are consumed and credited through onPurchasesUpdated with no
            // click needed.
            querySkus();
            billingManager.queryPurchases();
        }

        /**
         * The token is the only link back to the product: addCoin finds the SKU whose stored token
         * equals it. A non-OK result credits nothing, and the saved SKU-to-token entry stays in
         * preferences.
         */
        @Override
        public void onConsumeFinished(String token, BillingResult result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consumption successful. Provisioning.");

                addCoin(token);

            }
            Log.d(TAG, "End consumption flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Purchases in any state other than PURCHASED, such as pending ones, are logged and
            // skipped. They are not saved or consumed, so a later update can handle them.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "Purchase not completed yet, state: " + purchase.getPurchaseState());
                    continue;
                }

                // The SKU-to-token pair must be written before consumeAsync, because addCoin reads
                // it back to identify the product. apply updates the in-memory preferences at once
                // and writes to disk in the background. A newer purchase of the same SKU replaces
                // the older token under that key.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString(purchase.getSku(), purchase.getPurchaseToken())
                        .apply();
                // Consumption ends in onConsumeFinished. For example, buying IN_APP_SKUS[2] with
                // token T saves key IN_APP_SKUS[2] = T. Consuming T with OK then makes addCoin
                // resolve index 2 and add 56000 coins.
                billingManager.consumeAsync(purchase.getPurchaseToken());
            }
        }

        /**
         * Starts by loading both balances from preferences, using the current field values as
         * defaults, so the stored totals are always the base for the addition.
         */
        void addCoin(String token) {
            // Finds the SKU whose stored purchase token matches the consumed one and credits its amount
            coins = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
            .getLong("Coins", coins);
            note = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getInt("Notes", note);
            // Tracks the first match: each check after the first is guarded by !found, so if two
            // SKU keys held the same token, the lower index would win. When nothing matches,
            // skuIndex stays -1.
            boolean found = false;
            int skuIndex = -1;

            // contains is checked before getString, so the " " default only applies if the key
            // vanishes between the two reads. A SKU never saved here can't match.
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[0])) {
                if (token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[0], " "))) {
                    skuIndex = 0;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[1])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[1], " "))) {
                    skuIndex = 1;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[2])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[2], " "))) {
                    skuIndex = 2;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[3])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[3], " "))) {
                    skuIndex = 3;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[4])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[4], " "))) {
                    skuIndex = 4;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[5])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[5], " "))) {
                    skuIndex = 5;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[6])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[6], " "))) {
                    skuIndex = 6;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[7])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[7], " "))) {
                    skuIndex = 7;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[8])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[8], " "))) {
                    skuIndex = 8;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[9])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[9], " "))) {
                    skuIndex = 9;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[10])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[10], " "))) {
                    skuIndex = 10;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[11])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[11], " "))) {
                    skuIndex = 11;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[12])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[12], " "))) {
                    skuIndex = 12;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[13])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[13], " "))) {
                    skuIndex = 13;
                    found = true;
                }
            }
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(IN_APP_SKUS[14])) {
                if (!found && token.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(IN_APP_SKUS[14], " "))) {
                    skuIndex = 14;
                    found = true;
                }
            }
            // Fixed amounts per index: 0 to 7 add to the long coins balance (from 6000 up to
            // 6000000) and 8 to 14 add to the int note balance (from 60 up to 60000). A skuIndex
            // of -1 matches no case and leaves both values unchanged.
            switch (skuIndex) {
                case 0:
                    coins += 6000;
                    break;
                case 1:
                    coins += 17000;
                    break;
                case 2:
                    coins += 56000;
                    break;
                case 3:
                    coins += 150000;
                    break;
                case 4:
                    coins += 275000;
                    break;
                case 5:
                    coins += 650000;
                    break;
                case 6:
                    coins += 2250000;
                    break;
                case 7:
                    coins += 6000000;
                    break;
                case 8:
                    note += 60;
                    break;
                case 9:
                    note += 200;
                    break;
                case 10:
                    note += 700;
                    break;
                case 11:
                    note += 3000;
                    break;
                case 12:
                    note += 10000;
                    break;
                case 13:
                    note += 40000;
                    break;
                case 14:
                    note += 60000;
                    break;
            }
            // Both balances are written back in two separate apply calls, even when no SKU
            // matched, in which case the stored values are rewritten as they were loaded.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .putLong("Coins", coins)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .putInt("Notes", note)
                    .apply();
        }
    }

}
