/*
 * Tests GameActivity's services as the screens use them: store purchases, reward videos, sharing
 * and links. StoreBilling is a stub whose paid answer is static; it is set before a test and reset
 * afterward by unpaid(). driver.install makes the store package present, and without it the
 * purchase asks for an install. Saved counts are decoded with encoded fallbacks, so an unwritten
 * key still reads as its starting count.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.rentavik.stubs.StoreBilling;

/** GameActivity's services as the screens reach them: store, videos, share and links. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static final String STORE = "com.farsitel.bazaar";

    /** A player past both tutorials on the main menu. */
    private Driver menu() {
        Driver.prefs().edit().putInt("hppzakh", 17).commit();
        Driver driver = new Driver();
        driver.frames(80);
        assertTrue(driver.screen() instanceof MainMenuScreen2);
        return driver;
    }

    private Driver hub() {
        Driver driver = menu();
        driver.tap(240, 640);
        driver.frames(5);
        assertTrue(driver.screen() instanceof CrateScreen);
        return driver;
    }

    /** Taps the first key pack of the shop (the first tap of the shop only wakes its scroller). */
    private void buyKeys(Driver driver) {
        // (375, 30) is the hub's shop button, and 30 frames let the shop screen take over.
        driver.tap(375, 30);
        driver.frames(30);
        assertTrue(driver.screen() instanceof MainMenuScreen);
        driver.tap(75, 450);
        driver.tap(75, 450);
        driver.frames(2);
    }

    private static int saved(String key, String fallback) {
        // Integer.valueOf throws NumberFormatException if the decoded text is not a number.
        return Integer.valueOf(CrateScreen.decode(Driver.prefs().getString(key, fallback)));
    }

    @After
    public void unpaid() {
        // The stub's answer is static and would otherwise carry over into the next test.
        StoreBilling.answerPaid(false);
    }

    @Test
    public void purchaseWithoutTheStoreAsksToInstallIt() {
        Driver driver = hub();
        buyKeys(driver);
        // With no store installed, the dialog opens with result code 1 and an install message.
        assertEquals(DialogState.dialogstate, MainMenuScreen.dialogState);
        assertEquals(1, MainMenuScreen.resultCode);
        assertTrue(MainMenuScreen.message.contains("نصب"));
    }

    @Test
    public void unpaidPurchaseOffersTryAgainAndGrantsNothing() {
        Driver driver = hub();
        driver.install(STORE);
        buyKeys(driver);
        assertEquals(3, MainMenuScreen.resultCode);
        assertEquals(driver.game.getString(R.string.errorconect), MainMenuScreen.message);
        // An unpaid purchase gives result code 3 and leaves the key count at its starting value of
        // 15.
        assertEquals(15, saved("kdzakh", "MTU="));
        driver.tap(110, 460);
        driver.frames(1);
        // (110, 460) is the dialog's button; here it only closes the dialog.
        assertEquals(DialogState.Running, MainMenuScreen.dialogState);
    }

    @Test
    public void paidPurchaseAddsTheKeysAndLeadsToTheHub() {
        StoreBilling.answerPaid(true);
        Driver driver = hub();
        driver.install(STORE);
        buyKeys(driver);
        assertEquals(4, MainMenuScreen.resultCode);
        // One key pack adds 12 keys: 15 + 12 = 27, which the hub also shows after the dialog
        // button is tapped.
        assertEquals(15 + 12, saved("kdzakh", "MTU="));
        driver.tap(110, 460);
        driver.frames(1);
        assertTrue(driver.screen() instanceof CrateScreen);
        assertEquals(27, CrateScreen.keys);
    }

    @Test
    public void paidPacksAndCardGoToTheirCounters() {
        StoreBilling.answerPaid(true);
        Driver driver = menu();
        // The offered card must be set before the purchases, since one of the items grants that
        // card.
        MainMenuScreen.offeredCard = 4;
        // Between them, items 0, 4, 5 and 8 mark card 4 as owned (3), add 150 keys, and add 10, 10
        // and 130 talismans.
        for (int item : new int[] { 0, 4, 5, 8 }) {
            driver.game.purchase(item);
            driver.frames(1);
        }
        assertEquals("3", CrateScreen.decode(Driver.prefs().getString("ctunzakh4", "MA==")));
        assertEquals(15 + 150, saved("kdzakh", "MTU="));
        assertEquals(10 + 10 + 130, saved("ggzakh", "MTA="));
    }

    /**
     * An absolute elapsed-realtime end time, so the tests can check the half-hour cut as boxEnd -
     * 1800000.
     */
    private long boxEnd;

    /** Opens the wooden box's dialog of a box that has an hour to go and taps its video button. */
    private Driver watchBoxVideo(boolean closeEarly) {
        Driver.prefs().edit().putString("bf2zakh", CrateScreen.encode("1")).putBoolean("sttbbzakh", true).commit();
        Driver driver = menu();
        // Read after menu() has run its 80 frames, so the hour is counted from the clock at that
        // point.
        boxEnd = SystemClock.elapsedRealtime() + 3600000;
        // Written after the menu has loaded but before the start tap, so the hub picks up this end
        // time when it opens.
        Driver.prefs().edit().putLong("strttbbmzakh", boxEnd).commit();
        driver.tap(240, 640);
        driver.frames(5);
        // Set just before the video button so the driver's video reports that it was not finished.
        driver.closeEarly = closeEarly;
        driver.tap(380, 250);
        driver.frames(1);
        driver.tap(250, 550);
        driver.frames(2);
        // screenMode 2 is the message shown after the video, whether or not it was finished.
        assertEquals(2, CrateScreen.screenMode);
        return driver;
    }

    @Test
    public void watchedBoxVideoTakesHalfAnHourOffTheBox() {
        Driver driver = watchBoxVideo(false);
        // A finished video cuts 1800000 ms from both the saved end time and the hub's own copy.
        assertEquals(boxEnd - 1800000, Driver.prefs().getLong("strttbbmzakh", 0));
        assertEquals(boxEnd - 1800000, ((CrateScreen) driver.screen()).boxEnd);
        // One button after a finished video; an unfinished one shows two, and the second leads to
        // the shop.
        assertEquals(1, CrateScreen.messageButtons);
    }

    @Test
    public void unwatchedVideoOffersTheShop() {
        Driver driver = watchBoxVideo(true);
        assertEquals(2, CrateScreen.messageButtons);
        driver.tap(300, 460);
        driver.frames(1);
        assertTrue(driver.screen() instanceof MainMenuScreen);
    }

    @Test
    public void menuVideoGivesATalisman() {
        Driver driver = menu();
        driver.tap(150, 750);
        driver.frames(2);
        // The menu video adds one talisman to the starting 10 and moves the menu to screenState 2.
        assertEquals(11, saved("ggzakh", "MTA="));
        assertEquals(2, MainMenuScreen2.screenState);
    }

    @Test
    public void shareAndLinksLeaveTheGameWithTheirIntents() {
        Driver driver = menu();
        driver.tap(310, 750);
        driver.frames(1);
        Intent chooser = driver.started().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent, whose text includes the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ir.rentavik.khatoon"));

        driver.tap(363, 645);
        driver.frames(1);
        driver.tap(240, 220);
        driver.frames(1);
        // The list is read again at index 0, so started() returns only the activities started
        // since the last call.
        Intent link = driver.started().get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://telegram.me/"));
    }

    @Test
    public void firstLinkGivesOneTalismanOnReturn() {
        Driver driver = menu();
        driver.tap(363, 645);
        driver.frames(1);
        driver.tap(240, 220);
        driver.frames(1);
        driver.pause();
        // The reward is given when the game resumes after the link, not when the link is tapped.
        driver.resume();
        assertEquals(11, saved("ggzakh", "MTA="));
        assertEquals(2, MainMenuScreen2.screenState);
        driver.pause();
        driver.resume();
        // A second pause and resume give nothing more, so the reward is paid once.
        assertEquals(11, saved("ggzakh", "MTA="));
    }
}
