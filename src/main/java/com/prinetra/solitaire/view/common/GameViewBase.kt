/*
 * Implements GameView by appending textured quads to shared sprite batches and submitting them to
 * the GL helper. Draw calls only add quads: cards and text go into cardSprites and textSprites,
 * and buttons go into uiSprites or uiSpritesActive. renderGame and renderUI later bind the
 * textures and submit those batches; drawFloatingScore is the exception and renders its own batch
 * at once. Subclasses supply the geometry through createLayout, and size() must run before any
 * draw because currentLayout is lateinit. The four scratch fields suitSize, rankSize, suitCenter
 * and rankCenter are reused by the card face helpers, so the order of those helper calls matters.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.gl.Texture
import com.prinetra.lib.math.MutableSize
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.clamp
import com.prinetra.lib.math.mutableSize
import com.prinetra.lib.math.mutableVec2
import com.prinetra.lib.sprites.Area
import com.prinetra.lib.sprites.Font
import com.prinetra.lib.sprites.Sprites
import com.prinetra.solitaire.app
import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.OverlapDirection

abstract class GameViewBase : GameView {
    protected val gl: SolGL = app.gl
    protected val cardSprites: Sprites = gl.cardSprites
    private val mainTexture: Texture = gl.mainTexture
    private val uiTexture: Texture = gl.uiTexture
    private val fontTexture: Texture = gl.fontTexture
    private val buttonsArea: Lst<Lst<Area>> = gl.buttonsArea
    private val areaCardShirt: Area = gl.areaCardShirt
    private val areaCardBg0: Area = gl.areaCardBg0
    private val areaCardBg1: Area = gl.areaCardBg1
    private val areaCardBg2: Area = gl.areaCardBg2
    private val areaCardSuitBig: Lst<Area> = gl.areaCardSuitBig
    private val areaCardSuitSmall: Lst<Area> = gl.areaCardSuitSmall
    private val areaCardRank: Lst<Area> = gl.areaCardRank
    private val areaCardPics: Lst<Area> = gl.areaCardPics
    private val font: Font = gl.font
    private val textSprites: Sprites = gl.textSprites
    private val scoreSprites: Sprites = gl.scoreSprites
    private val uiSprites: Sprites = gl.uiSprites
    private val uiSpritesActive: Sprites = gl.uiSpritesActive
    /**
     * These scratch values avoid allocating on each card. drawCardNormal reads the suitSize that
     * drawCardClipped leaves behind.
     */
    private val suitSize: MutableSize = mutableSize()
    private val rankSize: MutableSize = mutableSize()
    private val suitCenter: Vec2 = mutableVec2()
    private val rankCenter: Vec2 = mutableVec2()
    /**
     * Passed as the alpha of every batch except pushed buttons, which always render with 1f.
     */
    override var alpha: Float = 0f

    /**
     * Reading layout or calling any draw method before size() throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var currentLayout: GameViewLayout

    override val layout: GameViewLayout get() = currentLayout

    protected abstract fun createLayout(): GameViewLayout

    /**
     * Each call replaces the layout wholesale, so all later draws use the new geometry.
     */
    override fun size() {
        this.currentLayout = createLayout()
    }

    /**
     * scoreSprites is not cleared here because drawFloatingScore clears it itself on every call.
     */
    override fun clear() {
        cardSprites.clear()
        textSprites.clear()
        uiSprites.clear()
        uiSpritesActive.clear()
    }

    override fun renderGame() {
        mainTexture.use()
        // Cards are submitted before text, each tinted to 0.8 on all three channels.
        gl.render(cardSprites, alpha, 0.8f, 0.8f, 0.8f)
        fontTexture.use()
        gl.render(textSprites, alpha, 0.8f, 0.8f, 0.8f)
    }

    override fun renderUI() {
        uiTexture.use()
        gl.render(uiSprites, alpha, 0.8f, 0.8f, 0.8f)
        // Pushed buttons get full alpha and no dimming, which sets them apart from the idle ones
        // above.
        gl.render(uiSpritesActive, 1f, 1f, 1f, 1f)
        uiTexture.unbind()
    }

    override fun drawButton(index: Int, pushed: Boolean) {
        if (pushed) {
            // Only the first area of each button's list is used, and index must be valid in both
            // buttonsArea and buttonCenters.
            uiSpritesActive.add(buttonsArea[index][0], currentLayout.buttonSize, currentLayout.buttonCenters[index])
        } else {
            uiSprites.add(buttonsArea[index][0], currentLayout.buttonSize, currentLayout.buttonCenters[index])
        }
    }

    override fun drawCard(card: CardPresenter, shaded: Boolean) {
        // A closed card shows its shirt; an open card uses Bg1 when shaded and Bg0 otherwise.
        val area = if (!card.opened) areaCardShirt
        else if (shaded) areaCardBg1 else areaCardBg0
        // The quad is staged with set so that a partly covered card can be clipped to its visible
        // step before add appends it.
        cardSprites.set(area, currentLayout.cardSize, card.center)
        if (!card.fullFace) {
            if (card.direction == OverlapDirection.HORIZONTAL)
                cardSprites.clipRight(card.step)
            else
                cardSprites.clipBottom(card.step)
        }
        cardSprites.add()
        // Faces are drawn only on opened cards, so a closed card shows just its shirt.
        if (card.opened) {
            drawCardFace(card)
        }
    }

    override fun drawBase(center: Vec) {
        cardSprites.add(areaCardBg2, currentLayout.cardSize, center)
    }

    /**
     * Only the face marks are drawn here, with no background quad.
     */
    override fun drawMoving(card: CardPresenter) {
        drawCardFace(card)
    }

    override fun drawTextLeft(s: CharSequence) {
        font.print(
            textSprites,
            s,
            currentLayout.textHeight,
            currentLayout.leftTextCenter,
            Font.AlignHorizontal.LEFT,
            Font.AlignVertical.CENTER
        )
    }

    override fun drawTextRight(s: CharSequence) {
        font.print(
            textSprites,
            s,
            currentLayout.textHeight,
            currentLayout.rightTextCenter,
            Font.AlignHorizontal.RIGHT,
            Font.AlignVertical.CENTER
        )
    }

    override fun drawTextCenter(s: CharSequence, center: Vec) {
        font.print(textSprites, s, currentLayout.textHeight, center, Font.AlignHorizontal.CENTER, Font.AlignVertical.CENTER)
    }

    override fun drawFloatingScore(score: Int, textHeight: Double, center: Vec, alpha: Float) {
        val r: Float
        val g: Float
        val b: Float
        // A positive score is drawn cyan; zero or a negative score is drawn red.
        if (score > 0) {
            r = 0.1f; g = 1f; b = 1f
        } else {
            r = 1f; g = 0.1f; b = 0.1f
        }
        // The batch is cleared first, so this call renders only this one score.
        scoreSprites.clear()
        font.print(scoreSprites, "$score", textHeight, center, Font.AlignHorizontal.CENTER, Font.AlignVertical.CENTER)
        gl.render(scoreSprites, alpha, r, g, b)
    }

    // Suit sprites have a 1.0 width-to-height ratio, rank sprites 0.7647 and are drawn at 0.9118 of the suit height.
    private fun drawCardClipped(card: CardPresenter) {
        val areaSuit = areaCardSuitSmall[card.card.suit.index]
        // Ranks start at 2 and each rank has two areas, one per colour. For example, rank 10 with
        // colour 1 gives (10-2)*2+1 = 17.
        val areaRank =
            areaCardRank[(card.card.rank.index - 2) * 2 + card.card.suit.color.index]

        // For a horizontal overlap, step is the visible width. With step 30, pad 5 and the 1.0
        // suit aspect, the suit is 20 by 20. The rank side is 20/0.7647 ≈ 26.2, which after the
        // 0.9118 scale draws about 18.2 wide and 23.9 tall. Both sides are capped at
        // cardSuitMaxHeight.
        if (card.direction == OverlapDirection.HORIZONTAL) {
            var side = clamp(
                (card.step - currentLayout.cardLeftRightPad * 2) / CARD_SUIT_ASPECT,
                0.0,
                currentLayout.cardSuitMaxHeight
            )
            suitSize.set(CARD_SUIT_ASPECT * side, side)
            side = clamp(
                (card.step - currentLayout.cardLeftRightPad * 2) / CARD_RANK_ASPECT,
                0.0,
                currentLayout.cardSuitMaxHeight
            )
            rankSize.set(
                CARD_RANK_ASPECT * side * CARD_RANK_TO_SUIT_SCALE,
                side * CARD_RANK_TO_SUIT_SCALE
            )
            // The marks are centred on the visible strip, counted from the card's left edge.
            val x = card.center.x - currentLayout.cardSize.halfWidth + card.step * 0.5
            val rankY =
                card.center.y + currentLayout.cardSize.halfHeight - currentLayout.cardTopBottomPad - rankSize.halfHeight
            // The suit sits under the rank, separated from it by another top pad.
            val suitY =
                card.center.y + currentLayout.cardSize.halfHeight - currentLayout.cardTopBottomPad - rankSize.height - suitSize.halfHeight - currentLayout.cardTopBottomPad
            suitCenter.set(x, suitY)
            rankCenter.set(x, rankY)
        } else {
            // For a vertical overlap, step is the visible height. With step 30 and pad 5 the side
            // is 20, capped at cardSuitMaxHeight.
            val side = clamp(
                card.step - currentLayout.cardTopBottomPad * 2,
                0.0,
                currentLayout.cardSuitMaxHeight
            )
            suitSize.set(CARD_SUIT_ASPECT * side, side)
            rankSize.set(
                CARD_RANK_ASPECT * side * CARD_RANK_TO_SUIT_SCALE,
                side * CARD_RANK_TO_SUIT_SCALE
            )
            // The rank goes at the left padding and the suit at the right, both on the strip's
            // middle line.
            val y =
                card.center.y + currentLayout.cardSize.halfHeight - card.step * 0.5
            val suitX =
                card.center.x + currentLayout.cardSize.halfWidth - suitSize.halfWidth - currentLayout.cardLeftRightPad
            val rankX =
                card.center.x - currentLayout.cardSize.halfWidth + rankSize.halfWidth + currentLayout.cardLeftRightPad
            suitCenter.set(suitX, y)
            rankCenter.set(rankX, y)
        }

        cardSprites.add(areaSuit, suitSize, suitCenter)
        cardSprites.add(areaRank, rankSize, rankCenter)
    }

    private fun drawCardNormal(card: CardPresenter) {
        // This places the corner marks first and leaves suitSize set, which the big-suit offset
        // below depends on.
        drawCardClipped(card)

        val suit = areaCardSuitBig[card.card.suit.index]
        cardSprites.add(
            suit,
            currentLayout.cardNormalBigSuitSize,
            suitCenter.set(card.center).add(0.0, -suitSize.halfHeight * 0.5)
        )
    }

    private fun drawCardLarge(card: CardPresenter) {
        val rank = areaCardRank[(card.card.rank.index - 2) * 2 + card.card.suit.color.index]

        cardSprites.add(
            rank,
            currentLayout.cardLargeRankSize,
            rankCenter.set(card.center).add(currentLayout.cardLargeRankLeftPos)
        )
        // The rank quad is repeated at the opposite corner through addReverse.
        cardSprites.addReverse(
            rank,
            currentLayout.cardLargeRankSize,
            rankCenter.set(card.center).add(currentLayout.cardLargeRankRightPos)
        )

        // Ranks 2 to 10 get pips from per-rank position tables indexed by rank-2. Ranks 11 to 13
        // get a picture, and rank 14 gets one big suit.
        when (card.card.rank.index) {
            !in 11..14 -> {
                val suit = areaCardSuitSmall[card.card.suit.index]
                val suitPos = currentLayout.cardLargeSuitPos[card.card.rank.index - 2]
                val suitReversePos = currentLayout.cardLargeSuitReversePos[card.card.rank.index - 2]

                // Upright pips are added first, then the reversed ones.
                for (i in 0 until suitPos.length) {
                    cardSprites.add(suit, currentLayout.cardLargeSuitSize, suitCenter.set(card.center).add(suitPos[i]))
                }
                for (i in 0 until suitReversePos.length) {
                    cardSprites.addReverse(suit, currentLayout.cardLargeSuitSize, suitCenter.set(card.center).add(suitReversePos[i]))
                }
            }
            in 11..13 -> {
                // There are three pictures per suit; for example, rank 12 of suit 2 gives 1+2*3 =
                // 7.
                val pic = areaCardPics[card.card.rank.index - 11 + card.card.suit.index * 3]
                cardSprites.add(pic, currentLayout.cardLargePicSize, card.center)
            }
            14 -> {
                val suit = areaCardSuitBig[card.card.suit.index]
                cardSprites.add(suit, currentLayout.cardLargeAceSize, card.center)
            }
        }
    }

    private fun drawCardFace(card: CardPresenter) {
        // A full face gets large art only when the layout says largeScreen; a partly covered card
        // gets only its corner marks.
        if (card.fullFace) {
            if (currentLayout.largeScreen)
                drawCardLarge(card)
            else
                drawCardNormal(card)
        } else {
            drawCardClipped(card)
        }
    }
}
