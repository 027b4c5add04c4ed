/*
 * Factory contract that produces new Music instances.
 */
package com.prinetra.lib.music;

public interface Musics {
    Music createMusic();
}
