/*
 * Creates Sound objects from file names and can be released.
 */
package com.prinetra.lib.sound;

public interface SoundPool {
    Sound createSound(String filename);
    void release();
}
