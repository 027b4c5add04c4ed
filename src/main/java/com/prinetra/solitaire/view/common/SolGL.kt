/*
 * Loads the game's drawing resources and wraps the calls that draw them. Construction reads two
 * texture atlases for button, seat, card and win regions, and creates the textures, font, sprite
 * buffers and one colored shader. reset flags the textures and shader as unloaded, and load loads
 * them and sets the shared blend, depth and clear state. drawBg clears and draws the background,
 * size fits it to screen and world, and render draws a sprite buffer with whatever texture was
 * last bound.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.gl.GL
import com.prinetra.lib.gl.GL2
import com.prinetra.lib.gl.Texture
import com.prinetra.lib.sprites.Area
import com.prinetra.lib.sprites.AreaAtlas
import com.prinetra.lib.sprites.Font
import com.prinetra.lib.sprites.Layout
import com.prinetra.lib.sprites.SimpleShaderColored
import com.prinetra.lib.sprites.Sprites
import com.prinetra.lib.sprites.WorldTransform
import com.prinetra.solitaire.files

class SolGL(
    private val layout: Layout,
    worldTransform: WorldTransform,
    gl: GL
) {

    private val gl2 = GL2(gl)

    private val world = worldTransform.world
    private val screen = worldTransform.screen

    private val uiAtlas = AreaAtlas(files,    "asset:Textures/ui.atlas")
    val hArea           : Area                = uiAtlas.getArea("h")
    val vArea           : Area                = uiAtlas.getArea("v")
    /**
     * Outer index picks a button and the inner list holds its images, so reordering entries
     * changes which image callers get by index.
     */
    val buttonsArea     : Lst<Lst<Area>>      = lstOf(
        lstOf(uiAtlas.getArea("menu1-1")   ),
        lstOf(uiAtlas.getArea("forward-1") ),
        lstOf(uiAtlas.getArea("undo-1")    ),
        lstOf(uiAtlas.getArea("redo-1")    )
    )

    val menuButtonsArea     : Lst<Lst<Area>>      = lstOf(
        lstOf(uiAtlas.getArea("mute-1"),  uiAtlas.getArea("mute-3") ),
        lstOf(uiAtlas.getArea("rotate-1") ),
        lstOf(uiAtlas.getArea("clear-1")  ),
        lstOf(uiAtlas.getArea("exit-1")   ),
        lstOf(uiAtlas.getArea("continue-1")  ),
        lstOf(uiAtlas.getArea("play-1")  ),
        lstOf(uiAtlas.getArea("replay-1")  ),
        lstOf(uiAtlas.getArea("ok-1")  ),
        lstOf(uiAtlas.getArea("cancel-1")  ),
        lstOf(uiAtlas.getArea("play1-1")  ),
        lstOf(uiAtlas.getArea("menu0-1")  ),
        lstOf(uiAtlas.getArea("menu2-1")  ),
        lstOf(uiAtlas.getArea("menu3-1")  ),
        lstOf(uiAtlas.getArea("menu4-1")  ),
        lstOf(uiAtlas.getArea("menu5-1")  ),
        lstOf(uiAtlas.getArea("menu6-1")  )
    )

    private val mainAtlas   = AreaAtlas(files, "asset:Textures/main.atlas")

    val areaWin : Area                = mainAtlas.getArea("winner")

    val areaSeatAce      : Area                = mainAtlas.getArea("seat_ace")
    val areaSeatStock    : Area                = mainAtlas.getArea("seat_deck")
    val areaSeatWasteL   : Area                = mainAtlas.getArea("seat_waste_L")
    val areaSeatWasteP   : Area                = mainAtlas.getArea("seat_waste_P")
    /**
     * Uses the same atlas region, seat_deck, as areaSeatStock.
     */
    val areaSeatColumn   : Area                = mainAtlas.getArea("seat_deck")

    val areaCardShirt      : Area          = mainAtlas.getArea("card_shirt")
    val areaCardBg0      : Area          = mainAtlas.getArea("card_main_bg")
    val areaCardBg1      : Area          = mainAtlas.getArea("card_bg", 1)
    val areaCardBg2      : Area          = mainAtlas.getArea("card_bg", 2)
    /**
     * Suit order is spades, clubs, diamonds, hearts; areaCardSuitSmall and areaCardPics follow the
     * same order.
     */
    val areaCardSuitBig  : Lst<Area>     = lstOf(
        mainAtlas.getArea("spades_big"),
        mainAtlas.getArea("clubs_big"),
        mainAtlas.getArea("diamonds_big"),
        mainAtlas.getArea("hearts_big")
    )
    val areaCardSuitSmall  : Lst<Area>   = lstOf(
        mainAtlas.getArea("spades_small"),
        mainAtlas.getArea("clubs_small"),
        mainAtlas.getArea("diamonds_small"),
        mainAtlas.getArea("hearts_small")
    )
    /**
     * Three pictures per suit, jack, queen, king, so the index is suit * 3 + picture; the diamonds
     * queen is 2 * 3 + 1 = 7.
     */
    val areaCardPics     : Lst<Area>     = lstOf(
        mainAtlas.getArea("spades_jack"   ),
        mainAtlas.getArea("spades_queen"  ),
        mainAtlas.getArea("spades_king"   ),

        mainAtlas.getArea("clubs_jack"    ),
        mainAtlas.getArea("clubs_queen"   ),
        mainAtlas.getArea("clubs_king"    ),

        mainAtlas.getArea("diamonds_jack" ),
        mainAtlas.getArea("diamonds_queen"),
        mainAtlas.getArea("diamonds_king" ),

        mainAtlas.getArea("hearts_jack" ),
        mainAtlas.getArea("hearts_queen"),
        mainAtlas.getArea("hearts_king" )
    )

    /**
     * Black then red for ranks 2 to 10, jack, queen, king, ace, so the index is rank position * 2,
     * plus 1 for red: 5 red is (5 - 2) * 2 + 1 = 7.
     */
    val areaCardRank       : Lst<Area>   = lstOf(
        mainAtlas.getArea("rank_2_black"),
        mainAtlas.getArea("rank_2_red"),
        mainAtlas.getArea("rank_3_black"),
        mainAtlas.getArea("rank_3_red"),
        mainAtlas.getArea("rank_4_black"),
        mainAtlas.getArea("rank_4_red"),
        mainAtlas.getArea("rank_5_black"),
        mainAtlas.getArea("rank_5_red"),
        mainAtlas.getArea("rank_6_black"),
        mainAtlas.getArea("rank_6_red"),
        mainAtlas.getArea("rank_7_black"),
        mainAtlas.getArea("rank_7_red"),
        mainAtlas.getArea("rank_8_black"),
        mainAtlas.getArea("rank_8_red"),
        mainAtlas.getArea("rank_9_black"),
        mainAtlas.getArea("rank_9_red"),
        mainAtlas.getArea("rank_10_black"),
        mainAtlas.getArea("rank_10_red"),
        mainAtlas.getArea("rank_jack_black"   ),
        mainAtlas.getArea("rank_jack_red"     ),
        mainAtlas.getArea("rank_queen_black"  ),
        mainAtlas.getArea("rank_queen_red"    ),
        mainAtlas.getArea("rank_king_black"   ),
        mainAtlas.getArea("rank_king_red"     ),
        mainAtlas.getArea("rank_ace_black"    ),
        mainAtlas.getArea("rank_ace_red"      )
    )

    val font          = Font(files, "asset:Fonts/font.fnt")
    private val bgTexture    = Texture(gl, files.createFile("asset:Textures/bg1.png"))
    /**
     * These textures take their file names from the atlas or font descriptor, within the same
     * asset folder.
     */
    val mainTexture = Texture(gl, files.createFile("asset:Textures/" + mainAtlas.textureName))
    val uiTexture   = Texture(gl, files.createFile("asset:Textures/" + uiAtlas  .textureName))
    val fontTexture    = Texture(gl, files.createFile("asset:Fonts/" + font.textureName))

    private val bgSprite       = Sprites(1)
    val cardSprites      = Sprites(6 * 100)
    val textSprites      = Sprites(32 * 32)
    val textSpritesActive = Sprites(4 * 32)
    val scoreSprites     = Sprites(8)
    val uiSprites        = Sprites(16)
    val uiSpritesActive   = Sprites(1)

    val winSprite        = Sprites(1)

    private val shader         = SimpleShaderColored(gl, 32 * 32)

    /**
     * Only flags textures and shader as unloaded; nothing is reloaded until load is called.
     */
    fun reset() {
        bgTexture     .setUnloaded()
        mainTexture   .setUnloaded()
        uiTexture     .setUnloaded()
        fontTexture   .setUnloaded()
        shader        .setUnloaded()
    }

    fun load() {
        bgTexture      .load()
        mainTexture    .load()
        uiTexture      .load()
        fontTexture    .load()

        shader         .load()

        // The shader is bound and its color reset to all ones once textures are loaded; each
        // render call later overwrites this color.
        shader.use()
        shader.setColor(1f, 1f, 1f, 1f)

        gl2.disable(GL2.Cap.DEPTH_TEST)
        gl2.enable(GL2.Cap.BLEND)
        // Source color is added unscaled and the destination is scaled by one minus source alpha,
        // the blend used for premultiplied-alpha colors.
        gl2.setBlendFunc(GL2.Factor.ONE, GL2.Factor.ONE_MINUS_SRC_ALPHA)
        gl2.setClearColor(0f, 0f, 0f, 0f)
    }

    /**
     * Binds no texture itself, so the caller must bind one, such as mainTexture, uiTexture or
     * fontTexture, before calling.
     */
    fun render(sprites: Sprites, alpha: Float) {
        shader.setColor(alpha, 1f, 1f, 1f)
        shader.render(layout, sprites)
    }

    fun render(sprites: Sprites, alpha: Float, red: Float, green: Float, blue: Float) {
        shader.setColor(alpha, red, green, blue)
        shader.render(layout, sprites)
    }

    /**
     * Clears the whole target with the load-time clear color, so it must run before other drawing
     * in a frame; it leaves bgTexture bound.
     */
    fun drawBg() {
        gl2.clear()
        bgTexture.use()

        render(bgSprite, 1f)
    }

    /**
     * Each axis of the background's texture area is screen size over texture size; a 1080-wide
     * screen and a 256-wide image give 1080 / 256 ≈ 4.22.
     */
    fun size() {
        bgSprite.area(
            0.0, 0.0,
            screen.size.width / bgTexture.width(),
            screen.size.height / bgTexture.height()
        )

        // The sprite then spans the whole world, centered: a 100 x 160 world puts it at (50, 80).
        bgSprite.size(world.size).move(world.size.halfWidth, world.size.halfHeight)
    }

}
