package com.prinetra.solitaire_free;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test stand-in for what a phone's display does for a GLSurfaceView: Robolectric starts no GL
 * thread, so this keeps the renderer, the queued GL events and the render requests for AppHost to
 * carry out on the thread that stands for the GL thread.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLDisplay extends ShadowSurfaceView {
    GLSurfaceView.Renderer renderer;
    final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
    final AtomicBoolean renderRequested = new AtomicBoolean();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void requestRender() {
        renderRequested.set(true);
    }

    @Implementation
    protected void queueEvent(Runnable runnable) {
        events.add(runnable);
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }
}
