/*
 * Plain holder that AndroidInput fills and the screens read each frame.
 */
package ir.rentavik.framework;

/** A touch in frame-buffer pixels; type 0 is down, 1 up (or cancel), 2 dragged. */
public class TouchEvent {
    public int type, x, y;
}
