/*
 * Stands in for the device and the render thread around GameActivity in Robolectric tests. The
 * constructor resets the game's static state, pins the clock and music, builds the activity and
 * picks out its render view. Tests then run frames (main-looper idle, then update and paint of
 * whichever screen is current) and send touches in 480×800 frame-buffer coordinates. They also
 * press back, pause or resume, and advance the looper clock. After each frame, back and resume,
 * collectStarted drains the shadow activity's start queues into the shared `started` list, which
 * started() hands out and empties. screensSet likewise reads the "AndroidGame" log only from where
 * it last stopped.
 */
package ir.rentavik.khatoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import ir.rentavik.framework.Screen;

/**
 * Plays the host's part, as the device and the render thread would: starts GameActivity, runs
 * frames (update then paint of the current screen), sends touches in frame-buffer pixels to the
 * render view and drives the activity's life cycle.
 */
class Driver {
    final ActivityController<GameActivity> controller;
    final GameActivity game;
    final View view;
    /** The activities the game started since the last call of started(): action, data, package. */
    final List<Intent> started = new ArrayList<>();
    /**
     * Index into the "AndroidGame" log list up to which screensSet has already reported, so each
     * call returns only the new entries.
     */
    private int logsSeen;
    /** When set, the player closes each activity started for a result (a video) before its end. */
    boolean closeEarly;

    /**
     * The statics are reset before the activity is built, so the new GameActivity reads the reset
     * values and not those a previous test left behind.
     */
    Driver() {
        // The game's static fields start as in a new process.
        CrateScreen.screenMode = CrateScreen.messageButtons = 0;
        CrateScreen.leftSlotFilled = CrateScreen.rightSlotFilled = false;
        GameScreen.currentSide = GameScreen.turnState = 0;
        MainMenuScreen.dialogState = DialogState.Running;
        MainMenuScreen.resultCode = MainMenuScreen2.screenState = GameActivity.dialogType = Projectile.count = 0;
        GameActivity.pendingBonus = false;
        // The game's own classes are instrumented (robolectric.properties), so their clock is the
        // device's: it starts at today's time and moves only by clock().
        clock(Instant.now().toEpochMilli() - System.currentTimeMillis());
        // Music lasts longer than any clock() a test runs: ShadowMediaPlayer doubles a looping
        // player's pending events at each loop, so a short looping track stalls a long clock().
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        // setup() takes the activity through create, start and resume. The render view is then
        // taken as the first child of the content frame; touch and frameBuffer both rely on that.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The default preferences, which a test may fill before starting the game. */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The screens that setScreen made current since the last call, in turn. */
    List<String> screensSet() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AndroidGame");
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
            // Each log message must begin with "setScreen "; that prefix is cut off, leaving the
            // screen's name.
            result.add(item.msg.substring("setScreen ".length()));
        }
        logsSeen = logs.size();
        return result;
    }

    Screen screen() {
        return game.getCurrentScreen();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Idling first runs tasks posted to the main looper, so update sees their effects. The
            // screen is fetched again before paint, so if update switched screens, the new one is
            // painted in the same frame. Each frame passes a fixed 0.016 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            game.getCurrentScreen().update(0.016f);
            game.getCurrentScreen().paint(0.016f);
            collectStarted();
        }
    }

    /** Frames until the current screen is of that class, at most limit frames. */
    Driver until(Class<? extends Screen> type, int limit) {
        // The test comes before each frame, so no frame runs if the screen already matches.
        // Reaching the limit returns without failing, so the caller has to assert the screen
        // itself.
        for (int i = 0; i < limit && !type.isInstance(screen()); i++) {
            frames(1);
        }
        return this;
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Ten moves along the straight line, using integer division. From x 400 to 100, step 1
        // gives 400 + (−300)·1/10 = 370, and step 10 lands exactly on 100 before the UP.
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private void touch(int action, int x, int y) {
        // Scales frame-buffer coordinates to the view's size: a view 960 wide turns x 240 into
        // 480. Before layout (size 0) the coordinates pass unscaled.
        float scaleX = view.getWidth() > 0 ? view.getWidth() / 480f : 1;
        float scaleY = view.getHeight() > 0 ? view.getHeight() / 800f : 1;
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0. The event is recycled only
        // after dispatch has returned.
        MotionEvent event = MotionEvent.obtain(now, now, action, x * scaleX, y * scaleY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void back() {
        game.onBackPressed();
        collectStarted();
    }

    void pause() {
        controller.pause();
    }

    void resume() {
        controller.resume();
        collectStarted();
    }

    void clock(long millis) {
        // idleFor advances the Robolectric main looper's clock, and with it SystemClock, by that
        // amount, running every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    Bitmap frameBuffer() throws ReflectiveOperationException {
        // getDeclaredField looks only at the view's own runtime class, so the private frameBuffer
        // field must be declared there and not in a superclass.
        Field field = view.getClass().getDeclaredField("frameBuffer");
        field.setAccessible(true);
        return (Bitmap) field.get(view);
    }

    /** The red pixels (text in the warning paints) of the frame buffer within x1..x2, y1..y2. */
    int redPixels(int x1, int y1, int x2, int y2) throws ReflectiveOperationException {
        Bitmap frame = frameBuffer();
        int count = 0;
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                int pixel = frame.getPixel(x, y);
                // Strict bounds: red above 180, green and blue below 80. Pure red (255, 0, 0)
                // counts; orange (255, 165, 0) does not. The ranges are half-open, so x2 and y2
                // themselves are not scanned.
                if (Color.red(pixel) > 180 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Writes the frame buffer to target/play/NAME.png. */
    File shot(String name) throws IOException, ReflectiveOperationException {
        File file = new File("target/play/" + name + ".png");
        // The path is relative to the working directory; mkdirs creates target/play when it is
        // missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frameBuffer().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Notes each activity the game started; one started for a result runs as on the device: the
     * game pauses, the activity runs, its result comes back and the game resumes.
     */
    private void collectStarted() {
        ShadowActivity shadow = shadowOf(game);
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            // A negative request code is only recorded, with no pause or result. Otherwise the
            // game pauses, and then either gets a cancel or the target activity is really built
            // and set up. The result code and intent that activity set are passed back before the
            // game resumes.
            if (forResult.requestCode < 0) {
                started.add(forResult.intent);
                continue;
            }
            controller.pause();
            started.add(forResult.intent);
            if (closeEarly) {
                shadow.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
            } else {
                // The target class is taken from the intent's explicit component, so only starts
                // that name a class can be played through here.
                ShadowActivity other = shadowOf(Robolectric.buildActivity(activityClass(forResult.intent),
                        forResult.intent).setup().get());
                shadow.receiveResult(forResult.intent, other.getResultCode(), other.getResultIntent());
            }
            controller.resume();
        }
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            // The same Intent object can also show up in the plain queue. Intent does not override
            // equals, so contains compares identity and keeps a for-result start from being
            // counted twice.
            if (!started.contains(intent)) {
                started.add(intent);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activities started since the last call. */
    List<Intent> started() {
        // Copy, then clear: each call returns only the starts since the previous call.
        List<Intent> result = new ArrayList<>(started);
        started.clear();
        return result;
    }
}
