/*
 * Controls one streamed track: start, pause, stop, looping and volume.
 */
package ir.rentavik.framework;

/** A streamed piece of music; play after stop plays it again. */
public interface Music {
    void play();

    void pause();

    void stop();

    void setLooping(boolean looping);

    void setVolume(float volume);
}
