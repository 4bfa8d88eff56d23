/*
 * Tests the main menu in a fresh process. menu() saves the tutorial marker, a play count and the
 * mute flag, then runs 80 frames. playing() and pixel() read private fields by reflection, the
 * music object's mediaPlayer and the view's frameBuffer bitmap, so they break if those fields are
 * renamed or moved to a superclass. The tests cover the sound toggle and its saved flag, the links
 * state, back handling that ends by killing the process, and a rate button that appears only after
 * more than 20 plays.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Process;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** A new process on the main menu, after that many plays and with the music muted or not. */
    static Driver menu(int plays, boolean muted) {
        Driver.prefs().edit().putInt("hppzakh", 17).putString("tdGzakh", CrateScreen.encode(String.valueOf(plays)))
                .putBoolean("soundzakh", muted).commit();
        Driver driver = new Driver();
        driver.frames(80); // loading, then the menu slides into place
        assertTrue(driver.screen() instanceof MainMenuScreen2);
        return driver;
    }

    /** Whether the menu music is playing. */
    static boolean playing() throws ReflectiveOperationException {
        // getDeclaredField looks only at the exact runtime class and throws NoSuchFieldException
        // for an inherited field.
        Field field = Assets.introMusic.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return ((MediaPlayer) field.get(Assets.introMusic)).isPlaying();
    }

    static int pixel(Driver driver, int x, int y) throws ReflectiveOperationException {
        Field field = driver.view.getClass().getDeclaredField("frameBuffer");
        field.setAccessible(true);
        // Returns the packed ARGB colour, which is compared only for change and never against a
        // fixed value.
        return ((Bitmap) field.get(driver.view)).getPixel(x, y);
    }

    @Test
    public void soundLinksStartAndBack() throws Exception {
        Driver driver = menu(1, false);
        assertTrue(playing());

        driver.tap(110, 640); // sound
        driver.frames(1);
        assertFalse(playing());
        assertTrue(GameActivity.soundMuted);
        assertTrue(Driver.prefs().getBoolean("soundzakh", false));
        driver.tap(110, 640);
        driver.frames(1);
        assertTrue(playing());
        assertFalse(Driver.prefs().getBoolean("soundzakh", true));

        driver.tap(360, 640); // links
        driver.frames(1);
        assertEquals(1, MainMenuScreen2.screenState);
        driver.back();
        assertEquals(0, MainMenuScreen2.screenState);
        // Back from the links state returns to the menu and must not end the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        driver.tap(240, 640); // start, with another touch in the same frame
        // A second touch in the same frame must not stop the start button from reaching the hub.
        driver.tap(400, 300);
        driver.frames(1);
        assertTrue(driver.screen() instanceof CrateScreen);
        driver.back(); // the hub's back returns to the menu
        // 60 frames let the menu return from the hub before the second back, which is the one that
        // kills the process.
        driver.frames(60);
        driver.back();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void savedMuteHoldsAndRateButtonComesAfterTwentyPlays() throws Exception {
        Driver driver = menu(20, true);
        assertFalse(playing());
        driver.pause();
        driver.resume();
        driver.frames(1);
        // The mute flag survives pause and resume.
        assertFalse(playing());
        // The colour at 20 plays is the spot without a button, and it must differ once the count
        // reaches 21.
        int noButton = pixel(driver, 240, 515);
        driver.tap(240, 515); // where the rate button would be
        driver.frames(1);
        // No activity started, so the tap hit nothing.
        assertTrue(driver.started().isEmpty());
        driver.tap(110, 640); // sound: unmute
        driver.frames(1);
        assertTrue(playing());

        driver = menu(21, false);
        assertNotEquals(noButton, pixel(driver, 240, 515));
        driver.tap(240, 515);
        driver.frames(1);
        // The rate intent is addressed to the store app's package.
        assertEquals("com.farsitel.bazaar", driver.started().get(0).getPackage());
    }
}
