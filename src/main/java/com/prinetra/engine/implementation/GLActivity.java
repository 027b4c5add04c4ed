package com.prinetra.engine.implementation;

/**
 * The activity that shows the GL view. finish and runOnUiThread are the platform activity's own.
 */
public interface GLActivity {
    void setFullScreen();
    void setKeepScreenOn();
    void requestGLRender();
    void queueGLEvent(Runnable runnable);
    void runOnUiThread(Runnable runnable);
    void finish();
}
