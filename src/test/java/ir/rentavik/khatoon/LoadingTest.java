/*
 * Checks loading with a Robolectric Driver. A fresh process with no saved values goes from the
 * splash through both loading screens into the tutorial battle. LoadingScreen2 builds a GameScreen
 * for every tier from 0 to 2 and every pair of card types from 1 to 9.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    @Test
    public void freshStartReachesTheTutorialBattle() {
        Driver driver = new Driver();
        assertTrue(driver.screen() instanceof SplashScreen);
        driver.frames(20);
        assertEquals(Arrays.asList("LoadingScreen", "LoadingScreen2", "GameScreen"), driver.screensSet());
        // 200 more frames bring the tutorial battle to its HELP state.
        driver.frames(200);
        assertEquals(GameState.HELP, ((GameScreen) driver.screen()).state);
    }

    @Test
    public void battleLoadsForEveryTierAndPairOfCards() {
        Driver driver = new Driver();
        driver.frames(20);
        for (int tier = 0; tier <= 2; tier++) {
            for (int left = 1; left <= 9; left++) {
                for (int right = 1; right <= 9; right++) {
                    CrateScreen.tier = tier;
                    GameScreen.leftCardType = left;
                    GameScreen.rightCardType = right;
                    // No frames run between setScreen and the check, so the screen that follows
                    // LoadingScreen2 is already set when the call returns. The loop covers 3 × 9 ×
                    // 9 = 243 loads.
                    driver.game.setScreen(new LoadingScreen2(driver.game));
                    assertTrue(driver.screen() instanceof GameScreen);
                }
            }
        }
    }
}
