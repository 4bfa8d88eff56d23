/*
 * Plays a loaded effect at a volume from 0 to 1.
 */
package ir.rentavik.framework;

/** A short sound effect; stop and setVolume act on the last play. */
public interface Sound {
    void play(float volume);

    void stop();

    void setVolume(float volume);
}
