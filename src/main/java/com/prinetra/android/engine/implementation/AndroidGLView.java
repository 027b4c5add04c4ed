/*
 * GL surface that builds an OpenGL ES 2.0 context, attaches the touch and key listeners and the
 * renderer, and draws only on request. init must be called after construction and before the view
 * is shown; surface size changes pass the height to the touch listener.
 */
package com.prinetra.android.engine.implementation;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.core.EngineFactory;
import com.prinetra.lib.debug.Logger;

class AndroidGLView extends GLSurfaceView {

    private final Logger logger;
    private final AndroidGLRenderer glRenderer;
    private final AndroidTouchListener touchListener;
    private final AndroidKeyListener keyListener;

    AndroidGLView(Context context, EngineFactory engineFactory, Engine engine) {
        super(context);
        logger = engineFactory.getLogger("ENGINE");
        logger.debug();
        touchListener = new AndroidTouchListener(engine);
        keyListener = new AndroidKeyListener(engine);
        glRenderer = new AndroidGLRenderer(this, engineFactory, engine);
    }

    void init() {
        logger.debug();
        setFocusableInTouchMode(true);
        // The view needs focus for the key listener to receive back and menu presses.
        requestFocus();
        setOnTouchListener(touchListener);
        setOnKeyListener(keyListener);

        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);

        // setEGLContextClientVersion and setPreserveEGLContextOnPause have to come before
        // setRenderer, and setRenderMode after it, as GLSurfaceView requires.
        setRenderer(glRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        logger.debug();
        // The touch listener flips y using this height, so touches before the first surface change
        // use a height of zero.
        touchListener.setViewHeight(h);
    }
}
