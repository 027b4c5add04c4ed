package com.prinetra.engine.implementation;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.core.EngineFactory;
import com.prinetra.engine.core.Main;
import com.prinetra.engine.core.Scheduler;
import com.prinetra.lib.collections.MutableLst;
import com.prinetra.lib.collections.SimpleLst;

/**
 * Built before any Context exists. uiRouter takes the activity's events on the UI thread, glRouter
 * the renderer's on the GL thread; runnables given to glScheduler run at the next render.
 */
public class EngineImpl implements Engine {

    public final UIRouter uiRouter = new UIRouter(this);
    public final GLRouter glRouter = new GLRouter(this);

    /**
     * lock guards scheduled, which the UI thread fills and the GL thread drains.
     */
    private final Object lock = new Object();
    private MutableLst<Runnable> scheduled = new SimpleLst<>();
    private MutableLst<Runnable> spare = new SimpleLst<>();
    private final Scheduler glScheduler = runnable -> {
        synchronized (lock) {
            scheduled.add(runnable);
        }
        requestGLRender();
    };

    volatile Main main;
    /**
     * Activities in creation order; the newest is the current one.
     */
    private final MutableLst<GLActivity> activities = new SimpleLst<>();

    public EngineImpl(EngineFactory engineFactory) {
    }

    /**
     * A new Main starts afresh: it is activated on the next surface size, and what the previous
     * one scheduled is dropped.
     */
    public void registerApp(Main main) {
        synchronized (lock) {
            scheduled.clear();
        }
        glRouter.active = false;
        this.main = main;
    }

    public GLActivity getActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.getLast();
        }
    }

    void addActivity(GLActivity activity) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    /**
     * The oldest activity is the one destroyed, so a newer one stays current.
     */
    void removeActivity() {
        synchronized (activities) {
            if (!activities.isEmpty()) {
                activities.remove(0);
            }
        }
    }

    /**
     * GL thread: runs what was scheduled up to now; what those runnables schedule waits for the
     * next render.
     */
    void runScheduled() {
        final MutableLst<Runnable> runnables;
        synchronized (lock) {
            runnables = scheduled;
            scheduled = spare;
        }
        for (int i = 0, n = runnables.getLength(); i < n; ++i) {
            runnables.get(i).run();
        }
        spare = runnables.clear();
    }

    /**
     * Queues the runnable to the GL thread of the current activity, if there is one.
     */
    void queueGLEvent(Runnable runnable) {
        final GLActivity activity = getActivity();
        if (activity != null) {
            activity.queueGLEvent(runnable);
        }
    }

    @Override
    public Scheduler getGlScheduler() {
        return glScheduler;
    }

    @Override
    public void setGLActivityFullScreen() {
        final GLActivity activity = getActivity();
        if (activity != null) {
            activity.setFullScreen();
        }
    }

    @Override
    public void requestGLRender() {
        final GLActivity activity = getActivity();
        if (activity != null) {
            activity.requestGLRender();
        }
    }

    @Override
    public void exit() {
        final GLActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(activity::finish);
        }
    }
}
