/*
 * Drives the crate hub as a player does, through a Robolectric Driver. Each test calls hub() first
 * to seed SharedPreferences, start a fresh process and tap the menu's start button; tap, later and
 * gained all read the driver and hub fields that hub() fills. The tests then tap screen points,
 * run frames or move the clock, and check CrateScreen's static and instance state, the decoded
 * saved values and the screens that were set. Static counters such as CrateScreen.keys or
 * talismans are sometimes set directly between taps, which skips the saved values the hub loaded.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub's cards, lives, upgrades and boxes, reached as a player does: the menu's start button. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * Replaced on every hub() call, so a test can start a second process partway through (as the
     * lives and key-box tests do) and later helpers act on the newest one.
     */
    Driver driver;
    CrateScreen hub;

    /**
     * A new process with the tutorial done and these saved values, key then value: ints in the
     * screens' Base64 form, a long as that many ms from now on the elapsed-realtime clock.
     */
    void hub(Object... saved) {
        // Written before the Driver is built, so the new process finds it at start; the pairs
        // below are committed after construction but before any frame runs.
        Driver.prefs().edit().putInt("hppzakh", 17).commit();
        driver = new Driver();
        SharedPreferences.Editor editor = Driver.prefs().edit();
        // Steps through key/value pairs; an odd-length argument list makes saved[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < saved.length; i += 2) {
            if (saved[i + 1] instanceof Long) {
                // A Long is an offset from the current elapsed time: 7200000L stores a moment two
                // hours ahead, and -1000L stores one that has already passed.
                editor.putLong((String) saved[i], SystemClock.elapsedRealtime() + (Long) saved[i + 1]);
            } else {
                // Any other value goes through toString before encoding, so the int 1 is stored as
                // encode("1").
                editor.putString((String) saved[i], CrateScreen.encode(saved[i + 1].toString()));
            }
        }
        editor.commit();
        driver.frames(20);
        driver.tap(240, 640);
        driver.frames(1);
        // The cast throws ClassCastException if the start tap did not reach the hub, so a setup
        // failure surfaces here and not in a later assertion.
        hub = (CrateScreen) driver.screen();
        // Drains the screens set during setup, so assertions such as the two-screen list after a
        // start see only screens that the test's own taps set.
        driver.screensSet();
    }

    /**
     * One frame after each tap lets the screen handle the touch before the next assertion reads
     * its state.
     */
    void tap(int x, int y) {
        driver.tap(x, y);
        driver.frames(1);
    }

    /**
     * The frame after the clock jump lets timers update; later(59000) then later(1000) crosses a
     * one-minute mark in two steps.
     */
    void later(long millis) {
        driver.clock(millis);
        driver.frames(1);
    }

    static String saved(String key) {
        return CrateScreen.decode(Driver.prefs().getString(key, ""));
    }

    /** Each card's copies gained since before, with the saved count equal to the shown one. */
    int[] gained(int[] before) {
        int[] gained = new int[before.length];
        for (int i = 0; i < before.length; i++) {
            gained[i] = hub.cardProgress[i] - before[i];
            // A count never written decodes to an empty string, which is read as 0. Example:
            // before[0] = 0 and a shown count of 3 give gained 3, and "uctzakh0" must decode to
            // "3".
            assertEquals("card " + i, String.valueOf(hub.cardProgress[i]), saved("uctzakh" + i).isEmpty() ? "0" : saved("uctzakh" + i));
        }
        return gained;
    }

    static void assertWithin(int low, int high, int value) {
        // Both bounds are inclusive.
        assertTrue(value + " in " + low + ".." + high, value >= low && value <= high);
    }

    @Test
    public void twoChosenWeaponsStartABattleWithThoseCards() {
        hub();
        tap(240, 340); // play: the weapons
        tap(180, 400); // the second card
        tap(150, 130); // into the left slot
        tap(80, 400); // the first card
        tap(320, 130); // into the right slot
        tap(240, 240); // start
        assertEquals(Arrays.asList("LoadingScreen2", "GameScreen"), driver.screensSet());
        // Card types are numbered from 1: the second card is type 2, and it sits in the left slot,
        // so the left bomb's damage comes from damageTable[2].
        assertEquals(BombType.damageTable[2], GameScreen.leftBomb.getDamage());
        assertEquals(BombType.damageTable[1], GameScreen.rightBomb.getDamage());
    }

    @Test
    public void choosingNeedsTwoOwnedCardsAndAFreeSlot() {
        hub("typonzakh", 1, "ctunzakh4", 3);
        tap(240, 340);
        // The hub opens with the first card already in the left slot, so only the right slot is
        // empty here and start does nothing.
        tap(240, 240); // start with the right slot empty
        tap(280, 400); // the third card is only shown faded
        assertEquals(DialogType.slctcrt, hub.state);
        tap(180, 400);
        tap(320, 130);
        // Setting "ctunzakh4" to 3 made the fifth card selectable, so only the full slots keep it
        // out.
        tap(80, 540); // both slots are taken: the fifth card stays
        assertEquals(DialogType.slctcrt, hub.state);
        tap(135, 85); // clearing the left slot puts its card back
        assertEquals(0, GameScreen.leftCardType);
        // Cleared slots read as type 0, and the card returns to its home x of 40.
        assertEquals(40, hub.cards[0].getX());
        tap(80, 400);
        tap(150, 130);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(GameScreen.leftCardType, GameScreen.rightCardType));
        // None of these taps left the hub.
        assertEquals(Arrays.asList(), driver.screensSet());
    }

    @Test
    public void theMessageShowsUprightThenFadesAway() throws ReflectiveOperationException {
        hub();
        tap(240, 340);
        tap(240, 240); // start with both slots empty
        driver.frames(24);
        // 24 frames in, the message band holds over 1000 red pixels; after another 130 frames none
        // remain anywhere on the screen.
        assertTrue(driver.redPixels(60, 270, 420, 310) > 1000);
        driver.frames(130);
        assertEquals(0, driver.redPixels(0, 0, 480, 800));
    }

    @Test
    public void withoutLivesTwoTalismansBuyFourOrAMinuteBringsThemBack() {
        hub("enzakh", 0, "ggzakh", 1, "typonzakh", 1, "typtwzakh", 2);
        tap(240, 340);
        tap(240, 240); // start without lives: the out-of-energy dialog
        assertEquals(Arrays.asList(DialogType.ERROREDIALOG, 1), Arrays.asList(hub.state, hub.errCode));
        tap(240, 500); // four lives for two talismans, with one
        // One talisman is short of the two needed, so error 31 is stacked on top of the offer
        // (error 1).
        assertEquals(31, hub.errCode);
        tap(55, 270); // closing the need-talismans dialog returns to the offer
        assertEquals(1, hub.errCode);
        later(59000);
        // Lives stay at 0 until a full 60000 ms have passed and then jump to 4, which also closes
        // the dialog.
        assertEquals(0, CrateScreen.lives);
        later(1000);
        assertEquals(4, CrateScreen.lives);
        assertEquals(DialogType.slctcrt, hub.state);

        hub("enzakh", 0, "ggzakh", 2);
        tap(240, 340);
        tap(240, 240);
        tap(240, 500);
        // With two talismans, the purchase goes straight into a battle and saves 4 lives and 0
        // talismans.
        assertEquals(Arrays.asList("LoadingScreen2", "GameScreen"), driver.screensSet());
        assertEquals(Arrays.asList("4", "0"), Arrays.asList(saved("enzakh"), saved("ggzakh")));

        // The clock moves ten minutes before the new process starts, so the zero lives there need
        // a fresh wait and do not count as already refilled.
        driver.clock(600000); // the bought lives spent in battles: a new minute's wait
        hub("enzakh", 0);
        tap(240, 340);
        tap(240, 240);
        assertEquals(Arrays.asList(DialogType.ERROREDIALOG, 1), Arrays.asList(hub.state, hub.errCode));
    }

    @Test
    public void upgradingACardRaisesItsLevelAndTakesCopiesAndKeys() {
        hub("uctzakh1", 20, "kdzakh", 8);
        tap(240, 340);
        tap(185, 478); // the second card's details
        tap(110, 530); // upgrade
        assertEquals(DialogType.updatedcrt, hub.state);
        // Going from level 0 to level 1 used exactly the 20 copies and 8 keys that were saved,
        // leaving both at 0.
        assertEquals(Arrays.asList("1", "0", "0"), Arrays.asList(saved("llzakh1"), saved("uctzakh1"), saved("kdzakh")));
    }

    @Test
    public void tooFewKeysOrCopiesShowTheirDialogsAndTakeNothing() {
        hub("llzakh0", 1, "uctzakh0", 40, "uctzakh1", 19, "kdzakh", 15);
        tap(240, 340);
        tap(85, 478); // level 2 with 40 copies needs 16 keys
        tap(110, 530);
        // 15 keys is one short of 16, so error 21 appears and nothing is spent.
        assertEquals(21, hub.errCode);
        tap(55, 270); // closing returns to the card
        assertEquals(DialogType.updatedialog, hub.state);
        tap(55, 270);
        tap(185, 478); // level 1 needs 20 copies
        tap(110, 530);
        // 19 copies is one short of 20, so error 4 appears.
        assertEquals(4, hub.errCode);
        assertEquals(Arrays.asList(1, 0, 40, 19, 15),
                Arrays.asList(hub.cardLevels[0], hub.cardLevels[1], hub.cardProgress[0], hub.cardProgress[1], CrateScreen.keys));
        tap(240, 500); // the dialog's button leads to the shop
        assertTrue(driver.screen() instanceof MainMenuScreen);
    }

    @Test
    public void woodenBoxCountsDownAndOnceReadyOpensAddingCards() {
        hub("bf2zakh", 1, "strttbbmzakh", 7200000L);
        // Timer text is hours:minutes:seconds without zero padding.
        assertEquals("2:0:0", hub.boxTimerText);
        later(7199000);
        assertEquals("0:0:1", hub.boxTimerText);
        // With one second left the box stays shut and the hub stays in the jazire state.
        tap(370, 160); // not ready yet
        assertEquals(DialogType.jazire, hub.state);
        later(1000);
        int[] before = hub.cardProgress.clone();
        tap(370, 160);
        assertEquals(DialogType.boxdialog, hub.state);
        // 1200 ms runs past the animation's end, and it must stop on the last frame, not wrap
        // around.
        hub.woodBoxAnimation.advanceWhilePlaying(1200); // a step past the end stops on the last frame
        assertSame(Assets.woodBoxFrame4, hub.woodBoxAnimation.current());
        int[] gained = gained(before);
        assertWithin(1, 4, gained[0]);
        assertWithin(1, 4, gained[1]);
        assertEquals(0, gained[2]);
        // The starting count is 10, so the box added no talisman or one.
        assertWithin(10, 11, CrateScreen.talismans);
        assertEquals("0", saved("bf2zakh"));
        tap(50, 760);
        // Tapping (50, 760) closes the box dialog and goes back to the jazire state.
        assertEquals(DialogType.jazire, hub.state);
    }

    @Test
    public void woodenBoxAboveTierZeroOpensWithOnlyTheTwoFirstCards() {
        // With 450 saved in "emzakh" the player is at tier 1, and the end time is already past, so
        // the box is ready at once.
        hub("bf2zakh", 1, "strttbbmzakh", -1000L, "emzakh", 450);
        int[] before = hub.cardProgress.clone();
        tap(370, 160);
        assertEquals(DialogType.boxdialog, hub.state);
        int[] gained = gained(before);
        // Three rewards of 1 to 5 each give a total of 3 to 15, spread over cards 0 and 1 only.
        assertWithin(3, 15, gained[0] + gained[1]); // three rewards of 1..5 at tier 1
        assertEquals(0, gained[2]);
    }

    @Test
    public void openNowCostsATalismanPerStartedTwentyMinutesPlusOne() {
        // About 45.5 minutes remain, which is 3 started twenty-minute blocks plus 1, so the cost
        // is 4, while only 3 talismans are saved.
        hub("bf2zakh", 1, "strttbbmzakh", 45 * 60000L + 30000L, "ggzakh", 3);
        tap(380, 250); // open now
        assertEquals(5, hub.errCode);
        tap(250, 500); // 45 minutes left cost 4
        // Error 3 reports too few talismans, and closing it leaves the box closed.
        assertEquals(3, hub.errCode);
        tap(55, 270);
        assertEquals(DialogType.jazire, hub.state);
        CrateScreen.talismans = 4;
        tap(380, 250);
        tap(250, 500);
        assertEquals(DialogType.boxdialog, hub.state);
        // 4 talismans were spent, and the opened box may add one back.
        assertWithin(0, 1, CrateScreen.talismans);
        assertEquals(0, CrateScreen.woodBox);
    }

    @Test
    public void keyBoxesOpenWithElevenOrTwelveKeysAndAddThreeCards() {
        hub("bf1zakh", 2, "kdzakh", 10);
        tap(150, 160); // silver needs 11 keys
        // Ten keys is one short of the silver box's 11, so error 2 appears.
        assertEquals(Arrays.asList(DialogType.ERROREDIALOG, 2), Arrays.asList(hub.state, hub.errCode));
        tap(55, 270);
        // Setting the static count skips the saved value, which the hub never rereads here.
        CrateScreen.keys = 11;
        int[] before = hub.cardProgress.clone();
        tap(150, 160);
        assertEquals(DialogType.boxdialog, hub.state);
        int[] gained = gained(before);
        for (int i = 0; i < 3; i++) {
            assertWithin(4, 6, gained[i]);
        }
        // The third card becomes owned, marked by 3 in both cardAvailable[2] and the saved
        // "ctunzakh2".
        assertEquals(3, hub.cardAvailable[2]);
        assertEquals(Arrays.asList("0", "0", "3"), Arrays.asList(saved("kdzakh"), saved("bf1zakh"), saved("ctunzakh2")));

        hub("bf1zakh", 3, "kdzakh", 11);
        tap(150, 160); // gold needs 12
        assertEquals(2, hub.errCode);
        tap(55, 270);
        CrateScreen.keys = 12;
        before = hub.cardProgress.clone();
        tap(150, 160);
        gained = gained(before);
        for (int i = 0; i < 3; i++) {
            assertWithin(6, 9, gained[i]);
        }
        // The gold box spends all 12 keys and clears its box counter.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(CrateScreen.keys, CrateScreen.keyBox));
    }
}
