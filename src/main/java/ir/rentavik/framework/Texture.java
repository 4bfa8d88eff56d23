package ir.rentavik.framework;

/** A decoded image that Graphics can draw. */
public interface Texture {
}
