/*
 * Application subclass that creates the factory and engine as static singletons when the class is
 * initialized, then, when the app is created, gives the factory the application context and engine
 * and registers the Main that a subclass supplies. Activities read the same static fields.
 */
package com.prinetra.android.engine.implementation;

import android.app.Application;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.core.EngineFactory;
import com.prinetra.engine.core.Main;
import com.prinetra.engine.implementation.EngineImpl;
import com.prinetra.lib.debug.Logger;

public abstract class AndroidRunner extends Application {

    public static final EngineFactory engineFactory = new AndroidFactory();
    public static final Engine engine = new EngineImpl(engineFactory);

    private final Logger logger = engineFactory.getLogger("ENGINE");

    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug();
        ((AndroidFactory) engineFactory).setContext(this);
        ((AndroidFactory) engineFactory).setEngine(engine);
        // createMain runs only after the factory holds the context and the engine.
        Main main = createMain(engine, engineFactory);
        ((EngineImpl) engine).registerApp(main);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        logger.debug();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        logger.debug();
    }

    /**
     * Subclasses return the app's Main, built from the shared engine and factory.
     */
    protected abstract Main createMain(Engine engine, EngineFactory engineFactory);
}
