/*
 * Supplies the engine's platform services from one set of Android objects, each created once per
 * factory and returned by its getter on every call, so all callers share the same GL, file, music,
 * sound and system instance. The music and sound factories are built on the same file factory, so
 * the context given to setContext is the one all three work from. AndroidRunner.onCreate calls
 * setContext and then setEngine before it creates the app's Main.
 */
package com.prinetra.android.engine.implementation;

import android.content.Context;

import com.prinetra.android.lib.implementation.AndroidFileFactory;
import com.prinetra.android.lib.implementation.AndroidGL;
import com.prinetra.android.lib.implementation.AndroidMusicFactory;
import com.prinetra.android.lib.implementation.AndroidSoundFactory;
import com.prinetra.android.lib.implementation.AndroidSystem;
import com.prinetra.engine.core.Engine;
import com.prinetra.engine.core.EngineFactory;
import com.prinetra.lib.debug.EmptyLogger;
import com.prinetra.lib.debug.Logger;
import com.prinetra.lib.files.Files;
import com.prinetra.lib.gl.GL;
import com.prinetra.lib.music.Musics;
import com.prinetra.lib.sound.Sounds;

/**
 * Engine factory backed by the Android implementations.
 */
public class AndroidFactory implements EngineFactory {

    private final EmptyLogger emptyLogger = new EmptyLogger();
    private final AndroidGL gl = new AndroidGL();
    private final AndroidFileFactory androidFileFactory = new AndroidFileFactory();
    private final AndroidMusicFactory androidMusicFactory = new AndroidMusicFactory(androidFileFactory);
    private final AndroidSoundFactory androidSoundFactory = new AndroidSoundFactory(androidFileFactory);
    private final AndroidSystem androidSystem = new AndroidSystem();

    void setContext(Context context) {
        androidFileFactory.setContext(context);
    }

    void setEngine(Engine engine) {
        androidSystem.setEngine(engine);
    }

    @Override
    public Logger getLogger(String tag) {
        // The tag is ignored; every caller gets the same EmptyLogger instance.
        return emptyLogger;
    }

    @Override
    public GL getGL() {
        return gl;
    }

    @Override
    public Files getFiles() {
        return androidFileFactory;
    }

    @Override
    public Musics getMusics() {
        return androidMusicFactory;
    }

    @Override
    public Sounds getSounds() {
        return androidSoundFactory;
    }

    @Override
    public com.prinetra.lib.system.System getSystem() {
        return androidSystem;
    }
}
