/*
 * Drives EngineImpl through its UI and GL routers with two fakes. A fake Main records each
 * lifecycle call in calls, and a fake GLActivity counts render requests and queues GL events
 * instead of running them. runGLEvents plays the GL thread, so each test decides when work posted
 * from the UI side reaches the app. The expected lists then pin down the order and count of init,
 * activate, size, resetGL, pause and frame.
 */
package com.prinetra.engine.implementation

import com.prinetra.engine.core.Main
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EngineImplTest {
  private val calls = mutableListOf<String>()
  private val glEvents = mutableListOf<Runnable>()
  private var renderRequests = 0

  private val app = object : Main {
    override fun init() { calls += "init" }
    override fun activate(width: Int, height: Int) { calls += "activate $width $height" }
    override fun resetGL() { calls += "resetGL" }
    override fun pause() { calls += "pause" }
    override fun resume() { calls += "resume" }
    override fun size(width: Int, height: Int) { calls += "size $width $height" }
    override fun frame(deltaTime: Double): Boolean { calls += "frame"; return true }
    override fun onUIMenuDown() {}
    override fun onUIBackDown() {}
    override fun onUITouchDown(pointerId: Int, x: Float, y: Float) {}
    override fun onUITouchMove(pointerId: Int, x: Float, y: Float) {}
    override fun onUITouchUp(pointerId: Int, x: Float, y: Float) {}
  }

  private val activity = object : GLActivity {
    override fun setFullScreen() {}
    override fun setKeepScreenOn() {}
    override fun requestGLRender() { renderRequests++ }
    override fun queueGLEvent(runnable: Runnable) { glEvents += runnable }
    // Runs UI-thread work at once, so anything the engine posts to the UI side happens inside the
    // call that posted it.
    override fun runOnUiThread(runnable: Runnable) = runnable.run()
    override fun finish() { calls += "finish" }
  }

  private val engine = EngineImpl(null).apply { registerApp(app) }

  private fun runGLEvents() {
    // Iterates a snapshot, so the list can change while the events run without breaking the loop.
    glEvents.toList().forEach { it.run() }
    glEvents.clear()
  }

  @Test
  fun activatesOnceOnTheFirstRealSizeAndReloadsOnANewContext() {
    engine.uiRouter.fireActivityCreate(activity)
    engine.uiRouter.fireActivityResumed()
    runGLEvents()
    engine.glRouter.fireRendererSurfaceCreated()
    // A 0 by 0 size does not activate the app: fireRender returns false and no activate is
    // recorded.
    engine.glRouter.fireRendererSurfaceChanged(0, 0)
    assertFalse(engine.glRouter.fireRender())
    engine.glRouter.fireRendererSurfaceChanged(720, 1280)
    // The first real size gives activate 720 1280. This later change reaches the app only as size
    // 1280 720.
    engine.glRouter.fireRendererSurfaceChanged(1280, 720)
    // A second surface creation adds only resetGL to the list, without another init or activate.
    engine.glRouter.fireRendererSurfaceCreated()
    // pause is recorded only after runGLEvents runs the queued events.
    engine.uiRouter.fireActivityPausing()
    runGLEvents()
    assertEquals(listOf("init", "activate 720 1280", "size 1280 720", "resetGL", "pause"), calls)
  }

  @Test
  fun scheduledRunnablesRunOnTheNextRenderBeforeTheFrame() {
    engine.uiRouter.fireActivityCreate(activity)
    engine.glRouter.fireRendererSurfaceChanged(720, 1280)
    calls.clear()
    engine.glScheduler.schedule { calls += "scheduled" }
    assertEquals(1, renderRequests)
    assertEquals(emptyList<String>(), calls)
    assertTrue(engine.glRouter.fireRender())
    engine.glRouter.fireRender()
    // The scheduled runnable runs once, before the first frame, and the second render draws only a
    // frame.
    assertEquals(listOf("scheduled", "frame", "frame"), calls)
  }

  @Test
  fun exitFinishesTheActivityAndDestroyForgetsTheOldestOne() {
    // Delegates everything to activity except finish, so the recorded text shows which activity
    // exit reached.
    val newer = object : GLActivity by activity {
      override fun finish() { calls += "finish newer" }
    }
    engine.uiRouter.fireActivityCreate(activity)
    engine.uiRouter.fireActivityCreate(newer)
    // Each create records an init. Destroy drops the first activity, which leaves newer as the one
    // that exit finishes.
    engine.uiRouter.fireActivityDestroy()
    engine.exit()
    assertEquals(listOf("init", "init", "finish newer"), calls)
  }
}
