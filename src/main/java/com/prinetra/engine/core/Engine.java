package com.prinetra.engine.core;

/**
 * What the game asks of the engine. glScheduler runs its runnables on the GL thread.
 */
public interface Engine {
    Scheduler getGlScheduler();
    void setGLActivityFullScreen();
    void requestGLRender();
    void exit();
}
