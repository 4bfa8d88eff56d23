/*
 * Creates sounds and music from asset files. Every sound is loaded into one shared SoundPool that
 * plays at most 20 streams at once, while every piece of music gets its own MediaPlayer, prepared
 * at creation. A missing or unreadable asset is rethrown as a RuntimeException naming the file.
 */
package ir.rentavik.framework.implementation;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import ir.rentavik.framework.Audio;
import ir.rentavik.framework.Music;
import ir.rentavik.framework.Sound;

/** Audio from the assets: sounds in a SoundPool, music in MediaPlayers. */
public class AndroidAudio implements Audio {
    final AssetManager assets;
    final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        // Makes the hardware volume keys change the media volume while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        // Past 20 streams playing at once, SoundPool stops one stream to start another.
        this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
    }

    @Override
    public Sound createSound(String file) {
        try (AssetFileDescriptor descriptor = assets.openFd(file)) {
            // load returns the sound id at once and decodes in the background, so a play issued
            // straight after it may be silent.
            return new AndroidSound(soundPool, soundPool.load(descriptor, 0));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound " + file, e);
        }
    }

    @Override
    public Music createMusic(String file) {
        try (AssetFileDescriptor descriptor = assets.openFd(file)) {
            // The AndroidMusic constructor hands the descriptor's range to the player and prepares
            // it before try-with-resources closes the descriptor.
            return new AndroidMusic(descriptor);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music " + file, e);
        }
    }
}
