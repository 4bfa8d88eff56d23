/*
 * Tests the CheckRecentRun service in Robolectric. start() may save a last-run time and then
 * creates the service. A last run more than two days old posts one notification that opens
 * GameActivity. No saved run, or a run exactly two days old, posts nothing. In every case the
 * service sets a single RTC_WAKEUP alarm two days on that starts it again, and then stops itself.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Two days in milliseconds: 172800000.
     */
    static final long TWO_DAYS = 2 * 86400000L;
    // The game's clock (its classes are instrumented; this test class is not).
    final long now = ShadowSystem.currentTimeMillis();

    /** Starts the service as the system does, the game last run at lastRun (null: never). */
    static CheckRecentRun start(Long lastRun) {
        // With null the key is never written, which stands for a game that has never run.
        if (lastRun != null) {
            Driver.prefs().edit().putLong("lastRunkht", lastRun).commit();
        }
        return Robolectric.buildService(CheckRecentRun.class).create().get();
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The next check is set two days on, to run the service again, and the service stopped. */
    void assertRescheduledAndStopped(CheckRecentRun service) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger must be exactly now plus two days, so the service has to read the same
        // shadowed clock as the field above.
        assertEquals(now + TWO_DAYS, alarm.triggerAtTime);
        assertEquals(CheckRecentRun.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // getNextScheduledAlarm takes the alarm off the shadow's list, so an empty list afterward
        // means only one alarm was set.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void runOverTwoDaysAgoPostsReminderThatOpensGame() {
        // One millisecond past the two-day line.
        CheckRecentRun service = start(now - TWO_DAYS - 1);

        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("خاتون!", shadowOf(notification).getContentTitle());
        // The text has to be one of the service's messages, since any of them may be chosen.
        assertTrue(Arrays.asList(service.messages).contains(shadowOf(notification).getContentText().toString()));
        assertEquals(R.drawable.flag, notification.getSmallIcon().getResId());
        // The sound comes from the package's raw resource URI, not from a default system sound.
        assertEquals(Uri.parse("android.resource://ir.rentavik.khatoon/" + R.raw.notif), notification.sound);
        assertTrue(shadowOf(notification.contentIntent).isActivity());
        assertEquals(GameActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertRescheduledAndStopped(service);
    }

    @Test
    public void noRunOrOneTwoDaysAgoPostsNothingButReschedules() {
        assertRescheduledAndStopped(start(null));
        // Exactly two days does not count, so the reminder needs strictly more than two days.
        assertRescheduledAndStopped(start(now - TWO_DAYS));
        // Checked after both starts, so neither one posted anything.
        assertEquals(0, notifications().size());
    }
}
