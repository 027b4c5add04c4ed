/*
 * Forwards GLSurfaceView renderer callbacks, which arrive on the GL render thread, to the engine's
 * GL router; the GL10 and EGLConfig arguments are not used. It holds the view so it can ask for
 * the next frame.
 */
package com.prinetra.android.engine.implementation;

import android.opengl.GLSurfaceView;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.core.EngineFactory;
import com.prinetra.engine.implementation.EngineImpl;
import com.prinetra.engine.implementation.GLRouter;
import com.prinetra.lib.debug.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AndroidGLRenderer implements GLSurfaceView.Renderer {

    private final Logger logger;
    private final AndroidGLView glView;
    private final GLRouter glRouter;

    AndroidGLRenderer(AndroidGLView glView, EngineFactory engineFactory, Engine engine) {
        logger = engineFactory.getLogger("ENGINE");
        logger.debug();
        this.glView = glView;
        glRouter = ((EngineImpl)engine).glRouter;
    }

    @Override
    public void onSurfaceCreated(GL10 ignorable, EGLConfig ignorable2) {
        logger.debug();
        glRouter.fireRendererSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 ignorable, int width, int height) {
        logger.debug();
        glRouter.fireRendererSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 ignorable) {
        // The view draws only on request, so a true result from fireRender asks for another frame;
        // false lets drawing stop until something calls requestRender again.
        if (glRouter.fireRender()) {
            glView.requestRender();
        }
    }
}
