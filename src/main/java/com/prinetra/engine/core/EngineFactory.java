package com.prinetra.engine.core;

import com.prinetra.lib.debug.Logger;
import com.prinetra.lib.files.Files;
import com.prinetra.lib.gl.GL;
import com.prinetra.lib.music.Musics;
import com.prinetra.lib.sound.Sounds;

/**
 * The platform's services, each one instance for the life of the factory.
 */
public interface EngineFactory {
    Logger getLogger(String tag);
    GL getGL();
    Files getFiles();
    Musics getMusics();
    Sounds getSounds();
    com.prinetra.lib.system.System getSystem();
}
