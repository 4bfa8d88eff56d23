/*
 * Plays one loaded sound id from the shared SoundPool and keeps the stream id of the latest play,
 * so stop and setVolume reach only that play. Before any play, streamId is 0, which matches no
 * stream.
 */
package ir.rentavik.framework.implementation;

import android.media.SoundPool;

import ir.rentavik.framework.Sound;

/** A sound in a SoundPool; stop and setVolume act on the stream of the last play. */
public class AndroidSound implements Sound {
    final SoundPool soundPool;
    final int soundId;
    int streamId;

    public AndroidSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public void play(float volume) {
        // Priority 0, no loop, rate 1; the volume goes to both channels, and the returned id
        // replaces the previous stream id.
        streamId = soundPool.play(soundId, volume, volume, 0, 0, 1);
    }

    @Override
    public void stop() {
        soundPool.stop(streamId);
    }

    @Override
    public void setVolume(float volume) {
        soundPool.setVolume(streamId, volume, volume);
    }
}
