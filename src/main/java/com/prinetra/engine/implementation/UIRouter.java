package com.prinetra.engine.implementation;

/**
 * Hands the activity's lifecycle and input, on the UI thread, to the engine's Main. Main's pause
 * and resume are queued to the GL thread and run only once Main is active.
 */
public class UIRouter {

    private final EngineImpl engine;

    UIRouter(EngineImpl engine) {
        this.engine = engine;
    }

    /**
     * Runs before the activity has its GL view: nothing here may request a render.
     */
    public void fireActivityCreate(GLActivity activity) {
        engine.addActivity(activity);
        engine.main.init();
    }

    public void fireActivityResuming() {
    }

    public void fireActivityResumed() {
        queueWhileActive(() -> engine.main.resume());
    }

    /**
     * The GL thread still runs here, so the queued pause (which saves the game) is carried out
     * before the view halts it.
     */
    public void fireActivityPausing() {
        queueWhileActive(() -> engine.main.pause());
    }

    /**
     * Queues the runnable to the GL thread, where it runs only if Main is active by then.
     */
    private void queueWhileActive(Runnable runnable) {
        engine.queueGLEvent(() -> {
            if (engine.glRouter.active) {
                runnable.run();
            }
        });
    }

    public void fireActivityStop() {
    }

    public void fireActivityDestroy() {
        engine.removeActivity();
    }

    public void fireTouchDown(int pointerId, float x, float y) {
        engine.main.onUITouchDown(pointerId, x, y);
    }

    public void fireTouchMove(int pointerId, float x, float y) {
        engine.main.onUITouchMove(pointerId, x, y);
    }

    public void fireTouchUp(int pointerId, float x, float y) {
        engine.main.onUITouchUp(pointerId, x, y);
    }

    /**
     * The game handles Back on every screen, so it is always consumed.
     */
    public boolean fireBackDown() {
        engine.main.onUIBackDown();
        return true;
    }

    public boolean fireMenuDown() {
        engine.main.onUIMenuDown();
        return true;
    }
}
