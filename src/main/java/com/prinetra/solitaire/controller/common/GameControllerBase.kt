package com.prinetra.solitaire.controller.common

import com.prinetra.lib.collections.Chars
import com.prinetra.lib.collections.Lst
import com.prinetra.lib.files.resString
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.addTime
import com.prinetra.solitaire.app
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.model.common.Model
import com.prinetra.solitaire.model.common.ModelListener
import com.prinetra.solitaire.model.common.Rank
import com.prinetra.solitaire.model.common.Suit
import com.prinetra.solitaire.view.common.BUTTONS_AREA
import com.prinetra.solitaire.view.common.GameView
import com.prinetra.solitaire.view.common.GameViewLayout
import com.prinetra.solitaire.view.common.SolSound
import com.prinetra.solitaire.view.common.UNKNOWN_AREA

abstract class GameControllerBase : GameController, ModelListener {
	abstract val model: Model
	abstract val view: GameView
	abstract val pilePresenters: Lst<PilePresenter>
	abstract val scoreAnimators: ScoreAnimators
	/**
	 * calcFrom and calcTo map a layout area to a pile index; a negative result means no pile.
	 */
	protected abstract fun calcFrom(area: Int): Int
	protected abstract fun calcTo(area: Int): Int
	
	val layout: GameViewLayout
		get() = view.layout
	
	val sound = app.sound
	
	//thread lock
	val lock = Lock()
	
	//animation manager and sequencer
	abstract val animators: GameAnimators
	
	//text labels
	private val rightText = Chars(64)
	private val scoreCaption = resString("score") + ": "
	private var caption = ""
	
	//state card move
	private val point: Vec2 = mutableVec2()
	private var from = -1
	private var to = -1
	private var movingAction: Action = Action.NONE
	/**
	 * Placeholder only: its card is overwritten before drawMovingCardFace becomes true.
	 */
	private var movingCard: CardPresenter = CardPresenter(Card(Suit.CLUBS, Rank.Q))
	
	//states
	private var buttonDown = false
	private var buttonIndex = -1
	private var moving = false
	private var drawMovingCardFace = false
	private var finished = false
	
	//model data
	var score = 0
	var moveCount = 0
	
	//
	// game control
	//
	
	override val statisticsView: Lst<String>
		get() = model.statisticsView
	
	override fun setGameType(value: GameType) {
		caption = "  " + resString(value.toString())
		model.setGameType(value)
	}
	
	override fun startNewGame() {
		model.newGame()
	}
	
	override fun restartGame() {
		model.restartGame()
	}
	
	override fun clearStatistics() {
		model.clearStatistics()
	}
	
	override fun show() {
		animators.addShow()
	}
	
	override fun hide() {
		animators.addHide()
	}
	
	override fun pause() {
		model.pause()
		// Finishing the animations on pause means the view shows final states when it returns.
		animators.finish()
		scoreAnimators.finish()
	}
	
	override fun resume() {
		view.size()
		pilePresenters.forEach { it.size() }
	}
	
	override fun update(): Boolean {
		animators.update()
		scoreAnimators.update()
		
		// Called on every update while idle, so the timer starts only after all queued animations
		// have run.
		if (animators.empty) {
			model.startGameTimer()
		}
		
		// isDirty - controller must frame
		return !animators.empty || !scoreAnimators.empty
	}
	
	//
	// user actions
	//
	
	override fun onBack() {
		if (lock.check(MENU_LOCK)) {
			app.showMenu()
		}
	}
	
	//reset user action states
	override fun onTouchDown(touch: Vec) {
		resetTouchState()
		
		//resume game for user actions while animation running
		model.resume()
		
		// Areas ending in 0 are buttons with index area / 10, e.g. 20 is button 2, undo. In Kotlin
		// -1 % 10 is -1, so area -1 never reaches the button branch.
		val area = layout.area(touch)
		
		//touch on the buttons
		val button = area / 10
		if (area % 10 == BUTTONS_AREA) {
			if (button == 0 && lock.check(MENU_LOCK) || //menu button is checked against MENU_LOCK only
				button > 0 && lock.check(ACTIONS_LOCK)) {
				//animation will lock index 2
				buttonDown = true
				buttonIndex = button
			}
		} else if (area == UNKNOWN_AREA) {
			//touch out of all piles, do nothing
		} else if (lock.check(TOUCH_LOCK)) {
			//animation will lock index 0
			from = calcFrom(area)
		}
	}
	
	override fun onTouchMove(touch: Vec, moved: Boolean) {
		if (!buttonDown && lock.check(TOUCH_LOCK)) {
			//started move, disable button actions, enable card actions
			if (!moving && from >= 0 && moved) {
				moving = true
				sound.takeCard()
			}
			
			if (moving) {
				setTouchMoveState(touch)
			}
		}
	}
	
	override fun onTouchUp(touch: Vec, moved: Boolean) {
		if (buttonDown) {
			// A button fires on release only if the touch did not move.
			if (!moved) {
				doButtonAction(buttonIndex)
			}
		} else {
			if (lock.check(TOUCH_LOCK)) {
				//no animation, accept user pile actions
				if (moving) {
					setTouchMoveState(touch)
					if (movingAction != Action.NONE) {
						// Executes the action tested against the last target pile under the card.
						model.execute(movingAction)
					}
				} else if (!moved && from >= 0) {
					// A tap without a drag runs the model's default action for that pile.
					model.execute(from)
				}
			} else {
				//animation in progress, skip to last state
				animators.skip()
			}
		}
		
		// Always cleared, so no drag or button state outlives the touch.
		resetTouchState()
	}
	
	override fun frame(): Boolean {
		view.clear()
		
		draw()
		view.renderGame()
		
		//score marks over animation, no lock
		scoreAnimators.draw()
		
		view.renderUI()
		
		// always frame - FPS+clock
		return true
	}
	
	//
	// model listener - animation facade
	//
	
	override fun cleared() {
		animators.addClear()
	}
	
	override fun loaded() {
		animators.addLoad()
	}
	
	override fun newGame() {
		animators.addNewGame()
	}
	
	override fun victory() {
		animators.addVictory()
	}
	
	//
	// animators facade
	//
	
	fun doCleared() {
		finished = false //reset game finished state
		pilePresenters.forEach { it.clear() }
	}
	
	fun doLoaded() {
		//
		// load game data into view
		//
		finished = model.isFinished
		score = model.score
		
		//sync before resize, cards input data should be synced to calculate proper card size
		pilePresenters.forEach { it.sync() }
		pilePresenters.forEach { it.size() }
	}
	
	fun doNewGame() {
		//
		// load new game data into view
		//
		finished = model.isFinished
		// Shows the score without the new-game charge, e.g. model score 48 with newGame() -52
		// shows 100; doNewGameScore shows the charge separately.
		score = model.score - model.scoring.newGame() //undo new game score
		
		//sync before resize, cards input data should be synced to calculate proper card size
		pilePresenters.forEach { it.sync() }
		pilePresenters.forEach { it.size() }
	}
	
	fun doNewGameScore() {
		animateScore(layout.newGameScoreCenter, model.scoring.newGame())
		sound.newGame()
	}
	
	/**
	 * Once finished, animateScore and applyScore ignore every further change.
	 */
	fun lockScore() {
		finished = true
	}
	
	fun doWon() {
		sound.victory()
		app.showWinner()
	}
	
	fun animateScore(center: Vec, score: Int) {
		if (!finished && score != 0) {
			scoreAnimators.run(score, center)
		}
	}
	
	fun applyScore(score: Int) {
		if (!finished && score != 0) {
			this.score += score
		}
	}
	
	//
	// draw
	//
	
	private fun draw() {
		//draw static piles
		pilePresenters.forEach { it.drawSeat() }
		
		//draw cards on base
		pilePresenters.forEach { it.draw(movingAction) }
		
		//draw dynamic piles and cards over piles
		animators.draw()
		
		//draw moving card over all cards
		if (moving) {
			drawMoving()
		}
		
		view.drawTextLeft(caption)
		
		//draw right labels, reuse string
		rightText.clear()
		
		//add score
		if (score != 0) {
			// The score label is left out while the score is 0.
			rightText.add(scoreCaption).add(score).add("     ")
		}
		
		//add time
		rightText.addTime(model.time).add("  ")
		
		view.drawTextRight(rightText)
		
		//draw buttons at the last
		for (i in 0..<4) {
			view.drawButton(i, buttonIndex == i)
		}
	}
	
	private fun drawMoving() {
		view.drawBase(point)
		
		// The card face appears only while the target accepts the move; otherwise only the base
		// follows the touch.
		if (drawMovingCardFace) {
			view.drawMoving(movingCard)
		}
	}
	
	//
	// touch state
	//
	
	private fun resetTouchState() {
		buttonDown = false
		buttonIndex = -1
		moving = false
		drawMovingCardFace = false
		movingAction = Action.NONE
		from = -1
		to = -1
	}
	
	//set moved card center
	private fun setTouchMoveState(touch: Vec) {
		// The target pile is tested at the shifted card center, not at the raw touch point.
		point.set(layout.movingCardShift).add(touch)
		
		if (drawMovingCardFace) {
			movingCard.center.set(point)
		}
		
		val calcTo = calcTo(layout.area(point))
		// The move is retested only when the pile under the card changes, not on every move event.
		if (to != calcTo) {
			to = calcTo
			
			//calcTo == -1: out of any pile move
			movingAction = if (calcTo < 0) Action.NONE else model.test(from, to)
			
			//show/hide moving card for NONE action
			if (movingAction == Action.NONE) {
				drawMovingCardFace = false
			} else {
				drawMovingCardFace = true
				
				//init moving card draw state from the last pile card
				//-moving card is not in pile presenter, copying needed
				val pilePresenter = pilePresenters[movingAction.from]
				// Index of the first moved card, e.g. 10 cards and a count of 3 gives index 7.
				val presenter = pilePresenter.cards[pilePresenter.cards.length - movingAction.count]
				
				//card data
				movingCard.card = presenter.card
				//draw state
				movingCard.direction = presenter.direction
				movingCard.step = presenter.step
				movingCard.fullFace = true
				movingCard.opened = true
			}
		}
	}
	
	private fun doButtonAction(index: Int) {
		when (index) {
			0  -> app.showMenu()
			1  -> model.autoSolve()
			2  -> model.undo()
			3  -> model.redo()
		}
	}
}
