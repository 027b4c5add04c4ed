/*
 * Immutable record that pairs a Music with two integer codes; the codes are supplied at
 * construction and returned unchanged by the getters.
 */
package com.prinetra.lib.music;

public class MusicError {
    private final Music music;
    private final int what;
    private final int extra;

    public MusicError(Music music, int what, int extra) {
        this.music = music;
        this.what = what;
        this.extra = extra;
    }

    public Music getMusic() {
        return music;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }
}
