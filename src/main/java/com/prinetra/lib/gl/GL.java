/*
 * Declares the OpenGL ES 2.0 entry points the engine calls, with the same names and parameters as
 * the standard ones, plus two texture helpers. loadBitmap decodes an image File into a Bitmap, and
 * texImage2D uploads that Bitmap to the texture bound to its target. The calls that return handles
 * through an array write them at the given offset. The offset parameters of the pointer and draw
 * calls address either a bound buffer object or a Buffer in client memory, depending on the
 * overload.
 */
package com.prinetra.lib.gl;

import com.prinetra.lib.files.File;

import java.nio.Buffer;

/**
 * Platform OpenGL ES 2.0 calls plus bitmap loading and upload for textures.
 */
public interface GL {
    /**
     * These constants carry the OpenGL ES enum values of the same names, so they can be passed
     * directly to the calls below.
     */
    int GL_POINTS = 0x0000;
    int GL_TRIANGLES = 0x0004;
    int GL_TRIANGLE_STRIP = 0x0005;
    int GL_UNSIGNED_SHORT = 0x1403;
    int GL_FLOAT = 0x1406;
    int GL_ARRAY_BUFFER = 0x8892;
    int GL_ELEMENT_ARRAY_BUFFER = 0x8893;
    int GL_STATIC_DRAW = 0x88E4;
    int GL_DYNAMIC_DRAW = 0x88E8;
    int GL_FRAGMENT_SHADER = 0x8B30;
    int GL_VERTEX_SHADER = 0x8B31;

    /**
     * A decoded image that texImage2D can upload; recycle frees it.
     */
    interface Bitmap {
        int getWidth();
        int getHeight();
        void recycle();
    }

    /**
     * Decodes an image File; once texImage2D has uploaded it, recycle releases the decoded pixels.
     */
    Bitmap loadBitmap(File file);
    /**
     * Like glTexImage2D, but the width, height and pixels come from the Bitmap. It fills the
     * texture bound to target at mip level.
     */
    void texImage2D(int target, int level, Bitmap bitmap, int border);

    void glClearColor(float red, float green, float blue, float alpha);
    void glClear(int mask);
    void glEnable(int cap);
    void glDisable(int cap);
    void glHint(int target, int mode);
    void glBlendFunc(int sfactor, int dfactor);
    void glGetIntegerv(int pname, int[] params, int offset);
    void glViewport(int x, int y, int width, int height);
    void glScissor(int x, int y, int width, int height);

    /**
     * Writes n handles into textures, starting at offset, so the array needs at least offset + n
     * slots.
     */
    void glGenTextures(int n, int[] textures, int offset);
    void glDeleteTextures(int n, int[] textures, int offset);
    void glActiveTexture(int texture);
    void glBindTexture(int target, int texture);
    void glPixelStorei(int pname, int param);
    void glTexParameterf(int target, int pname, float param);
    void glGenerateMipmap(int target);

    int glCreateShader(int type);
    void glShaderSource(int shader, String string);
    void glCompileShader(int shader);
    void glDeleteShader(int shader);
    void glReleaseShaderCompiler();
    int glCreateProgram();
    void glAttachShader(int program, int shader);
    void glLinkProgram(int program);
    void glUseProgram(int program);
    void glDeleteProgram(int program);
    int glGetAttribLocation(int program, String name);
    int glGetUniformLocation(int program, String name);

    void glUniform1i(int location, int x);
    void glUniform1f(int location, float x);
    void glUniform2f(int location, float x, float y);
    void glUniform3f(int location, float x, float y, float z);
    void glUniform4f(int location, float x, float y, float z, float w);
    /**
     * Reads count matrices of 16 floats each from value, starting at offset. OpenGL ES 2.0
     * requires transpose to be false.
     */
    void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset);

    void glGenBuffers(int n, int[] buffers, int offset);
    void glDeleteBuffers(int n, int[] buffers, int offset);
    void glBindBuffer(int target, int buffer);
    /**
     * size is in bytes, not elements: 100 floats need a size of 400.
     */
    void glBufferData(int target, int size, Buffer data, int usage);
    void glBufferSubData(int target, int offset, int size, Buffer data);

    void glEnableVertexAttribArray(int index);
    void glDisableVertexAttribArray(int index);
    void glVertexAttrib3f(int index, float x, float y, float z);
    /**
     * This overload reads attributes from the buffer bound to GL_ARRAY_BUFFER, starting offset
     * bytes in. The Buffer overload reads client memory instead.
     */
    void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset);
    void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr);

    void glDrawArrays(int mode, int first, int count);
    /**
     * The same split applies here: offset points into the bound GL_ELEMENT_ARRAY_BUFFER, while the
     * Buffer overload reads indices directly. With GL_UNSIGNED_SHORT, each index takes 2 bytes.
     */
    void glDrawElements(int mode, int count, int type, int offset);
    void glDrawElements(int mode, int count, int type, Buffer indices);
}
