/*
 * Owns the render loop. resume sets running and starts a thread that, on each pass, measures the
 * seconds since the previous frame, has the game's current screen update and then paint into the
 * shared frame buffer, and finally locks the surface and draws the buffer stretched over it. pause
 * clears running and waits for that thread to end. Calls must therefore alternate, resume then
 * pause, and pause needs a thread that resume has already started.
 */
package ir.rentavik.framework.implementation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView whose thread updates and paints the current screen and copies the frame buffer,
 * scaled, to the surface. While there is no valid surface it only waits.
 */
public class AndroidFastRenderView extends SurfaceView implements Runnable {
    final AndroidGame game;
    final Bitmap frameBuffer;
    final SurfaceHolder holder;
    /**
     * One Rect, refilled every frame rather than allocated anew.
     */
    final Rect dstRect = new Rect();
    Thread renderThread;
    /**
     * volatile so the loop thread sees pause's write from the UI thread and leaves the loop.
     */
    volatile boolean running;

    public AndroidFastRenderView(AndroidGame game, Bitmap frameBuffer) {
        super(game);
        this.game = game;
        this.frameBuffer = frameBuffer;
        this.holder = getHolder();
    }

    public void resume() {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void run() {
        // Frame clock; the first deltaTime is measured from the moment the thread starts.
        long startTime = System.nanoTime();
        while (running) {
            Surface surface = holder.getSurface();
            if (surface == null || !surface.isValid()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // running decides when to stop.
                }
                // Restarts the clock so the time spent waiting isn't passed on as one huge
                // deltaTime.
                startTime = System.nanoTime();
                continue;
            }
            // Nanoseconds to seconds: 16,666,667 ns gives about 0.0167.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();
            // The current screen is fetched again for paint, so if update switches screens, the
            // new screen paints this frame.
            game.getCurrentScreen().update(deltaTime);
            game.getCurrentScreen().paint(deltaTime);
            // Can return null, for instance when the surface goes away after the check above; that
            // frame is then not shown.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // With no dirty rectangle, the clip covers the whole surface, so the 480x800
                // buffer is stretched to fill it.
                canvas.getClipBounds(dstRect);
                canvas.drawBitmap(frameBuffer, null, dstRect, null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void pause() {
        running = false;
        try {
            // Once join returns, no update, paint or surface draw is running, so the caller may
            // pause the screen.
            renderThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
