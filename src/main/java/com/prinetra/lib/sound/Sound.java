/*
 * Declares playback of one loaded sound with single or stereo volume, looping, stopping and
 * unloading.
 */
package com.prinetra.lib.sound;

public interface Sound {
    void play(float volume);
    void play(float leftVolume, float rightVolume);
    void play(float volume, boolean looping);
    void setVolume(float volume);
    void stop();
    void unload();
}
