/*
 * Turns the current MenuViewLayout into sprites: drawStatic and drawButton add quads and captions
 * into four sprite lists taken from SolGL, and render draws them. Pushed items go to the active
 * lists, which are rendered with all four color arguments at 1, the rest with three at 0.8. size()
 * must run before any draw call, since it builds the layout from the current world. clear()
 * empties all four lists, so a frame is clear, draw calls, then render.
 */
package com.prinetra.solitaire.view.menu

import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.files.resStringOrNull
import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableSize
import com.prinetra.lib.math.mutableVec2
import com.prinetra.lib.sprites.Font
import com.prinetra.lib.sprites.Sprites
import com.prinetra.solitaire.view.common.SolGL

class MenuView(private val gl: SolGL) {

    /**
     * Throws until size() has run, because currentLayout is lateinit.
     */
    val layout get() = currentLayout
    private lateinit var currentLayout: MenuViewLayout

    private val buttonsArea = gl.menuButtonsArea
    private val hArea = gl.hArea
    private val vArea = gl.vArea
    private val uiTexture = gl.uiTexture
    private val fontTexture = gl.fontTexture
    private val font = gl.font
    private val uiSprites = gl.uiSprites
    private val uiSpritesActive = gl.uiSpritesActive
    private val textSprites = gl.textSprites
    private val textSpritesActive = gl.textSpritesActive
    /**
     * Captions are looked up once for button indices 0 to 17 by resource name; a null or empty
     * caption draws no text.
     */
    private val buttonCaption = lstOf(18) {
        resStringOrNull("menu_button_${it}_caption")
    }

    /**
     * Scratch position and size, overwritten by every draw call.
     */
    private val v = mutableVec2()
    private val s = mutableSize()

    fun size() {
        // MenuViewLayout reads the world orientation in its own init.
        currentLayout = MenuViewLayout()
    }

    fun clear() {
        uiSprites.clear()
        uiSpritesActive.clear()
        textSprites.clear()
        textSpritesActive.clear()
    }

    fun render() {
        // UI quads are drawn with uiTexture bound and text with fontTexture, so each list must be
        // rendered while its own texture is in use.
        uiTexture.use()
        gl.render(uiSprites, 1f, 0.8f, 0.8f, 0.8f)
        gl.render(uiSpritesActive, 1f, 1f, 1f, 1f)
        fontTexture.use()
        gl.render(textSprites, 1f, 0.8f, 0.8f, 0.8f)
        gl.render(textSpritesActive, 1f, 1f, 1f, 1f)
        fontTexture.unbind()
    }

    /**
     * Offsets this vector by frame steps of animateDX or animateDY, which by frame 10 totals 1.1
     * world widths or heights. LEFT_RIGHT calls layout.direction(), which flips sign on every
     * call, so consecutive LEFT_RIGHT items move to opposite sides. NONE and SIZE leave the vector
     * unchanged.
     */
    fun Vec2.move(animationType: AnimationType, frame: Double) {
        when (animationType) {
            AnimationType.LEFT_RIGHT -> add(frame * layout.animateDX * layout.direction(), 0.0)
            AnimationType.TO_BOTTOM -> add(0.0, frame * layout.animateDY)
            AnimationType.TO_TOP -> add(0.0, -frame * layout.animateDY)
            AnimationType.TO_LEFT -> add(frame * layout.animateDX, 0.0)
            AnimationType.TO_RIGHT -> add(-frame * layout.animateDX, 0.0)
            else -> {}
        }
    }

    fun drawStatic(index: Int, frame: Double) {
        val staticLayout = layout.staticLayout[index]
        val size = staticLayout.size
        v.set(staticLayout.center)
        v.move(staticLayout.animationType, frame)
        // The portrait layout's static is full width and 0.02 high, so it takes hArea; the
        // landscape one is 0.02 wide, so it takes vArea.
        val area = (if (size.isPortrait()) vArea else hArea)
        uiSprites.add(area, size, v)
    }

    fun drawButton(index: Int, pushed: Boolean, turned: Boolean, frame: Double) {
        val caption = buttonCaption[index]
        val buttonLayout = layout.buttonLayout[index]
        val areas = buttonsArea[buttonLayout.areaIndex]
        // The second area entry is used only when turned is set and the area has more than one
        // entry.
        val area = areas[if ((areas.length > 1) && turned) 1 else 0]
        val sprites = if (pushed) uiSpritesActive else uiSprites
        val captionSprites = if (pushed) textSpritesActive else textSprites
        // SIZE buttons shrink to nothing over 9 frames
        if (buttonLayout.animationType == AnimationType.SIZE) {
            // k is 1 at frame 0, 0.5 at frame 4.5 and 0 at frame 9.
            val k = (9 - frame) / 9
            s.set(buttonLayout.size.width * k, buttonLayout.size.height * k)
        }
        else s.set(buttonLayout.size)
        v.set(buttonLayout.center)
        v.move(buttonLayout.animationType, frame)
        sprites.add(area, s, v)
        // The caption starts just right of the square sprite and scales with it. For example,
        // height 1 and center x 0.5 give text height 0.5 and x = 0.5 + 0.5 + 0.2 = 1.2.
        if (caption != null && caption.isNotEmpty()) {
            val height = s.height
            val textHeight = layout.buttonTextK * height
            val x: Double = v.x + s.halfHeight + layout.buttonTextDX
            print(captionSprites, caption, textHeight, x, v.y, Font.AlignHorizontal.LEFT, Font.AlignVertical.CENTER)
        }
    }

    /**
     * Stat text always goes into the inactive text list.
     */
    fun drawStatHeader(cap: String, h: Double, x: Double, y: Double) {
        print(textSprites, cap, h, x, y, Font.AlignHorizontal.CENTER, Font.AlignVertical.TOP)
    }

    fun drawStatLine(capL: String, capR: String, h: Double, xL: Double, xR: Double, y: Double) {
        print(textSprites, capL, h, xL, y, Font.AlignHorizontal.LEFT, Font.AlignVertical.TOP)
        print(textSprites, capR, h, xR, y, Font.AlignHorizontal.RIGHT, Font.AlignVertical.TOP)
    }

    private fun print(target: Sprites, s: String, h: Double, x: Double, y: Double,
                      alignH: Font.AlignHorizontal, alignV: Font.AlignVertical) {
        font.print(target, s, h, x, y, alignH, alignV)
    }

}
