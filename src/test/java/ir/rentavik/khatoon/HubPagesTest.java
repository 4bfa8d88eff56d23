/*
 * Tests the hub screen (CrateScreen) end to end. Each test seeds the default preferences, with
 * save writing encoded strings and direct putInt/putLong writing the rest. hub() then builds a
 * fresh Driver, which resets the statics, and taps from the main menu into the hub. Tests drive it
 * with taps, drags and back presses and check the hub's state, its error code, the static counters
 * and the values read back through saved. Preferences are not reset between hub() calls within a
 * test, so a later driver sees both the earlier seeds and whatever the game wrote.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub's rank page, tutorial, rating prompt and navigation, through touches on CrateScreen. */
@RunWith(RobolectricTestRunner.class)
public class HubPagesTest {

    /** Saves ints in the screens' Base64 form, as key, value pairs. */
    private static void save(Object... pairs) {
        SharedPreferences.Editor editor = Driver.prefs().edit();
        // Arguments alternate key and value. Each value goes through String.valueOf and then
        // CrateScreen.encode, so saved reads back the same number. commit writes synchronously,
        // before any Driver is built.
        for (int i = 0; i < pairs.length; i += 2) {
            editor.putString((String) pairs[i], CrateScreen.encode(String.valueOf(pairs[i + 1])));
        }
        editor.commit();
    }

    private static int saved(String key) {
        // The decoded text must parse as an int, or Integer.valueOf throws.
        return Integer.valueOf(CrateScreen.decode(Driver.prefs().getString(key, "")));
    }

    /** A new process at tutorial step hp, brought by the main menu's start button to the hub. */
    private static Driver hub(int hp) {
        // The tutorial step is a plain int under "hppzakh", unlike the encoded strings that save
        // writes.
        Driver.prefs().edit().putInt("hppzakh", hp).commit();
        Driver driver = new Driver();
        // Twenty frames bring the game to MainMenuScreen2. (240, 640) is its start button, and one
        // more frame applies the switch.
        driver.frames(20);
        assertTrue(driver.screen() instanceof MainMenuScreen2);
        driver.tap(240, 640);
        driver.frames(1);
        return driver;
    }

    private static CrateScreen crate(Driver driver) {
        return (CrateScreen) driver.screen();
    }

    private static void tap(Driver driver, int x, int y) {
        driver.tap(x, y);
        driver.frames(1);
    }

    /** A wooden box far from ready: the hub caps its wait at 99 minutes. */
    private static void woodBox() {
        save("bf2zakh", 1);
        Driver.prefs().edit().putLong("strttbbmzakh", Long.MAX_VALUE / 4).commit();
    }

    @Test
    public void reachedMissionClaimGivesItsRewardsAndRaisesItsLevel() {
        save("tdW3zakh", 18, "clmzakh1", 1);
        Driver driver = hub(17);
        CrateScreen hub = crate(driver);
        // (380, 340) opens the rank page. Mission rows sit 80 apart starting at y 375, so 455 is
        // the second mission.
        tap(driver, 380, 340);
        assertEquals(DialogType.MAGHAM, hub.state);
        tap(driver, 80, 455);
        // Level 1 of the second mission: target 8 + 10, rewards 1 + 2 keys and 3 talismans.
        assertEquals(2, hub.missionLevels[1]);
        assertEquals(2, saved("clmzakh1"));
        assertEquals(0, saved("tdW3zakh"));
        assertEquals(18, saved("kdzakh"));
        assertEquals(13, saved("ggzakh"));
        // Back from the rank page returns to the hub's main state.
        driver.back();
        assertEquals(DialogType.jazire, hub.state);
    }

    @Test
    public void eachMissionClaimsOnlyAtItsLevelsTargetAndKeepsItsLevel() {
        // At level 2 the targets are 86, 74, 20, 72 and 214; the second and fourth are one short.
        save("clmzakh0", 2, "clmzakh1", 2, "clmzakh2", 2, "clmzakh3", 2, "clmzakh4", 2,
                "tdWzakh", 86, "tdW3zakh", 73, "tdUpzakh", 20, "tdBzakh", 71, "tdffzakh", 214);
        Driver driver = hub(17);
        tap(driver, 380, 340);
        // Taps y 375, 455, 535, 615 and 695, one on each of the five mission rows.
        for (int y = 375; y <= 695; y += 80) {
            tap(driver, 80, y);
        }
        String[] resources = { "tdWzakh", "tdW3zakh", "tdUpzakh", "tdBzakh", "tdffzakh" };
        int[] left = { 0, 73, 0, 71, 0 };
        int[] levels = { 3, 2, 3, 2, 3 };
        for (int i = 0; i < 5; i++) {
            assertEquals(left[i], saved(resources[i]));
            assertEquals(levels[i], saved("clmzakh" + i));
        }
        // Keys 3 + 5 + 2, talismans 1 + (2 + 3) + 1.
        assertEquals(25, saved("kdzakh"));
        assertEquals(17, saved("ggzakh"));
        // A claim already taken does not pay again.
        tap(driver, 80, 375);
        // Checks the static counter in the same process: the repeated tap added no keys.
        assertEquals(25, CrateScreen.keys);
        // A fresh Driver reloads the levels from preferences, showing that the claims were saved.
        CrateScreen next = crate(hub(17));
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i], next.missionLevels[i]);
        }
    }

    @Test
    public void hubTutorialStepsAdvanceOnlyOnTheirTargets() {
        Driver driver = hub(7);
        CrateScreen hub = crate(driver);
        assertEquals(DialogType.HELP, hub.state);
        // Steps 7 and 8 take any tap, 9 the start button (not the shop button beside it), 10 and 11
        // any tap, 12 the first card.
        int[][] taps = { { 240, 600 }, { 240, 600 }, { 120, 340 }, { 300, 340 }, { 240, 600 }, { 240, 600 }, { 187, 411 } };
        // The expected step after each tap. The shop tap at (120, 340) leaves step 9, and the tap
        // at (187, 411) misses the card and leaves 12.
        int[] steps = { 8, 9, 9, 10, 11, 12, 12 };
        for (int i = 0; i < taps.length; i++) {
            tap(driver, taps[i][0], taps[i][1]);
            assertEquals(steps[i], GameActivity.tutorialStep);
            assertEquals(DialogType.HELP, hub.state);
        }
        // (87, 411) is the first card. Finishing step 12 writes 13 to preferences and opens the
        // card's ready-to-use state.
        tap(driver, 87, 411);
        assertEquals(13, Driver.prefs().getInt("hppzakh", 0));
        assertEquals(DialogType.Readyusecrt, hub.state);
        tap(driver, 150, 130);
        assertEquals(DialogType.slctcrt, hub.state);
        assertEquals(1, GameScreen.leftCardType);
    }

    @Test
    public void laterTutorialStepsShowOnlyWithWhatTheyPointAt() {
        // 13: the wooden box, paid now with talismans: 99 minutes cost 5 + 1.
        assertEquals(DialogType.jazire, crate(hub(13)).state);
        woodBox();
        Driver driver = hub(13);
        CrateScreen hub = crate(driver);
        assertEquals(DialogType.HELP, hub.state);
        tap(driver, 250, 500);
        assertEquals(14, Driver.prefs().getInt("hppzakh", 0));
        assertEquals(DialogType.boxdialog, hub.state);
        assertEquals(0, CrateScreen.woodBox);
        assertTrue(CrateScreen.talismans == 4 || CrateScreen.talismans == 5);
        // Too few talismans: the step passes and the need-talismans dialog shows.
        woodBox();
        // Five talismans fall short of the 5 + 1 cost. The step still advances, and error code 3
        // shows.
        save("ggzakh", 5);
        driver = hub(13);
        tap(driver, 250, 500);
        assertEquals(14, GameActivity.tutorialStep);
        assertEquals(3, crate(driver).errCode);
        // A box already ready closes the help.
        save("bf2zakh", 1);
        Driver.prefs().edit().putLong("strttbbmzakh", 0).commit();
        driver = hub(13);
        // An extra frame lets the hub see that the box is ready and close the help; the step stays
        // at 13.
        driver.frames(1);
        assertEquals(DialogType.jazire, crate(driver).state);
        assertEquals(13, GameActivity.tutorialStep);

        // 14: the key box, opened with keys, or the need-keys dialog.
        assertEquals(DialogType.jazire, crate(hub(14)).state);
        // Eleven keys give error code 2 while the step moves on to 15. With 12 keys the box opens
        // and all the keys are spent.
        save("bf1zakh", 3, "kdzakh", 11);
        driver = hub(14);
        tap(driver, 150, 160);
        assertEquals(15, GameActivity.tutorialStep);
        assertEquals(2, crate(driver).errCode);
        save("bf1zakh", 3, "kdzakh", 12);
        driver = hub(14);
        tap(driver, 150, 160);
        assertEquals(DialogType.boxdialog, crate(driver).state);
        assertEquals(0, CrateScreen.keys);

        // 15 and 16: the first card's details strip, once it has 20 copies or the player 501 trophies.
        save("uctzakh0", 19, "emzakh", 500);
        assertEquals(DialogType.jazire, crate(hub(15)).state);
        assertEquals(DialogType.jazire, crate(hub(16)).state);
        save("uctzakh0", 20);
        driver = hub(15);
        tap(driver, 87, 478);
        assertEquals(16, Driver.prefs().getInt("hppzakh", 0));
        assertEquals(DialogType.updatedialog, crate(driver).state);
        save("emzakh", 501);
        driver = hub(16);
        tap(driver, 87, 478);
        assertEquals(17, Driver.prefs().getInt("hppzakh", 0));
        assertEquals(0, crate(driver).selectedCard);
    }

    @Test
    public void ratingPromptAtTwentyPlaysOpensTheStorePage() {
        save("tdGzakh", 20);
        Driver driver = hub(17);
        CrateScreen hub = crate(driver);
        assertEquals(DialogType.ERROREDIALOG, hub.state);
        assertEquals(6, hub.errCode);
        // (240, 510) accepts the prompt. Exactly one store intent must start, and the hub returns
        // to its main state.
        tap(driver, 240, 510);
        List<Intent> started = driver.started();
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_EDIT, started.get(0).getAction());
        assertEquals("bazaar://details?id=ir.rentavik.khatoon", started.get(0).getDataString());
        assertEquals("com.farsitel.bazaar", started.get(0).getPackage());
        assertEquals(DialogType.jazire, hub.state);
        // The answered flag is checked after pause, so it must have reached preferences by then.
        driver.pause();
        assertTrue(Driver.prefs().getBoolean("shwstrzakh", false));
    }

    @Test
    public void ratingPromptOnlyAtItsCountsUntilAnsweredAndNeverOverHelp() {
        save("tdGzakh", 21);
        // 21 plays is not a prompt count. At 20 plays with step 7, the help shows instead of the
        // prompt.
        assertEquals(DialogType.jazire, crate(hub(17)).state);
        save("tdGzakh", 20);
        assertEquals(DialogType.HELP, crate(hub(7)).state);
        // Closed without answering, it comes back on the next visit.
        save("tdGzakh", 40);
        Driver driver = hub(17);
        // (55, 270) closes the prompt without answering, so nothing starts.
        tap(driver, 55, 270);
        assertEquals(DialogType.jazire, crate(driver).state);
        assertTrue(driver.started().isEmpty());
        driver.pause();
        driver = hub(17);
        assertEquals(6, crate(driver).errCode);
        // Without a store the answer still counts and the game goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(driver, 240, 510);
        assertTrue(crate(driver).ratePromptDone);
        assertEquals(DialogType.jazire, crate(driver).state);
        driver.pause();
        save("tdGzakh", 30);
        assertEquals(DialogType.jazire, crate(hub(17)).state);
    }

    @Test
    public void panelsScrollByDragAndTheShopAndMenuButtonsLeaveTheHub() {
        Driver driver = hub(17);
        CrateScreen hub = crate(driver);
        // A 300-pixel leftward drag, then 40 frames to let the panels settle. The panels stay 240
        // apart.
        driver.drag(400, 500, 100, 500);
        driver.frames(40);
        int left = hub.sliderLeft.getX();
        assertTrue(left < 0);
        assertEquals(left + 240, hub.sliderCenter.getX());
        assertEquals(left + 480, hub.sliderRight.getX());
        driver.drag(100, 500, 200, 500);
        driver.frames(40);
        assertTrue(hub.sliderLeft.getX() > left);
        // (95, 340), (375, 30) after (240, 340), and (255, 30) after (380, 340) each lead to
        // MainMenuScreen; back then returns to the hub.
        tap(driver, 95, 340);
        assertTrue(driver.screen() instanceof MainMenuScreen);
        driver.back();
        tap(driver, 240, 340);
        tap(driver, 375, 30);
        assertTrue(driver.screen() instanceof MainMenuScreen);
        driver.back();
        tap(driver, 380, 340);
        tap(driver, 255, 30);
        assertTrue(driver.screen() instanceof MainMenuScreen);
        driver.back();
        driver.back();
        assertTrue(driver.screen() instanceof MainMenuScreen2);
    }

    @Test
    public void onlySidewaysDragsInThePanelAreaScrollAndOnlyWithinTheirLimits() {
        save("emzakh", 950);
        Driver driver = hub(17);
        CrateScreen hub = crate(driver);
        // Tier 2 starts two panels on.
        assertEquals(-347, hub.sliderLeft.getX());
        // A mostly vertical drag, and a sideways one at y 250 above the panel area, must leave the
        // panels where they were.
        driver.drag(300, 400, 280, 700);
        driver.drag(400, 250, 100, 250);
        driver.frames(40);
        assertEquals(-347, hub.sliderLeft.getX());
        // Three rightward drags stop at 133 and three leftward ones at −467. The right panel then
        // sits at −467 + 480 = 13.
        for (int i = 0; i < 3; i++) {
            driver.drag(100, 500, 400, 500);
            driver.frames(40);
        }
        assertEquals(133, hub.sliderLeft.getX());
        for (int i = 0; i < 3; i++) {
            driver.drag(400, 500, 100, 500);
            driver.frames(40);
        }
        assertEquals(-467, hub.sliderLeft.getX());
        assertEquals(13, hub.sliderRight.getX());
    }

    @Test
    public void backGoesWhereBackButtonSaysFromEachState() {
        save("tdGzakh", 20, "kdzakh", 20, "uctzakh0", 20, "bf1zakh", 3);
        Driver driver = hub(17);
        CrateScreen hub = crate(driver);
        // Touches, or back where x is 0, and the state after each: the rating prompt, the key box,
        // the rank page, the select page, a chosen card, the details, an upgrade and its dialog.
        int[][] steps = { { 0 }, { 150, 160 }, { 0 }, { 380, 340 }, { 0 }, { 240, 340 }, { 87, 411 }, { 0 },
                { 87, 478 }, { 0 }, { 87, 478 }, { 100, 530 }, { 0 }, { 100, 530 }, { 0 }, { 0 } };
        DialogType[] states = { DialogType.jazire, DialogType.boxdialog, DialogType.jazire, DialogType.MAGHAM,
                DialogType.jazire, DialogType.slctcrt, DialogType.Readyusecrt, DialogType.slctcrt,
                DialogType.updatedialog, DialogType.slctcrt, DialogType.updatedialog, DialogType.updatedcrt,
                DialogType.updatedialog, DialogType.ERROREDIALOG, DialogType.slctcrt, DialogType.jazire };
        for (int i = 0; i < steps.length; i++) {
            // An x of 0 marks a back press rather than a tap.
            if (steps[i][0] == 0) {
                driver.back();
            } else {
                tap(driver, steps[i][0], steps[i][1]);
            }
            assertEquals("step " + i, states[i], hub.state);
        }
        // After the whole sequence, the first card's scale is back to 1. Error code 4 comes from
        // the error dialog at step 13.
        assertEquals(1.0F, hub.cards[0].getScale(), 0);
        assertEquals(4, hub.errCode);
        driver = hub(7);
        // At tutorial step 7 back is ignored, and the help stays shown.
        driver.back();
        assertEquals(DialogType.HELP, crate(driver).state);
    }
}
