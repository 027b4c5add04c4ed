/*
 * Runs the solitaire app on top of the engine, and the constructor publishes it as the global app
 * after wiring files, world transform, GL drawing, sound and statistics. UI callbacks only fill
 * pooled KeyMsg or TouchMsg objects and post them to streams on the GL scheduler. From there onKey
 * and onTouch forward them to whichever Controller is current. activate attaches those handlers,
 * loads resources, restores the mute pref, sizes the world, selects the saved game type and shows
 * the menu. Screen changes go through switchSequential, which receives the current and target
 * controllers and becomes the current controller itself.
 */
package com.prinetra.solitaire

import com.prinetra.engine.core.Engine
import com.prinetra.engine.core.EngineFactory
import com.prinetra.engine.core.Main
import com.prinetra.lib.collections.arrayMap
import com.prinetra.lib.concurrent.PoolMessageStream
import com.prinetra.lib.files.Files
import com.prinetra.lib.gl.GL2Rect
import com.prinetra.lib.math.FixedSize
import com.prinetra.lib.math.MutableRect
import com.prinetra.lib.math.mutableVec2
import com.prinetra.lib.sprites.Layout
import com.prinetra.lib.sprites.WorldTransform
import com.prinetra.lib.system.Orientation
import com.prinetra.lib.system.Unit
import com.prinetra.solitaire.controller.common.Controller
import com.prinetra.solitaire.controller.common.GameController
import com.prinetra.solitaire.controller.common.NullController
import com.prinetra.solitaire.controller.common.SwitchSequential
import com.prinetra.solitaire.controller.common.WinnerController
import com.prinetra.solitaire.controller.freecell.FreeCellController
import com.prinetra.solitaire.controller.klondike.KlondikeController
import com.prinetra.solitaire.controller.menu.BTN_MUTE
import com.prinetra.solitaire.controller.menu.MenuController
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.model.common.Statistics
import com.prinetra.solitaire.view.common.SolGL
import com.prinetra.solitaire.view.common.SolSound

/**
 * Set by the SolMain constructor from the factory; reading files before any SolMain exists throws,
 * since the property is lateinit.
 */
internal lateinit var privateFiles: Files
val files: Files get() = privateFiles

/**
 * Assigned as the last step of SolMain's init block, so app refers to the most recently
 * constructed instance.
 */
internal lateinit var solMain: SolMain
val app: SolMain get() = solMain

/**
 * Квадрат расстояния (в единицах мира), на которое может сместиться касание между нажатием и отпусканием,
 * чтобы это считалось кликом, иначе это перемещение
 */
const val TOUCH_MOVING_THRESHOLD = 0.2

/**
 * The engine is kept for scheduling, render requests and exit, and the factory for display size
 * and orientation requests.
 */
class SolMain(private val engine:Engine, private val factory:EngineFactory):Main {
  private val worldTransform:WorldTransform
  private val worldLayout:Layout
  private val screen:GL2Rect
  val world:MutableRect
  val gl:SolGL
  val sound:SolSound
  val statistics:Statistics
  private var orientation = Orientation.UNSPECIFIED
  private val touch = mutableVec2(0.0, 0.0)

  /** Точка на которой был клик, для определения перемещения */
  private val touchDown = mutableVec2(0.0, 0.0)
  /**
   * Maps screen pixels to world units; it is read on each touch, so it follows the latest
   * refreshMatrices call made in size().
   */
  private val matScreenToWorld get() = worldLayout.inverseMatrix

  /**
   * Order matters here: screen and world are taken from the transform, and gl needs both the
   * layout and the transform.
   */
  init {
    privateFiles = factory.files
    worldTransform = WorldTransform(factory.gl)
    worldLayout = Layout(worldTransform)
    screen = worldTransform.screen!!
    world = worldTransform.world!!
    gl = SolGL(worldLayout, worldTransform, factory.gl)
    sound = SolSound(factory.sounds)
    statistics = Statistics(factory.system)
    solMain = this
  }

  // region Message
  private val glKeyMsgStream = PoolMessageStream(engine.glScheduler) {
    // Creates pooled messages; addGLKeyMsg takes one from msg, fills it and posts it to the GL
    // scheduler.
    KeyMsg()
  }
  private val glTouchMsgStream = PoolMessageStream(engine.glScheduler) {
    TouchMsg()
  }

  // endregion
  // region Receivers
  override fun init() {
    engine.setGLActivityFullScreen()
  }

  override fun activate(width:Int, height:Int) {
    // Handlers are attached here, not in the constructor, so onKey and onTouch are not subscribed
    // until activate runs.
    glKeyMsgStream.subscribe { onKey(it) }
    glTouchMsgStream.subscribe { onTouch(it) }
    gl.load()
    statistics.load()
    sound.load()
    // Stored inverted because toggleMute() toggles it next: a saved "true" becomes false here and true
    // after the toggle. The toggle also applies the sound and menu state and rewrites the pref.
    mute = !getPrefString("mute", "false").toBoolean()
    toggleMute()
    // size runs before the controller switch, so the world size and matrices are set before the
    // menu is shown.
    size(width, height)
    // Setting gameType picks or creates the game controller for the saved type.
    gameType = GameType.saved
    setController(menuController)
    menuController.show()
  }

  override fun resetGL() {
    gl.reset()
    gl.load()
  }

  override fun pause() {
    currentController.pause()
  }

  override fun resume() {
    statistics.resume()
    currentController.resume()
  }

  override fun size(width:Int, height:Int) {
    // Рамер в пикселях
    worldTransform.setScreenSize(width, height)
    // Рамер в настоящем сантиметрах
    val displaySize = factory.system.getDisplaySize(Unit.CM)
    // World width in centimetres is the physical display edge that matches the screen's current
    // orientation, e.g. a 7 x 15 cm display shown in landscape gets a width of 15.
    val screenSize = screen.size
    if (screenSize.isPortrait) {
      val value = when {
        FixedSize(displaySize.width, displaySize.height).isPortrait -> displaySize.width
        else -> displaySize.height
      }
      worldTransform.setWorldWidth(value)
    } else {
      val value = when {
        FixedSize(displaySize.width, displaySize.height).isLandscape -> displaySize.width
        else -> displaySize.height
      }
      worldTransform.setWorldWidth(value)
    }
    worldLayout.refreshMatrices()
    // The orientation request is sent only when it differs from the last one, so repeated size
    // calls do not re-request it.
    if (world.size.isLandscape) {
      if (orientation != Orientation.SENSOR_LANDSCAPE) {
        orientation = Orientation.SENSOR_LANDSCAPE
        factory.system.setRequestedOrientation(orientation)
      }
    } else {
      if (orientation != Orientation.SENSOR_PORTRAIT) {
        orientation = Orientation.SENSOR_PORTRAIT
        factory.system.setRequestedOrientation(orientation)
      }
    }
    gl.size()
    // The current controller goes through pause and resume again so its resume path runs with the
    // new world size.
    currentController.pause()
    currentController.resume()
  }

  /**
   * Controller state is updated before the background is drawn, and the controller's frame result
   * is returned to the engine.
   */
  override fun frame(deltaTime:Double):Boolean {
    currentController.update()
    gl.drawBg()
    return currentController.frame()
  }

  override fun onUIMenuDown() {
    addGLKeyMsg(KeyMsg.Key.MENU)
  }

  override fun onUIBackDown() {
    addGLKeyMsg(KeyMsg.Key.BACK)
  }

  override fun onUITouchDown(pointerId:Int, x:Float, y:Float) {
    addGLTouchMsg(TouchMsg.Type.DOWN, pointerId, x, y)
  }

  override fun onUITouchMove(pointerId:Int, x:Float, y:Float) {
    addGLTouchMsg(TouchMsg.Type.MOVE, pointerId, x, y)
  }

  override fun onUITouchUp(pointerId:Int, x:Float, y:Float) {
    addGLTouchMsg(TouchMsg.Type.UP, pointerId, x, y)
  }

  private fun addGLKeyMsg(key:KeyMsg.Key) {
    // The message object comes from the pool and is filled before post, so the handler sees the
    // values set here.
    with(glKeyMsgStream.msg) {
      this.key = key
      glKeyMsgStream.post(this)
    }
  }

  private fun addGLTouchMsg(type:TouchMsg.Type, pointerId:Int, x:Float, y:Float) {
    with(glTouchMsgStream.msg) {
      this.type = type
      this.pointerId = pointerId
      this.x = x
      this.y = y
      glTouchMsgStream.post(this)
    }
  }

  /**
   * Only BACK reaches a controller; MENU messages are accepted and ignored.
   */
  private fun onKey(msg:KeyMsg):Boolean {
    if (msg.key == KeyMsg.Key.BACK) currentController.onBack()
    return true
  }

  private var mute = false
  private fun onTouch(msg:TouchMsg):Boolean {
    // Only pointer 0 is tracked and other pointers are dropped; coordinates are converted to world
    // units before use.
    if (msg.pointerId == 0) touch.set(msg.x.toDouble(), msg.y.toDouble()).transform(matScreenToWorld)
    else return true
    when (msg.type) {
      TouchMsg.Type.DOWN -> {
        // The press point is kept so MOVE and UP compare the squared distance with
        // TOUCH_MOVING_THRESHOLD; e.g. a drift of 0.5 world units gives 0.25 > 0.2 and counts as a
        // move.
        touchDown.set(touch)
        currentController.onTouchDown(touch)
      }
      TouchMsg.Type.MOVE -> currentController.onTouchMove(touch, touchDown.dist2(touch) > TOUCH_MOVING_THRESHOLD)
      TouchMsg.Type.UP   -> currentController.onTouchUp(touch, touchDown.dist2(touch) > TOUCH_MOVING_THRESHOLD)
    }
    return true
  }
  // endregion
  // region Controllers
  //  ============================ Controllers ===================================================
  private var currentController:Controller = NullController()
  /**
   * Game controllers are cached by controller name, so each is created at most once and keeps its
   * state across type switches.
   */
  private val gameControllerMap = arrayMap<String, GameController>()
  /**
   * Assigned only in the gameType setter; gameController and showGame throw if no type other than
   * NONE was ever set.
   */
  private lateinit var currentGameController:GameController
  private var gameTypeInternal:GameType = GameType.NONE
  private val switchSequential = SwitchSequential()
  private val winnerController = WinnerController(gl)
  private val menuController = MenuController(gl)

  var gameType:GameType
    get() = gameTypeInternal
    set(value) {
      if (value == gameTypeInternal) return
      // A controller lookup happens only when the controller name changes; types sharing a name
      // keep the current controller and just get the new type.
      if (value.gameControllerName != gameTypeInternal.gameControllerName) {
        val gameControllerName = value.gameControllerName
        // The cache is tried first; names other than freecell and klondike throw a
        // RuntimeException.
        currentGameController = gameControllerMap.getOrNull(gameControllerName) ?: when (gameControllerName) {
          "freecell" -> FreeCellController().also {
            gameControllerMap.put(gameControllerName, it)
          }
          "klondike" -> KlondikeController().also {
            gameControllerMap.put(gameControllerName, it)
          }
          else       -> throw RuntimeException("Не может быть")
        }
      }
      gameTypeInternal = value
      // Statistics and the controller both get the new type, also when only the type changed
      // within the same controller.
      statistics.setGameType(value)
      currentGameController.setGameType(value)
    }

  val gameController get() = currentGameController

  /**
   * The old controller is paused before the swap and the new one resumed, then a render is
   * requested to show it.
   */
  fun setController(controller:Controller) {
    currentController.pause()
    currentController = controller
    controller.resume()
    engine.requestGLRender()
  }

  /**
   * Создаёт новую игру исходя из установленного параметра [gameType] и стартует её
   */
  fun startNewGame() {
    currentGameController.startNewGame()
    showGame()
  }

  /**
   * Перезапускает игру исходя из установленного параметра [gameType] и стартует её
   */
  fun restartGame() {
    currentGameController.restartGame()
    showGame()
  }

  /**
   * Удаляет статистику игры исходя из установленного параметра [gameType]
   */
  fun clearStatistics() {
    currentGameController.clearStatistics()
    menuController.updateStatistic()
  }

  /**
   * Переключает на меню
   */
  fun showMenu() {
    // While a switch is running, further show requests are ignored, as are requests for the screen
    // already shown.
    if (currentController === switchSequential) return
    if (currentController === menuController) return
    // switchSequential takes the from and to controllers and is itself made current until it
    // finishes.
    switchSequential.init(currentController, menuController)
    setController(switchSequential)
  }

  /**
   * Переключает на текущую игру
   */
  fun showGame() {
    if (currentController === switchSequential) return
    if (currentController === currentGameController) return
    switchSequential.init(currentController, currentGameController)
    setController(switchSequential)
  }

  /**
   * Переключает на экран с победителем
   */
  fun showWinner() {
    if (currentController === switchSequential) return
    if (currentController === winnerController) return
    switchSequential.init(currentController, winnerController)
    setController(switchSequential)
  }

  /**
   * Поворачивает экран
   */
  fun rotate() {
    // Flips between the two sensor orientations; from UNSPECIFIED it goes to portrait.
    orientation = if (orientation == Orientation.SENSOR_PORTRAIT) Orientation.SENSOR_LANDSCAPE else Orientation.SENSOR_PORTRAIT
    factory.system.setRequestedOrientation(orientation)
  }

  /**
   * Включает/выключает звук
   */
  fun toggleMute() {
    // Flips mute, applies it to sound and to the menu's mute button, and saves it to the prefs
    // file through setPrefString.
    mute = !mute
    sound.mute(mute)
    menuController.turn(BTN_MUTE, mute)
    setPrefString("mute", mute.toString())
  }

  /**
   * Выходит из приложения
   */
  fun exit() {
    engine.exit()
  }
  // endregion

}
