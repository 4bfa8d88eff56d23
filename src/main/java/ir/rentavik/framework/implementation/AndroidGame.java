/*
 * Connects the framework to the Android lifecycle. onCreate builds one 480x800 ARGB frame buffer
 * that the graphics canvas and the render view share, sets up audio, input scaled to that size and
 * preferences, and takes the first screen from the subclass before showing the view. onResume
 * resumes the screen and then starts the render thread; onPause stops and joins the thread before
 * pausing the screen, so no update or paint runs on a paused screen. setScreen pauses and disposes
 * the old screen before resuming the new one.
 */
package ir.rentavik.framework.implementation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import ir.rentavik.framework.Audio;
import ir.rentavik.framework.FileIO;
import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Input;
import ir.rentavik.framework.Screen;

/**
 * A full-screen portrait Activity that runs the game's screens on a 480x800 frame buffer shown by
 * an AndroidFastRenderView. The subclass gives the first screen and the outside actions.
 */
public abstract class AndroidGame extends Activity implements Game {
    AndroidFastRenderView renderView;
    Graphics graphics;
    Audio audio;
    Input input;
    FileIO fileIO;
    /**
     * Written by setScreen, which may run on the UI thread or the render thread, and read by the
     * render loop every frame; volatile makes the new screen visible to the other thread.
     */
    volatile Screen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which follows at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every screen draws in this fixed portrait resolution; the render view stretches it to
        // the real surface.
        Bitmap frameBuffer = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        renderView = new AndroidFastRenderView(this, frameBuffer);
        graphics = new AndroidGraphics(getAssets(), frameBuffer);
        audio = new AndroidAudio(this);
        // Touches are mapped into the same 480x800 space the screens draw in.
        input = new AndroidInput(renderView, 480, 800);
        fileIO = new AndroidFileIO(this);
        // The first screen is only constructed here, not resumed; the onResume that follows
        // onCreate resumes it.
        screen = getInitScreen();
        setContentView(renderView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.resume();
        renderView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread is joined first so it is not inside update or paint while the screen pauses.
        renderView.pause();
        screen.pause();
    }

    @Override
    public void onBackPressed() {
        // The default back action, which finishes the Activity, is skipped; the current screen
        // decides what back does.
        screen.backButton();
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public void setScreen(Screen screen) {
        // null only before any screen exists; the first screen, set directly in onCreate, never
        // takes this path.
        if (this.screen != null) {
            this.screen.pause();
            this.screen.dispose();
        }
        // The new screen is current before its first update, which may itself set the next one.
        this.screen = screen;
        // Logs the new screen's class name, which helps follow screen changes.
        Log.i("AndroidGame", "setScreen " + screen.getClass().getSimpleName());
        screen.resume();
        // One update with zero elapsed time, on the caller's thread, before the render loop's next
        // frame.
        screen.update(0);
    }

    @Override
    public Screen getCurrentScreen() {
        return screen;
    }
}
