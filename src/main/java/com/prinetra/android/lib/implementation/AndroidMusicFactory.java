/*
 * Plays music tracks, each through its own MediaPlayer. loadFile opens the asset descriptor from
 * the shared file factory, then resets and prepares the player synchronously and records success
 * in loaded. Playback, seeking and position queries check loaded first, so until a load succeeds
 * they do nothing or report zeros. Volumes are mirrored in fields because getInfo reports them
 * back.
 */
package com.prinetra.android.lib.implementation;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.prinetra.lib.music.Music;
import com.prinetra.lib.music.MusicInfo;
import com.prinetra.lib.music.Musics;

import java.io.IOException;

/**
 * Music tracks backed by android.media.MediaPlayer; loadFile takes "asset:PATH" files of the
 * shared file factory.
 */
public class AndroidMusicFactory implements Musics {

    private final AndroidFileFactory fileFactory;

    public AndroidMusicFactory(AndroidFileFactory fileFactory) {
        this.fileFactory = fileFactory;
    }

    @Override
    public Music createMusic() {
        return new AndroidMusic();
    }

    private class AndroidMusic implements Music {
        private final MediaPlayer player = new MediaPlayer();
        private boolean loaded = false;
        private float leftVolume = 1f;
        private float rightVolume = 1f;

        @Override
        public boolean isSourceInstalled() {
            return loaded;
        }

        @Override
        public boolean loadFile(String filename) {
            // Cleared first, so a failed reload reports the track as not loaded instead of keeping
            // the old state.
            loaded = false;
            // The descriptor closes when the block ends; MediaPlayer does not need it open once
            // setDataSource has returned.
            try (AssetFileDescriptor fd = fileFactory.openAssetFd(filename)) {
                // Returns the player to its idle state, so a second load on the same track is
                // accepted.
                player.reset();
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // Synchronous prepare: loadFile blocks until the media is ready to play.
                player.prepare();
                loaded = true;
            } catch (IOException | IllegalStateException e) {
                loaded = false;
            }
            return loaded;
        }

        @Override
        public boolean start() {
            if (loaded) {
                player.start();
            }
            return loaded;
        }

        @Override
        public boolean playToggle() {
            if (isPlaying()) {
                player.pause();
                // Returns the new playing state: false after pausing, otherwise whatever start
                // reports.
                return false;
            }
            return start();
        }

        @Override
        public boolean isPlaying() {
            return loaded && player.isPlaying();
        }

        @Override
        public void setLooping(boolean looping) {
            player.setLooping(looping);
        }

        @Override
        public void invertLooping() {
            player.setLooping(!player.isLooping());
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            player.setVolume(leftVolume, rightVolume);
        }

        @Override
        public void setProgress(float zeroToOne) {
            if (loaded) {
                // Seeks in milliseconds: 0.5 on a 200,000 ms track goes to 100,000. Values outside
                // 0..1 are passed on unclamped.
                player.seekTo((int) (zeroToOne * player.getDuration()));
            }
        }

        @Override
        public void pause() {
            if (isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void getInfo(MusicInfo info) {
            final int duration = loaded ? player.getDuration() : 0;
            final int position = loaded ? player.getCurrentPosition() : 0;
            // Splits milliseconds into clock fields: 3,725,000 ms gives 1 h, 62 % 60 = 2 min and
            // 3725 % 60 = 5 s.
            info.durHour = duration / 3_600_000;
            info.durMin = duration / 60_000 % 60;
            info.durSec = duration / 1000 % 60;
            info.curHour = position / 3_600_000;
            info.curMin = position / 60_000 % 60;
            info.curSec = position / 1000 % 60;
            info.leftVolume = leftVolume;
            info.rightVolume = rightVolume;
            info.isPlaying = isPlaying();
            info.isLooping = player.isLooping();
            // Zero duration, which includes an unloaded track, gives progress 0 instead of
            // dividing by zero.
            info.progress = duration == 0 ? 0f : (float) position / duration;
            info.curPosition = position;
        }

        @Override
        public void release() {
            // Cleared first, so the loaded-guarded methods stop calling the released player.
            loaded = false;
            player.release();
        }
    }
}
