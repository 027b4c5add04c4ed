/*
 * Plain mutable holder for a track's state, with the duration and the current position each split
 * into hours, minutes and seconds.
 */
package com.prinetra.lib.music;

public class MusicInfo {
    public int durHour, durMin, durSec;
    public int curHour, curMin, curSec;
    public float leftVolume, rightVolume;
    public boolean isPlaying, isLooping;
    public float progress;
    public int curPosition;
}
