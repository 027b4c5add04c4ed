package com.prinetra.engine.implementation;

/**
 * Hands the renderer's callbacks, on the GL thread, to the engine's Main: the first real surface
 * size activates it, later sizes resize it, and a recreated surface reloads its GL objects.
 */
public class GLRouter {

    private final EngineImpl engine;
    volatile boolean active = false;
    private long lastFrameTime = 0;

    GLRouter(EngineImpl engine) {
        this.engine = engine;
    }

    public void fireRendererSurfaceCreated() {
        // Before activation nothing is loaded yet, and activate loads it all.
        if (active) {
            engine.main.resetGL();
        }
    }

    public void fireRendererSurfaceChanged(int width, int height) {
        if (active) {
            engine.main.size(width, height);
        } else if (width > 0 && height > 0) {
            active = true;
            lastFrameTime = System.nanoTime();
            engine.main.activate(width, height);
        }
    }

    /**
     * Returns true while frames should keep coming.
     */
    public boolean fireRender() {
        engine.runScheduled();
        if (!active) {
            return false;
        }
        final long now = System.nanoTime();
        final double deltaTime = (now - lastFrameTime) / 1e9;
        lastFrameTime = now;
        return engine.main.frame(deltaTime);
    }
}
