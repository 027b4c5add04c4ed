/*
 * Declares control of one music track: loading a file, starting, toggling and pausing playback,
 * looping, volume and seek position. It also reports state into a MusicInfo and releases the
 * track.
 */
package com.prinetra.lib.music;

public interface Music {
    boolean isSourceInstalled();
    boolean loadFile(String filename);
    boolean start();
    boolean playToggle();
    boolean isPlaying();
    void setLooping(boolean looping);
    void invertLooping();
    void setVolume(float leftVolume, float rightVolume);
    void setProgress(float zeroToOne);
    void pause();
    void getInfo(MusicInfo info);
    void release();
}
