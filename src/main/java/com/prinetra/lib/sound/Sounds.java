/*
 * Top of the factory chain: it yields a SoundPool, which in turn creates Sound objects.
 */
package com.prinetra.lib.sound;

public interface Sounds {
    SoundPool createSoundPool();
}
