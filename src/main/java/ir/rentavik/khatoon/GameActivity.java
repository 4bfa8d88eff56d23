/*
 * Runs the game on top of AndroidGame and keeps state that outlives a single screen in static
 * fields that the screens read and write. onCreate reads the saved tutorial step and mute flag,
 * stamps the current time under lastRunkht, starts CheckRecentRun and loads the sounds. Purchases
 * and video ads leave the game and answer later: the store's answer is posted to the main thread
 * and counts only while dialogType is still 1, and a video's result is matched with the reward
 * showVideoAd noted. Rewards are stored encoded through CrateScreen, and outcomes are shown by
 * setting message and state fields on CrateScreen, MainMenuScreen and MainMenuScreen2.
 */
package ir.rentavik.khatoon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ir.rentavik.framework.Screen;
import ir.rentavik.framework.implementation.AndroidGame;
import ir.rentavik.stubs.StoreBilling;
import ir.rentavik.stubs.VideoAdActivity;

/**
 * The start: loads the saved tutorial step and sound setting, records the run for the reminder
 * service and serves the screens what only the activity can do.
 */
public class GameActivity extends AndroidGame {
    /**
     * Mirrors the saved hppzakh value; the tutorial steps are checked against both.
     */
    static int tutorialStep;
    /**
     * 1 while the purchase dialog waits for the store; purchaseFinished ignores any answer once it
     * has changed.
     */
    static int dialogType;
    /**
     * Set outside this class; onResume grants the bonus once and then clears it.
     */
    static boolean pendingBonus;
    /**
     * Loaded from soundzakh, and false when nothing is saved.
     */
    static boolean soundMuted;
    /**
     * Keys and talismans in the packs of the shop's rows, purchase items 1 to 4 and 5 to 8.
     */
    static final int[] keyPacks = { 12, 30, 70, 150 };
    /**
     * Indexed by item - 5: item 6 gives 25 talismans.
     */
    static final int[] talismanPacks = { 10, 25, 60, 130 };
    /**
     * Which reward the next activity result is for; set by showVideoAd and read in
     * onActivityResult.
     */
    private int videoReward;
    /**
     * Shown whenever a video was not watched to the end.
     */
    private static final String NO_VIDEO = "ویدیویی نیست، از فروشگاه طلسم بگیر";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the services and the first screen before any of the steps below.
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getFileIO().getSharedPref();
        // 0 when no step is saved.
        tutorialStep = prefs.getInt("hppzakh", 0);
        soundMuted = prefs.getBoolean("soundzakh", false);
        // commit writes before returning, unlike apply.
        prefs.edit().putLong("lastRunkht", System.currentTimeMillis()).commit();
        startService(new Intent(this, CheckRecentRun.class));
        // Runs after super.onCreate, so the audio service exists; the first screen was already
        // constructed there, before these sounds were loaded.
        Assets.loadSounds(this);
    }

    @Override
    public Screen getInitScreen() {
        return new SplashScreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first link of the links page gives one talisman once the player comes back.
        if (pendingBonus) {
            // Cleared before granting, so a later onResume can't grant it again.
            pendingBonus = false;
            // Adds one to ggzakh and keeps CrateScreen's copy equal to the saved value.
            CrateScreen.talismans = addCounter("ggzakh", "MTA=", 1);
            // Choice 1 is used for gifts and rewards, choice 2 for the no-video failure.
            showMenuMessage("یک طلسم هدیه گرفتی!", 1);
        }
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        try {
            // Throws NameNotFoundException when the package is absent; flags 0 asks for no extra
            // details.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void openIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device takes it: nothing happens.
        }
    }

    /**
     * Item 0 is the card on offer (MainMenuScreen.offeredCard), 1 to 4 the key packs and 5 to 8 the
     * talisman packs. The store answers later; its answer counts only while the dialog waits.
     */
    @Override
    public void purchase(final int item) {
        // Marks the dialog as waiting; any answer that arrives after this changes is dropped.
        dialogType = 1;
        // resultCode stays 0 with the loading message until the answer; purchaseFinished sets 3 on
        // failure and 4 on success.
        MainMenuScreen.resultCode = 0;
        MainMenuScreen.message = "در حال بارگذاری بسته ها ...";
        // The store item id is the prefix plus the number: item 3 asks for khatoon_item3.
        StoreBilling.buy("khatoon_item" + item, new StoreBilling.Listener() {
            @Override
            public void onResult(final boolean paid) {
                // Posting runs purchaseFinished on the main thread, whatever thread the listener
                // is called on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        purchaseFinished(item, paid);
                    }
                });
            }
        });
    }

    void purchaseFinished(int item, boolean paid) {
        // Any other dialogType means the wait is over, so the answer is ignored and nothing is
        // granted.
        if (dialogType != 1) {
            return;
        }
        if (!paid) {
            // Every unpaid answer shows the connection error, whatever its cause.
            MainMenuScreen.message = getString(R.string.errorconect);
            MainMenuScreen.resultCode = 3;
            return;
        }
        if (item == 0) {
            // Marks the offered card under ctunzakh plus its id, with the encoded value 3.
            getFileIO().getSharedPref().edit().putString("ctunzakh" + MainMenuScreen.offeredCard, CrateScreen.encode("3")).commit();
        } else if (item <= keyPacks.length) {
            // Items 1 to 4 index keyPacks from 0: item 2 adds 30 keys to kdzakh.
            CrateScreen.keys = addCounter("kdzakh", "MTU=", keyPacks[item - 1]);
        } else {
            // Items 5 to 8 skip past the four key packs: item 8 gives index 8 - 1 - 4 = 3, which
            // is 130 talismans.
            CrateScreen.talismans = addCounter("ggzakh", "MTA=", talismanPacks[item - 1 - keyPacks.length]);
        }
        MainMenuScreen.message = "خرید با موفقیت انجام شد";
        MainMenuScreen.resultCode = 4;
    }

    /**
     * Adds to a counter saved in the screens' Base64 form and returns its new value.
     */
    private int addCounter(String key, String fallback, int amount) {
        SharedPreferences prefs = getFileIO().getSharedPref();
        // A missing key starts from the fallback; a stored value that doesn't decode to a number
        // throws NumberFormatException.
        int value = Integer.valueOf(CrateScreen.decode(prefs.getString(key, fallback))) + amount;
        // Committed before returning, so the caller's static copy and the saved value match.
        prefs.edit().putString(key, CrateScreen.encode(String.valueOf(value))).commit();
        return value;
    }

    private void showMenuMessage(String message, int choice) {
        // The three fields are set together, with screenState last.
        MainMenuScreen2.dialogMessage = message;
        MainMenuScreen2.dialogChoice = choice;
        MainMenuScreen2.screenState = 2;
    }

    /**
     * Reward 1 cuts the wooden box's wait (CrateScreen), reward 0 gives a talisman
     * (MainMenuScreen2). The game pauses and resumes around the video as around any activity.
     */
    @Override
    public void showVideoAd(int reward) {
        // Kept in a field because the result arrives later in onActivityResult, which receives
        // only the codes.
        videoReward = reward;
        // Request code 1; onActivityResult doesn't check it, so any activity result is treated as
        // this video's.
        startActivityForResult(new Intent(this, VideoAdActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts as watched; a video closed without a result comes back as
        // RESULT_CANCELED.
        boolean watched = resultCode == RESULT_OK;
        if (videoReward == 1) {
            if (watched) {
                SharedPreferences prefs = getFileIO().getSharedPref();
                // Moves the saved box start back by 30 minutes, 1,800,000 ms, so its wait ends
                // sooner; a missing start reads as 0.
                prefs.edit().putLong("strttbbmzakh", prefs.getLong("strttbbmzakh", 0) - 30 * 60000L).commit();
                CrateScreen.messageText = "۳۰ دقیقه از زمان صندوق کم شد";
            } else {
                CrateScreen.messageText = NO_VIDEO;
            }
            // One button after success, two after failure; screenMode is set after the message
            // fields.
            CrateScreen.messageButtons = watched ? 1 : 2;
            CrateScreen.screenMode = 2;
        } else if (watched) {
            CrateScreen.talismans = addCounter("ggzakh", "MTA=", 1);
            showMenuMessage("یک طلسم جایزه گرفتی!", 1);
        } else {
            showMenuMessage(NO_VIDEO, 2);
        }
    }

    /**
     * Shares the game's store address as text.
     */
    @Override
    public void shareGame() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://cafebazaar.ir/app/ir.rentavik.khatoon/?l=fa");
        // The chooser lets the user pick an app, and openIntent ignores the case where no app can
        // take it.
        openIntent(Intent.createChooser(share, getString(R.string.app_name)));
    }
}
