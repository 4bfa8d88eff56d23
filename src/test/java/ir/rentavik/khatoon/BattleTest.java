/*
 * Robolectric tests that play the real game through Driver's frames, tap and drag calls at
 * frame-buffer coordinates, and read results from Driver.prefs. Each test first seeds preferences,
 * where the tutorial step is an int and the other counters are strings encoded by
 * CrateScreen.encode. It then builds a Driver, waits out the opening screens with fixed frame
 * counts, and checks both GameScreen's state and what was saved. The helpers encode the routes
 * through the menus: training for a start at tutorial step 6, hub and battle for a start past the
 * tutorials with cards 1 and 2, and exit for leaving the result screen to CrateScreen.
 * CrateScreen.tier and several GameScreen fields are static, so tests set the values they depend
 * on.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battle (GameScreen, loaded by LoadingScreen2) played through touches from a saved start. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /** Saves the pairs before the start: Integer values as ints, the others Base64-encoded. */
    private static void save(Object... pairs) {
        SharedPreferences.Editor editor = Driver.prefs().edit();
        for (int i = 0; i < pairs.length; i += 2) {
            // Integers go in with putInt, matching how hppzakh is read; every other value is
            // treated as a String.
            if (pairs[i + 1] instanceof Integer) {
                editor.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                editor.putString((String) pairs[i], CrateScreen.encode((String) pairs[i + 1]));
            }
        }
        // Committed before the Driver exists, so the start reads these values.
        editor.commit();
    }

    private static int saved(String key) {
        // Reverses save for string counters; a key that was never saved fails here.
        return Integer.valueOf(CrateScreen.decode(Driver.prefs().getString(key, null)));
    }

    /** A start with the battle tutorial saved at step 6: the touch in the bottom strip starts play. */
    private static GameScreen training(Driver driver) {
        // 220 frames reach the battle tutorial from a fresh start.
        driver.frames(220);
        driver.tap(240, 760);
        driver.frames(1);
        // The cast fails the test if the frames weren't enough to reach GameScreen.
        return (GameScreen) driver.screen();
    }

    /** After the tutorials: main menu, hub, the hub's battle button (cards 1 and 2), the intro. */
    private static Driver hub(Object... pairs) {
        save(pairs);
        // Saved after the caller's pairs, so these three win over any the caller passes; step 17
        // is past every tutorial.
        save("hppzakh", 17, "typonzakh", "1", "typtwzakh", "2");
        Driver driver = new Driver();
        // 80 frames reach the main menu.
        driver.frames(80);
        // The main menu's button at 235,630 leads to the hub.
        driver.tap(235, 630);
        driver.frames(1);
        return driver;
    }

    private static GameScreen battle(Driver driver) {
        // The hub's battle button, then the intro's button at 241,243; the 200 frames cover the
        // load.
        driver.tap(237, 342);
        driver.frames(1);
        driver.tap(241, 243);
        driver.frames(200);
        GameScreen screen = (GameScreen) driver.screen();
        // Fails early if the route through the menus no longer ends in a running battle.
        assertEquals(GameState.Running, screen.state);
        return screen;
    }

    /** Waits until the crane is where a straight-up shot meets it, fires and waits for the end of the flight. */
    private static void hitCrane(Driver driver) {
        // The crane's x is compared exactly, so the shot fires only when it stands at one of the
        // two points the straight-up path crosses.
        while (GameScreen.getCharacter().getPosX() != 57 && GameScreen.getCharacter().getPosX() != 399) {
            driver.frames(1);
        }
        // A 15-pixel drag to the left from the bottom strip fires straight up.
        driver.drag(240, 760, 225, 760);
        // At least one frame runs before the check, so the release has turned turnState to 1
        // first.
        do {
            driver.frames(1);
        } while (GameScreen.turnState == 1);
    }

    private static void exit(Driver driver) {
        // 120 frames let the result screen settle before its exit button at 238,728 is tapped.
        driver.frames(120);
        driver.tap(238, 728);
        driver.frames(1);
        assertTrue(driver.screen() instanceof CrateScreen);
    }

    @Test
    public void tutorialAdvancesByTapsThenLeftCardThenBottomStrip() {
        // tier is static, so each test sets the value it needs.
        CrateScreen.tier = 0;
        Driver driver = new Driver();
        driver.frames(220);
        GameScreen screen = (GameScreen) driver.screen();
        assertEquals(GameState.HELP, screen.state);
        // Each tap in the middle moves the step on by one and saves it at once, both in the static
        // field and under hppzakh.
        for (int step = 1; step <= 5; step++) {
            driver.tap(240, 400);
            driver.frames(1);
            assertEquals(step, GameActivity.tutorialStep);
            assertEquals(step, Driver.prefs().getInt("hppzakh", -1));
        }
        // At step 5 the middle tap and the right card at 430,690 are ignored; only the left card
        // at 50,690 reaches 6 and selects side 1.
        driver.tap(240, 400);
        driver.tap(430, 690);
        driver.frames(1);
        assertEquals(5, GameActivity.tutorialStep);
        driver.tap(50, 690);
        driver.frames(1);
        assertEquals(6, GameActivity.tutorialStep);
        assertEquals(1, GameScreen.currentSide);
        // Step 6 ignores the middle; only the bottom strip starts play, and step 7 is saved.
        driver.tap(240, 400);
        driver.frames(1);
        assertEquals(GameState.HELP, screen.state);
        driver.tap(240, 760);
        driver.frames(1);
        assertEquals(GameState.Running, screen.state);
        assertEquals(7, Driver.prefs().getInt("hppzakh", -1));
    }

    @Test
    public void dragAimsReleaseFiresBombBouncesHitsAndIsRecalled() {
        CrateScreen.tier = 0;
        // Saved at step 6, so the start skips to the last tutorial step.
        save("hppzakh", 6);
        Driver driver = new Driver();
        GameScreen screen = training(driver);
        // The left card's bomb, kept so its flight can be watched.
        BombType bomb = GameScreen.leftBomb;
        // No card chosen: a warning and no shot.
        driver.drag(240, 760, 365, 760);
        driver.frames(1);
        assertEquals("هیچ تیری انتخاب نشده !", screen.statusMessage);
        assertEquals(0, GameScreen.turnState);
        // Choosing the left card makes the same drag fire.
        driver.tap(50, 690);
        driver.drag(240, 760, 365, 760);
        driver.frames(1);
        assertEquals(1, GameScreen.turnState);
        // A 125-pixel drag to the right aims at 315 degrees, up and to the left.
        assertEquals(315, screen.aimAngle, 1e-9);
        assertTrue(bomb.getVelocityX() < 0 && bomb.getVelocityY() < 0 && bomb.getPosY() < 645);
        // Flies until the left wall turns it round.
        while (bomb.getVelocityX() < 0) {
            driver.frames(1);
        }
        assertEquals(42, bomb.getFuse()); // 82 less 40 for the left wall
        // A tap low in the left column recalls the bomb: it is parked off-screen at -50,850, its
        // fuse is refilled to 82, and turnState goes to 3.
        driver.tap(50, 775);
        driver.frames(1);
        assertEquals(-50, bomb.getPosX(), 0);
        assertEquals(850, bomb.getPosY(), 0);
        assertEquals(82, bomb.getFuse());
        assertEquals(3, GameScreen.turnState);
        // 50 frames in turnState 3 hand the turn back at 0.
        driver.frames(50);
        assertEquals(0, GameScreen.turnState);
        hitCrane(driver);
        assertEquals(2, GameScreen.turnState);
        // A crane hit takes the bomb's 100 damage off 300 power.
        assertEquals(300 - 100, GameScreen.power);
        // turnState 2 lasts exactly 50 frames: still 2 after 49, and 0 after the fiftieth.
        driver.frames(49);
        assertEquals(2, GameScreen.turnState);
        driver.frames(1);
        assertEquals(0, GameScreen.turnState);
    }

    @Test
    public void powerSpentWinsWithStarsKeyAndBoxThenExitLeadsToHub() {
        CrateScreen.tier = 0;
        save("hppzakh", 6);
        Driver driver = new Driver();
        GameScreen screen = training(driver);
        driver.tap(50, 690);
        // Three hits of 100 each take power from 300 to 0.
        for (int shot = 0; shot < 3; shot++) {
            hitCrane(driver);
        }
        // The win is shown 50 frames after the last hit.
        driver.frames(50);
        assertEquals(GameState.Win, screen.state);
        assertEquals(3, screen.starRating);
        // Three stars bring the keys to 16 and fill the key box to 3; both are saved, and tdGzakh
        // counts the finished play.
        assertEquals(16, CrateScreen.keys);
        assertEquals(3, CrateScreen.keyBox);
        assertEquals(16, saved("kdzakh"));
        assertEquals(3, saved("bf1zakh"));
        assertEquals(1, saved("tdGzakh"));
        exit(driver);
    }

    @Test
    public void cardLevelSetsDamageAndFuseAndTierSetsTheBounceCost() {
        // Tier 2 sets a wall cost of 60 instead of the 40 seen at tier 0.
        CrateScreen.tier = 2;
        // Levels 3 and 5 for the left and right cards.
        save("hppzakh", 6, "llzakh0", "3", "llzakh1", "5");
        Driver driver = new Driver();
        training(driver);
        BombType bomb = GameScreen.leftBomb;
        assertEquals(130, bomb.getDamage()); // 100 plus 3 tenths
        assertEquals(106, bomb.getFuse()); // 82 plus 3 tenths, truncated
        assertEquals(124, GameScreen.rightBomb.getDamage()); // 83 plus 5 tenths, truncated
        assertEquals(187, GameScreen.rightBomb.getFuse());
        assertEquals(4, GameScreen.leftShots); // shots come from the base damage only
        assertEquals(6, GameScreen.rightShots);
        // A flat shot to the right: each wall costs 60 of the fuse at tier 2, the second one spends it.
        driver.tap(50, 690);
        // A 235-pixel drag to the left fires flat to the right.
        driver.drag(240, 760, 5, 760);
        driver.frames(1);
        while (bomb.getVelocityX() > 0) {
            driver.frames(1);
        }
        // 106 less 60 at the right wall.
        assertEquals(46, bomb.getFuse());
        // The left wall would take 60 from 46, so the flight ends there without a hit.
        while (GameScreen.turnState == 1) {
            driver.frames(1);
        }
        assertEquals(3, GameScreen.turnState);
        assertEquals(-50, bomb.getPosX(), 0);
        assertEquals(850, bomb.getPosY(), 0);
        // Recall refills the fuse to the levelled 106, not the base 82.
        assertEquals(106, bomb.getFuse());
        assertTrue(bomb.getLastX() < 50 && bomb.getLastY() > 200); // spent at the left wall
        // A shot that hits nothing leaves power at 300.
        assertEquals(300, GameScreen.power);
        driver.frames(50);
        hitCrane(driver);
        // A hit takes the levelled damage, 130.
        assertEquals(300 - 130, GameScreen.power);
    }

    @Test
    public void starsFollowPowerLeftAndTheWinGivesKeyAndBoxByStars() {
        // tdGzakh 5 is past training; emzakh holds 100 trophies.
        Driver driver = hub("tdGzakh", "5", "emzakh", "100");
        GameScreen screen = battle(driver);
        assertEquals(600, screen.maxPower);
        // Boundary pairs: the rating changes between 237 and 236, and again between 118 and 117.
        int[][] powerStars = {{237, 0}, {236, 1}, {118, 1}, {117, 2}, {1, 2}};
        for (int[] pair : powerStars) {
            // With shots left, setting power only re-rates the stars without ending the battle.
            GameScreen.power = pair[0];
            driver.frames(1);
            assertEquals(pair[1], screen.starRating);
            assertEquals(GameState.Running, screen.state); // shots left: no end yet
        }
        // Shots spent with one star: a key, the wooden box with its timer, trophies +10, a life.
        GameScreen.power = 200;
        GameScreen.leftShots = GameScreen.rightShots = 0;
        driver.frames(1);
        assertEquals(GameState.Win, screen.state);
        assertEquals(1, screen.starRating);
        assertEquals(16, saved("kdzakh"));
        assertEquals(1, saved("bf2zakh"));
        assertEquals(0, saved("bf1zakh"));
        assertTrue(Driver.prefs().getBoolean("sttbbzakh", false));
        // Trophies 100 + 10 = 110, and the play count goes from 5 to 6.
        assertSaved(110, 3, 6);
        // tdWzakh counts wins.
        assertEquals(1, saved("tdWzakh"));
        exit(driver);
        // Two stars: the key box holds 2.
        screen = battle(driver);
        // Power 100 rates two stars.
        GameScreen.power = 100;
        GameScreen.leftShots = GameScreen.rightShots = 0;
        driver.frames(1);
        assertEquals(2, saved("bf1zakh"));
        assertEquals(17, saved("kdzakh"));
        // Trophies 110 + 15 = 125 for a two-star win.
        assertEquals(125, saved("emzakh"));
        exit(driver);
        // Three stars with both boxes still closed and the day's keys used up: nothing more.
        save("kgtzakh", "11");
        // The kgtzakh value saved above marks the day's keys as used up.
        screen = battle(driver);
        // Power 0 ends the battle at once, even with shots left.
        GameScreen.power = 0;
        driver.frames(1);
        assertEquals(GameState.Win, screen.state);
        assertEquals(3, screen.starRating);
        assertEquals("محدودیت روزانه", screen.keyMessage);
        assertEquals(17, saved("kdzakh"));
        assertEquals(2, saved("bf1zakh"));
        assertEquals(1, saved("bf2zakh"));
        // Trophies still rise: 125 + 20 = 145.
        assertEquals(145, saved("emzakh"));
        // tdW3zakh counts three-star wins.
        assertEquals(1, saved("tdW3zakh"));
    }

    /** The saved trophies, lives and plays. */
    private static void assertSaved(int trophies, int lives, int plays) {
        // Each counter is read back decoded from its saved string.
        assertEquals(trophies, saved("emzakh"));
        assertEquals(lives, saved("enzakh"));
        assertEquals(plays, saved("tdGzakh"));
    }

    /** Fires the side's card straight up and recalls the bomb at once. */
    private static void fireAndRecall(Driver driver, int x) {
        // x 50 is the left card and x 430 the right, and the same x at 775 recalls; 2 frames let
        // the bomb leave, and 51 cover the 50-frame recall.
        driver.tap(x, 690);
        driver.drag(240, 760, 225, 760);
        driver.frames(2);
        driver.tap(x, 775);
        driver.frames(51);
    }

    @Test
    public void lossChargesOnlyAfterTrainingAndPauseMidBattleIsALoss() {
        Driver driver = hub("tdGzakh", "5", "emzakh", "100");
        GameScreen screen = battle(driver);
        // Four left shots and six right shots, each recalled without a hit, use up both cards'
        // shots.
        for (int shot = 0; shot < 4; shot++) {
            fireAndRecall(driver, 50);
        }
        for (int shot = 0; shot < 6; shot++) {
            assertEquals(GameState.Running, screen.state);
            fireAndRecall(driver, 430);
        }
        // A loss after training: trophies 100 - 15 = 85, while plays go from 5 to 6.
        assertEquals(GameState.GameOver, screen.state);
        assertSaved(85, 3, 6);
        driver.pause(); // already charged
        driver.resume();
        assertEquals(85, saved("emzakh"));
        exit(driver);
        // Training (stage 4) counts shots but charges nothing for a loss and repeats the stage.
        save("tdGzakh", "4");
        screen = battle(driver);
        GameScreen.leftShots = GameScreen.rightShots = 0;
        driver.frames(1);
        assertEquals(GameState.GameOver, screen.state);
        // Trophies stay at 85 and plays stay at 4.
        assertSaved(85, 3, 4);
        exit(driver);
        // Leaving mid-battle after training.
        save("tdGzakh", "5");
        screen = battle(driver);
        // Pausing mid-battle charges the loss at once: 85 - 15 = 70 trophies, lives 3 to 2, plays
        // 5 to 6.
        driver.pause();
        assertSaved(70, 2, 6);
        // Back in the battle, its loss was already charged.
        driver.resume();
        // With no shots left the battle is lost, and nothing is charged twice.
        GameScreen.leftShots = GameScreen.rightShots = 0;
        driver.frames(1);
        assertEquals(GameState.GameOver, screen.state);
        assertSaved(70, 2, 6);
    }

    @Test
    public void balloonHitParksTheBombWhereTheDustShowsTheHit() {
        Driver driver = hub("tdGzakh", "5", "emzakh", "100");
        battle(driver);
        BombType bomb = GameScreen.leftBomb;
        driver.tap(50, 690);
        driver.drag(240, 760, 225, 760);
        // 20 frames into a straight-up flight.
        driver.frames(20);
        int y = (int) bomb.getPosY();
        // The balloon is placed 30 above the bomb's height, so the next frame hits it.
        GameScreen.balloon.setX(200);
        GameScreen.balloon.setY(y - 30);
        driver.frames(1);
        // turnState 4 marks a balloon hit; the bomb is parked at 850 while lastX, lastY keep the
        // hit point, 225,y.
        assertEquals(4, GameScreen.turnState);
        assertEquals(850, bomb.getPosY(), 0);
        assertEquals(225, bomb.getLastX(), 0);
        assertEquals(y, bomb.getLastY(), 0);
        // The hit, like a recall, returns the turn after 50 frames.
        driver.frames(50);
        assertEquals(0, GameScreen.turnState);
    }

    @Test
    public void rightBlockStillBouncesWhenPauseTookTrophiesBelow500() {
        // emzakh 510 starts above 500.
        Driver driver = hub("tdGzakh", "5", "emzakh", "510");
        GameScreen screen = battle(driver);
        driver.pause();
        driver.resume();
        // The pause charged a loss: 510 - 15 = 495.
        assertEquals(495, CrateScreen.trophies);
        BombType bomb = GameScreen.leftBomb;
        driver.tap(50, 690);
        driver.drag(240, 760, 225, 760);
        driver.frames(1);
        // The bomb goes up from under the right block; the balloon is kept away.
        GameScreen.balloon.setX(-500);
        // 5 right of the block's x and 70 below its y, while still going up.
        bomb.setPosX(screen.rightBlock.getPosX() + 5);
        bomb.setPosY(screen.rightBlock.getPosY() + 70);
        driver.frames(10);
        // A positive vertical velocity means the bomb bounced off the block.
        assertTrue(bomb.getVelocityY() > 0);
    }
}
