package ir.rentavik.framework;

import java.util.List;

/** The touch input. */
public interface Input {
    /** The touch events since the last call, oldest first. */
    List<TouchEvent> getTouchEvents();
}
