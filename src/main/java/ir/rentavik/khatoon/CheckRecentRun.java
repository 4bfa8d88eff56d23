package ir.rentavik.khatoon;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Checks whether the game has been run recently and shows a reminder
 * notification if it has not, then schedules itself to run again.
 */
public class CheckRecentRun extends Service {

	private static long dayMillis = 86400000L;
	private static long recentWindow = dayMillis * 2;

	String[] messages = new String[] { "سلاح های جدید رو در صندوق ها پیدا کن!",
			"دشمنانت رو با نیرو های قدرتمند نابود کن!",
			"مردم سرزمینت چشم امیدشون به تو هست!",
			"میدان های نبرد دیگری هست که هنوز کشف نکردی!" };

	public void scheduleAlarm() {
		// Create an intent that points back to here
		Intent intent = new Intent(this, CheckRecentRun.class); 
		// The fixed request code with FLAG_CANCEL_CURRENT replaces any pending alarm, so only one
		// check is ever queued.
		PendingIntent pendingIntent = PendingIntent.getService(this, 131313,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Schedule a one-shot alarm two days from now
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ recentWindow, pendingIntent);

		Log.v("CheckRecentPlay", "Alarm set");
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showNotification() {

		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		Intent startIntent = new Intent(this, GameActivity.class);
		Notification notification;

		// This yields 0 to 3, one per entry in messages; the 3 must change if messages grows.
		int random = (int) (Math.random() * (3 - 0 + 1)) + 0;
		notification = new Notification.Builder(this)
				.setAutoCancel(true)
				.setContentIntent(
						PendingIntent.getActivity(this, 131314,
								startIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setContentTitle("خاتون!")
				.setContentText(messages[random]).setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.flag).setLargeIcon(icon)
				.setWhen(System.currentTimeMillis()).getNotification();

		notification.sound = Uri.parse("android.resource://"
				+ this.getApplicationContext().getPackageName() + "/"
				+ R.raw.notif);
		// This replaces DEFAULT_ALL set above and leaves out the default sound, so the
		// custom sound URI takes effect.
		notification.defaults = Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_VIBRATE;

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Post the notification
		manager.notify(131315, notification);

		Log.v("CheckRecentPlay", "Notification sent");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("CheckRecentPlay", "Service started khastgri");
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// A missing key defaults to Long.MAX_VALUE, which never passes the check below, so no
		// reminder is shown before a last run has been recorded.
		long lastrun = settings.getLong("lastRunkht", Long.MAX_VALUE);
		// The window is two days: 2 × 86,400,000 = 172,800,000 ms before now.
		if (lastrun < System.currentTimeMillis() - recentWindow) {
			// The game hasn't been run within the recent window
			showNotification();
		}
		// This runs whether or not a reminder was shown, so the check repeats every two days.
		scheduleAlarm();

		Log.v("CheckRecentPlay", "Service stopped");
		// All the work happens in onCreate, so the service stops itself at once.
		stopSelf();
	}
}
