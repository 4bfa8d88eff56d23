/*
 * Checks GameActivity's start and its resources. A new activity opens on SplashScreen, writes the
 * current wall-clock time under the last-run key that CheckRecentRun reads, and starts that
 * service. The second test checks that the generated ids for a string, a drawable, a raw file and
 * a style resolve to the expected resources.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsSplashRecordsRunAndStartsReminder() {
        GameActivity activity = new Driver().game;

        assertTrue(activity.getCurrentScreen() instanceof SplashScreen);
        long lastRun = PreferenceManager.getDefaultSharedPreferences(activity).getLong("lastRunkht", 0);
        // The saved time must be within a minute of now; a missing value defaults to 0 and fails
        // this.
        assertTrue(System.currentTimeMillis() - lastRun < 60000);
        Intent service = shadowOf(activity).getNextStartedService();
        // The first service started is the reminder check.
        assertEquals(CheckRecentRun.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void eachKindOfIdResolvesToItsResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("خاتون", context.getString(R.string.app_name));
        assertEquals("flag", context.getResources().getResourceEntryName(R.drawable.flag));
        assertEquals("notif", context.getResources().getResourceEntryName(R.raw.notif));
        assertEquals("AppTheme", context.getResources().getResourceEntryName(R.style.AppTheme));
    }
}
