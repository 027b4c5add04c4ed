package com.prinetra.engine.core;

/**
 * The application the engine runs. init and onUI* run on the UI thread, the rest on the GL thread.
 */
public interface Main {
    void init();
    /**
     * Once, on the first real surface size; loads what needs the GL context.
     */
    void activate(int width, int height);
    /**
     * The GL context was recreated: GL objects must be loaded again.
     */
    void resetGL();
    void pause();
    void resume();
    void size(int width, int height);
    /**
     * Returns true while more frames should follow.
     */
    boolean frame(double deltaTime);
    void onUIMenuDown();
    void onUIBackDown();
    void onUITouchDown(int pointerId, float x, float y);
    void onUITouchMove(int pointerId, float x, float y);
    void onUITouchUp(int pointerId, float x, float y);
}
