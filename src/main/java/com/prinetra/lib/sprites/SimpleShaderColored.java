/*
 * Extends SimpleShader with a u_color uniform that the fragment stage multiplies into each sampled
 * texel. The constructor passes 3 so there is room for that third uniform.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.gl.GL;
import com.prinetra.lib.gl.Shader;

public class SimpleShaderColored extends SimpleShader {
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
                    "uniform vec4 u_color;\n" +
                    "uniform sampler2D u_Texture;\n" +
                    "varying vec2 v_TextureCoordinates;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   gl_FragColor = texture2D(u_Texture, v_TextureCoordinates) * u_color;\n" +
                    "}\n";

    private final Shader.Uniform color;

    public SimpleShaderColored(GL gl, int maxSprites) {
        super(gl, VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE, 3, maxSprites);
        // This is registered after the superclass constructor has already registered u_Texture and
        // u_mProjection.
        color = registerUniform("u_color");
    }

    /**
     * Takes alpha first and premultiplies the colour channels by it: (a=0.5, r=1, g=0, b=0) sends
     * (0.5, 0, 0, 0.5).
     */
    public void setColor(float a, float r, float g, float b) {
        color.setData(r * a, g * a, b * a, a);
    }

}
