/*
 * Hosts the engine's OpenGL view as the Android activity and reports each lifecycle step to the
 * engine's UI router. The factory and engine come from AndroidRunner's static fields, and the
 * router is reached by casting the engine to EngineImpl, so the engine must be an EngineImpl.
 * Through the GLActivity methods the engine can change window flags, ask for a frame and run work
 * on the GL thread.
 */
package com.prinetra.android.engine.implementation;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.core.EngineFactory;
import com.prinetra.engine.implementation.EngineImpl;
import com.prinetra.engine.implementation.GLActivity;
import com.prinetra.engine.implementation.UIRouter;
import com.prinetra.lib.debug.Logger;

public class AndroidGLActivity extends Activity implements GLActivity {

    private static final EngineFactory engineFactory = AndroidRunner.engineFactory;
    private static final Engine engine = AndroidRunner.engine;

    private final UIRouter uiRouter = ((EngineImpl) engine).uiRouter;
    private final Logger logger = engineFactory.getLogger("ENGINE");
    private AndroidGLView glView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The router hears of creation before any content view is set, so window changes it makes
        // through this activity come ahead of setContentView.
        uiRouter.fireActivityCreate(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        glView = new AndroidGLView(this, engineFactory, engine);
        glView.init();
        setContentView(glView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.debug();
        // Resuming and resumed bracket glView.onResume, which restarts the GL render thread, so
        // listeners can act on either side of it.
        uiRouter.fireActivityResuming();
        glView.onResume();
        uiRouter.fireActivityResumed();
    }

    @Override
    protected void onPause() {
        logger.debug();
        // Pausing is fired before the GL view pauses its render thread, and super.onPause runs
        // last.
        uiRouter.fireActivityPausing();
        glView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        logger.debug();
        uiRouter.fireActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        logger.debug();
        uiRouter.fireActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setKeepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void requestGLRender() {
        // The view renders only when dirty (set in AndroidGLView.init), so a frame is drawn only
        // after a request like this one.
        glView.requestRender();
    }

    @Override
    public void queueGLEvent(Runnable runnable) {
        // Runs the runnable on the GL render thread through GLSurfaceView.queueEvent, where the GL
        // context is current.
        glView.queueEvent(runnable);
    }
}
