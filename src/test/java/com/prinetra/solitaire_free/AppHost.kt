package com.prinetra.solitaire_free

import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import com.prinetra.lib.math.Vec
import com.prinetra.solitaire.SolMain
import com.prinetra.solitaire.app
import com.prinetra.solitaire.controller.common.Controller
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.SwitchParallel
import com.prinetra.solitaire.controller.common.SwitchSequential
import com.prinetra.solitaire.controller.menu.MenuController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * Plays the display's part for the app under Robolectric: creates the surface, sizes it to the
 * display, and draws frames through the app's own renderer on one thread that stands for the GL
 * thread, until the app is idle. Input goes to the GL view as real MotionEvents and KeyEvents.
 */
class AppHost {
  val controller: ActivityController<SolGLActivity> = Robolectric.buildActivity(SolGLActivity::class.java)
  val activity: SolGLActivity get() = controller.get()
  val view: GLSurfaceView get() = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as GLSurfaceView
  private val display: ShadowGLDisplay get() = Shadow.extract(view)
  private val glThread = Executors.newSingleThreadExecutor()
  var width = 0
    private set

  init {
    // Each launch stands for a new process: the app's cached prefs start empty, as they do there.
    Class.forName("com.prinetra.solitaire.LibKt").getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
  }
  var height = 0
    private set

  /** Create, start, resume; then the surface is created and sized to the display. */
  fun start(): AppHost {
    controller.setup()
    onGL { runEvents(); display.renderer.onSurfaceCreated(null, null) }
    resize()
    return this
  }

  private fun resize() {
    val metrics = activity.resources.displayMetrics
    width = metrics.widthPixels
    height = metrics.heightPixels
    view.surfaceChanged(view.holder, PixelFormat.RGBA_8888, width, height)
    onGL { display.renderer.onSurfaceChanged(null, width, height) }
    settle()
  }

  private fun <T> onGL(block: () -> T): T = try {
    glThread.submit<T> { block() }.get()
  } catch (e: ExecutionException) {
    throw e.cause!!
  }

  private fun runEvents(): Boolean {
    var ran = false
    while (true) {
      (display.events.poll() ?: return ran).run()
      ran = true
    }
  }

  /**
   * The app draws continuously, so it counts as idle once no UI task or GL event waits, at least
   * MIN_FRAMES frames were drawn and the current controller runs no animation.
   */
  fun settle() {
    for (frame in 0 until MAX_FRAMES) {
      shadowOf(Looper.getMainLooper()).idle()
      if (turnDisplayIfRequested()) return
      val events = onGL {
        runEvents().also { if (display.renderRequested.getAndSet(false)) display.renderer.onDrawFrame(null) }
      }
      if (frame >= MIN_FRAMES && !events && shadowOf(Looper.getMainLooper()).isIdle && !animating()) return
    }
    throw AssertionError("the app did not become idle in $MAX_FRAMES frames")
  }

  private fun animating(): Boolean = when (val controller = currentController()) {
    is GameControllerBase -> !controller.animators.empty || !controller.scoreAnimators.empty
    is MenuController -> !controller.animators.empty
    is SwitchSequential, is SwitchParallel -> true
    else -> false
  }

  fun currentController(): Controller =
    SolMain::class.java.getDeclaredField("currentController").apply { isAccessible = true }.get(app) as Controller

  private fun turnDisplayIfRequested(): Boolean {
    val landscape = when (activity.requestedOrientation) {
      ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> true
      ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> false
      else -> return false
    }
    if (landscape == width > height) return false
    RuntimeEnvironment.setQualifiers(if (landscape) "+land" else "+port")
    controller.configurationChange(activity.resources.configuration)
    resize()
    return true
  }

  private fun touch(action: Int, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    val event = MotionEvent.obtain(time, time, action, x, y, 0)
    view.dispatchTouchEvent(event)
    event.recycle()
    settle()
  }

  fun tap(x: Float, y: Float) {
    touch(MotionEvent.ACTION_DOWN, x, y)
    touch(MotionEvent.ACTION_UP, x, y)
  }

  fun drag(x1: Float, y1: Float, x2: Float, y2: Float) {
    touch(MotionEvent.ACTION_DOWN, x1, y1)
    for (step in 1..DRAG_STEPS) {
      touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / DRAG_STEPS, y1 + (y2 - y1) * step / DRAG_STEPS)
    }
    touch(MotionEvent.ACTION_UP, x2, y2)
  }

  fun back() {
    view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    settle()
  }

  /** Screen pixels (top-left origin) of a point in the app's world units. */
  fun screenX(point: Vec) = ((point.x - app.world.left) / app.world.size.width * width).toFloat()
  fun screenY(point: Vec) = (height - 1 - (point.y - app.world.bottom) / app.world.size.height * height).toFloat()

  fun tap(point: Vec) = tap(screenX(point), screenY(point))

  fun drag(from: Vec, to: Vec) = drag(screenX(from), screenY(from), screenX(to), screenY(to))

  /** Runs one line of an event file: `tap X Y`, `drag X1 Y1 X2 Y2` or `back`. */
  fun event(line: String) {
    val words = line.trim().split(Regex("\\s+"))
    val numbers = words.drop(1).map { it.toFloat() }
    when (words[0]) {
      "tap" -> tap(numbers[0], numbers[1])
      "drag" -> drag(numbers[0], numbers[1], numbers[2], numbers[3])
      "back" -> back()
      else -> throw IllegalArgumentException("unknown event: $line")
    }
  }

  /** The user leaves the app: pause (the GL thread still runs the queued pause, which saves) and stop. */
  fun leave() {
    controller.pause()
    onGL { runEvents() }
    controller.stop()
    shadowOf(Looper.getMainLooper()).idle()
  }

  fun internalFile(name: String) = File(activity.filesDir, name)
  fun externalStatistics() = File(Environment.getExternalStorageDirectory(), "prinetra/solitaire/statistics")

  /** The app's files, each under a header line, for reading a run's result. */
  fun files(): String = buildString {
    val files = (activity.filesDir.listFiles()?.sortedBy { it.name } ?: emptyList()) + externalStatistics()
    for (file in files.filter { it.isFile }) {
      append("== ").append(file.path).append('\n').append(file.readText()).append('\n')
    }
  }

  companion object {
    const val MAX_FRAMES = 5000
    const val MIN_FRAMES = 30
    const val DRAG_STEPS = 4
  }
}
