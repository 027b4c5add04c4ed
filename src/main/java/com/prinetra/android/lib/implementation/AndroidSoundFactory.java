/*
 * Builds sound-effect pools on Android's SoundPool. Each pool loads asset descriptors from the
 * shared file factory and wraps each returned sound id in an AndroidSound. An AndroidSound
 * remembers the stream id of its latest play. setVolume and stop therefore act only on that last
 * playback, while earlier ones keep going.
 */
package com.prinetra.android.lib.implementation;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;

import com.prinetra.lib.sound.Sound;
import com.prinetra.lib.sound.SoundPool;
import com.prinetra.lib.sound.Sounds;

import java.io.IOException;

/**
 * Sound pools backed by android.media.SoundPool; sounds are "asset:PATH" files of the shared file
 * factory.
 */
public class AndroidSoundFactory implements Sounds {

    /**
     * Caps each pool at four streams playing at once; beyond that, SoundPool stops the
     * lowest-priority stream, or the new play fails.
     */
    private static final int MAX_STREAMS = 4;

    private final AndroidFileFactory fileFactory;

    public AndroidSoundFactory(AndroidFileFactory fileFactory) {
        this.fileFactory = fileFactory;
    }

    @Override
    public SoundPool createSoundPool() {
        final android.media.SoundPool pool = new android.media.SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        return new SoundPool() {
            @Override
            public Sound createSound(String filename) {
                try (AssetFileDescriptor fd = fileFactory.openAssetFd(filename)) {
                    // The 1 is SoundPool's load priority. Loading runs in the background, so a
                    // play issued right away may get stream 0 until the sample is ready.
                    return new AndroidSound(pool, pool.load(fd, 1));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void release() {
                pool.release();
            }
        };
    }

    private static class AndroidSound implements Sound {
        private final android.media.SoundPool pool;
        private final int soundId;
        /**
         * 0 until the first play. SoundPool also returns 0 when a play fails, and volume or stop
         * calls on a stream that does not exist have no effect.
         */
        private int streamId = 0;

        AndroidSound(android.media.SoundPool pool, int soundId) {
            this.pool = pool;
            this.soundId = soundId;
        }

        @Override
        public void play(float volume) {
            play(volume, volume);
        }

        @Override
        public void play(float leftVolume, float rightVolume) {
            streamId = pool.play(soundId, leftVolume, rightVolume, 1, 0, 1f);
        }

        @Override
        public void play(float volume, boolean looping) {
            // Loop count -1 repeats until stop, while 0 plays once; priority 1 and rate 1f match
            // the other overloads.
            streamId = pool.play(soundId, volume, volume, 1, looping ? -1 : 0, 1f);
        }

        @Override
        public void setVolume(float volume) {
            pool.setVolume(streamId, volume, volume);
        }

        @Override
        public void stop() {
            pool.stop(streamId);
        }

        @Override
        public void unload() {
            pool.unload(soundId);
        }
    }
}
