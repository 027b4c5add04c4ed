/*
 * Runs a textured sprite program: the vertex stage multiplies 2D positions by a projection uniform
 * and passes texture coordinates, and the fragment stage samples one texture. The constructor
 * registers the uniforms and attributes, allocates local vertex buffers for maxSprites quads, and
 * creates a GPU index buffer. load uploads the fixed two-triangle index pattern for every slot,
 * use points the sampler at texture unit 0, and render uploads positions, texture coordinates and
 * projection, then draws six indices per sprite. The package-private constructor lets a subclass
 * supply its own shader source and uniform count.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.gl.GL;
import com.prinetra.lib.gl.Shader;

public class SimpleShader extends Shader {
    private static final String VERTEX_SHADER_CODE =
                    "uniform mat4 u_mProjection;\n" +
                    "attribute vec4 a_Position;\n" +
                    "attribute vec2 a_TextureCoordinates;\n" +
                    "varying vec2 v_TextureCoordinates;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   v_TextureCoordinates = a_TextureCoordinates;\n" +
                    "   gl_Position = u_mProjection * a_Position;\n" +
                    "}\n";

    private static final String FRAGMENT_SHADER_CODE =
                    "precision mediump float;\n" +
                    "uniform sampler2D u_Texture;\n" +
                    "varying vec2 v_TextureCoordinates;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   gl_FragColor = texture2D(u_Texture, v_TextureCoordinates);\n" +
                    "}\n";

    private final Uniform texture;
    private final Uniform projection;
    private final VertexBuffer coordinates;
    private final VertexBuffer textureCoordinates;
    private final IndexBuffer indexes;
    private final int capacity;

    public SimpleShader(GL gl, int maxSprites) {
        // The 2 counts the two uniforms registered below, u_Texture and u_mProjection.
        this(gl, VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE, 2, maxSprites);
    }

    SimpleShader(GL gl, String vertexShaderCode, String fragmentShaderCode, int maxUniforms, int maxSprites) {
        super(gl, vertexShaderCode, fragmentShaderCode, maxUniforms, 2, 2, 1);

        // Each sprite uses 4 vertices, so 16384 sprites need vertex indices up to 4*16384-1 =
        // 65535, the largest value 16 bits can hold.
        if (maxSprites > 16384) {
            throw new RuntimeException("SpriteShader: index max capacity = " + 16384 + ", value = " + maxSprites);
        }
        this.capacity = maxSprites;

        texture = registerUniform("u_Texture");
        projection = registerUniform("u_mProjection");

        // Each sprite takes 8 floats here: 4 vertices of 2 coordinates.
        coordinates = newVertexBuffer(BufferType.LOCAL, 1, maxSprites * SpriteUtils.COORDINATES_PER_SPRITE);
        textureCoordinates = newVertexBuffer(BufferType.LOCAL, 1, maxSprites * SpriteUtils.COORDINATES_PER_SPRITE);

        // Only x and y are supplied for the vec4 a_Position; by OpenGL convention the missing z
        // and w read as 0 and 1.
        coordinates.attach(registerAttribute("a_Position", SpriteUtils.COORDINATES_PER_VERTEX));
        textureCoordinates.attach(registerAttribute("a_TextureCoordinates", SpriteUtils.COORDINATES_PER_VERTEX));

        indexes = newIndexBuffer(BufferType.GPU, maxSprites * SpriteUtils.INDEXES_PER_SPRITE);
    }

    @Override
    public void use() {
        super.use();
        // The sampler always reads texture unit 0, so the sprite texture must be bound there.
        texture.setData(0);
    }

    @Override
    public void load() {
        super.load();
        // The index pattern depends only on capacity, so it is uploaded once per load rather than
        // on every render.
        indexes.setData(SpriteUtils.getSpriteIndexArray(capacity));
    }

    /**
     * Rejects more sprites than the buffers hold, then draws only the first length sprites'
     * indices, so spare capacity costs nothing per frame.
     */
    public void render(Layout layout, Sprites sprites) {
        int length = sprites.getLength();
        if (capacity < length) {
            throw new RuntimeException("SpriteShader: max sprites = " + capacity + ", value = " + length);
        }
        coordinates.setData(sprites.coordinates());
        textureCoordinates.setData(sprites.textureCoordinates());
        projection.setData(layout.getDirectMatrix().mat4f());
        draw(indexes, length * SpriteUtils.INDEXES_PER_SPRITE);
    }

    /**
     * The same as the Sprites variant for callers that already hold the raw arrays. These must
     * follow the layout in SpriteUtils, with 16 projection floats.
     */
    public void render(float[] coordinates, float[] textureCoordinates, float[] projection, int spriteCount) {
        if (capacity < spriteCount) {
            throw new RuntimeException("SpriteShader: max sprites = " + capacity + ", value = " + spriteCount);
        }
        this.coordinates.setData(coordinates);
        this.textureCoordinates.setData(textureCoordinates);
        this.projection.setData(projection);
        draw(indexes, spriteCount * SpriteUtils.INDEXES_PER_SPRITE);
    }
}
