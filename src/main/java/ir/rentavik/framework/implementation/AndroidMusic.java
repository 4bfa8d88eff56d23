/*
 * Wraps one MediaPlayer prepared from a range of an asset file. prepared tracks whether the player
 * can start: the constructor prepares it, stop returns it to needing a prepare, and play prepares
 * it again on demand before starting. play does nothing while already playing, and pause acts only
 * while playing, following MediaPlayer's state rules.
 */
package ir.rentavik.framework.implementation;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import ir.rentavik.framework.Music;

/** Music played by a MediaPlayer; play after stop prepares it again. */
public class AndroidMusic implements Music {
    final MediaPlayer mediaPlayer = new MediaPlayer();
    boolean prepared;

    public AndroidMusic(AssetFileDescriptor descriptor) throws IOException {
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                descriptor.getLength());
        // A synchronous prepare: the constructor blocks until the track is ready.
        mediaPlayer.prepare();
        prepared = true;
    }

    @Override
    public void play() {
        if (mediaPlayer.isPlaying()) {
            return;
        }
        try {
            if (!prepared) {
                mediaPlayer.prepare();
                prepared = true;
            }
            mediaPlayer.start();
        } catch (IOException e) {
            // A failed re-prepare becomes unchecked, since Music.play declares no exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
        // After stop, MediaPlayer needs prepare before it can start again, which play does when it
        // sees false.
        prepared = false;
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        // The same volume on the left and right channels.
        mediaPlayer.setVolume(volume, volume);
    }
}
