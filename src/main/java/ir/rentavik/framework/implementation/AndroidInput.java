/*
 * Turns touches on the view into TouchEvents in frame-buffer pixels. onTouch runs on the UI thread
 * and appends to a list guarded by the list's own lock. getTouchEvents, read from the render loop,
 * takes a copy and empties the list under that same lock, so each event is handed out once. Only
 * the position reported for the primary pointer is recorded.
 */
package ir.rentavik.framework.implementation;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ir.rentavik.framework.Input;
import ir.rentavik.framework.TouchEvent;

/** Collects the touches on a view, scaled from the view's size to the frame buffer's. */
public class AndroidInput implements Input, View.OnTouchListener {
    final List<TouchEvent> events = new ArrayList<>();
    final int width, height;

    public AndroidInput(View view, int width, int height) {
        this.width = width;
        this.height = height;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        // A new object per touch, so events already handed out never change.
        TouchEvent event = new TouchEvent();
        switch (motion.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                event.type = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                event.type = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                event.type = 2;
                break;
            // Other actions, such as extra pointers going down or up, are consumed without an
            // event.
            default:
                return true;
        }
        // Scales view pixels to the frame buffer: on a view 1080 pixels wide, x 540 times 480/1080
        // gives 240. A view that has no size yet leaves the coordinates unscaled.
        event.x = (int) (motion.getX() * (view.getWidth() > 0 ? width / (float) view.getWidth() : 1));
        event.y = (int) (motion.getY() * (view.getHeight() > 0 ? height / (float) view.getHeight() : 1));
        synchronized (events) {
            events.add(event);
        }
        // Returning true keeps the gesture coming, so the later moves and the up arrive here too.
        return true;
    }

    @Override
    public List<TouchEvent> getTouchEvents() {
        synchronized (events) {
            // Copying and clearing under one lock means no event added between the two steps is
            // lost.
            List<TouchEvent> result = new ArrayList<>(events);
            events.clear();
            return result;
        }
    }
}
