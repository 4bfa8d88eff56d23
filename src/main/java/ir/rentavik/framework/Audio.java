/*
 * Factory for sound effects and streamed music, both read from asset files.
 */
package ir.rentavik.framework;

/** Loads sounds and music from the assets. */
public interface Audio {
    Sound createSound(String file);

    Music createMusic(String file);
}
