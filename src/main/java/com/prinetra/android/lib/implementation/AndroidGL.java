/*
 * Adapts the engine's GL interface to OpenGL ES 2.0 on Android. Each gl method passes its
 * arguments unchanged to the matching GLES20 call, so it only takes effect on a thread with a
 * current GL context. Bitmaps are the one converted type. loadBitmap decodes a File's stream into
 * an Android bitmap hidden behind GL.Bitmap, and texImage2D unwraps it again for GLUtils.
 * texImage2D therefore accepts only bitmaps produced by this class.
 */
package com.prinetra.android.lib.implementation;

import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.prinetra.lib.files.File;
import com.prinetra.lib.gl.GL;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;

/**
 * GL implementation that forwards every call to android.opengl.GLES20.
 */
public class AndroidGL implements GL {

    /**
     * Wraps a decoded android.graphics.Bitmap so lib code never sees the Android type.
     */
    private static final class AndroidBitmap implements GL.Bitmap {
        /**
         * Read directly by texImage2D after its cast, so lib code never needs the Android type.
         */
        private final android.graphics.Bitmap bitmap;

        AndroidBitmap(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override public int getWidth() { return bitmap.getWidth(); }
        @Override public int getHeight() { return bitmap.getHeight(); }
        /**
         * Frees the pixel memory, after which the bitmap cannot be uploaded; call it only once
         * texImage2D is done.
         */
        @Override public void recycle() { bitmap.recycle(); }
    }

    /**
     * Texture.load declares no checked exceptions, so read or decode failures are rethrown
     * wrapped in a RuntimeException. The stream is closed in every case.
     */
    @Override
    public GL.Bitmap loadBitmap(File file) {
        try {
            android.graphics.Bitmap bitmap;
            // Opened outside the inner try, so an open failure skips close and goes straight to
            // the catch.
            InputStream stream = file.openForRead();
            try {
                // decodeStream returns null rather than throwing when the bytes are not an image
                // it can decode.
                bitmap = BitmapFactory.decodeStream(stream);
            } finally {
                // Closed before the null check, so a failed decode still releases the stream.
                stream.close();
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode bitmap: " + file.getFileName());
            }
            return new AndroidBitmap(bitmap);
        } catch (IOException e) {
            // The IOException becomes the RuntimeException's cause; this includes the decode
            // failure raised just above.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void texImage2D(int target, int level, GL.Bitmap bitmap, int border) {
        // The cast throws ClassCastException for any GL.Bitmap not made by loadBitmap here.
        // GLUtils takes the internal format and type from the bitmap's own configuration.
        GLUtils.texImage2D(target, level, ((AndroidBitmap) bitmap).bitmap, border);
    }

    /**
     * The methods from here on only forward; no GL error is checked or reported by this class.
     */
    @Override public void glClearColor(float red, float green, float blue, float alpha) { GLES20.glClearColor(red, green, blue, alpha); }
    @Override public void glClear(int mask) { GLES20.glClear(mask); }
    @Override public void glEnable(int cap) { GLES20.glEnable(cap); }
    @Override public void glDisable(int cap) { GLES20.glDisable(cap); }
    @Override public void glHint(int target, int mode) { GLES20.glHint(target, mode); }
    @Override public void glBlendFunc(int sfactor, int dfactor) { GLES20.glBlendFunc(sfactor, dfactor); }
    /**
     * Writes from offset onward, so the array needs room for every value the queried name yields.
     */
    @Override public void glGetIntegerv(int pname, int[] params, int offset) { GLES20.glGetIntegerv(pname, params, offset); }
    @Override public void glViewport(int x, int y, int width, int height) { GLES20.glViewport(x, y, width, height); }
    @Override public void glScissor(int x, int y, int width, int height) { GLES20.glScissor(x, y, width, height); }

    /**
     * Writes n new names into textures starting at offset; glDeleteTextures reads names back from
     * the same kind of slice.
     */
    @Override public void glGenTextures(int n, int[] textures, int offset) { GLES20.glGenTextures(n, textures, offset); }
    @Override public void glDeleteTextures(int n, int[] textures, int offset) { GLES20.glDeleteTextures(n, textures, offset); }
    @Override public void glActiveTexture(int texture) { GLES20.glActiveTexture(texture); }
    @Override public void glBindTexture(int target, int texture) { GLES20.glBindTexture(target, texture); }
    @Override public void glPixelStorei(int pname, int param) { GLES20.glPixelStorei(pname, param); }
    @Override public void glTexParameterf(int target, int pname, float param) { GLES20.glTexParameterf(target, pname, param); }
    @Override public void glGenerateMipmap(int target) { GLES20.glGenerateMipmap(target); }

    /**
     * Returns 0 if no shader object could be created; the int is the only handle callers get.
     */
    @Override public int glCreateShader(int type) { return GLES20.glCreateShader(type); }
    @Override public void glShaderSource(int shader, String string) { GLES20.glShaderSource(shader, string); }
    @Override public void glCompileShader(int shader) { GLES20.glCompileShader(shader); }
    @Override public void glDeleteShader(int shader) { GLES20.glDeleteShader(shader); }
    /**
     * Only a hint to the driver: shaders can still be compiled afterwards.
     */
    @Override public void glReleaseShaderCompiler() { GLES20.glReleaseShaderCompiler(); }
    @Override public int glCreateProgram() { return GLES20.glCreateProgram(); }
    @Override public void glAttachShader(int program, int shader) { GLES20.glAttachShader(program, shader); }
    @Override public void glLinkProgram(int program) { GLES20.glLinkProgram(program); }
    @Override public void glUseProgram(int program) { GLES20.glUseProgram(program); }
    @Override public void glDeleteProgram(int program) { GLES20.glDeleteProgram(program); }
    /**
     * Both location lookups return -1 when the name is not an active attribute or uniform of the
     * linked program.
     */
    @Override public int glGetAttribLocation(int program, String name) { return GLES20.glGetAttribLocation(program, name); }
    @Override public int glGetUniformLocation(int program, String name) { return GLES20.glGetUniformLocation(program, name); }

    @Override public void glUniform1i(int location, int x) { GLES20.glUniform1i(location, x); }
    @Override public void glUniform1f(int location, float x) { GLES20.glUniform1f(location, x); }
    @Override public void glUniform2f(int location, float x, float y) { GLES20.glUniform2f(location, x, y); }
    @Override public void glUniform3f(int location, float x, float y, float z) { GLES20.glUniform3f(location, x, y, z); }
    @Override public void glUniform4f(int location, float x, float y, float z, float w) { GLES20.glUniform4f(location, x, y, z, w); }
    /**
     * Reads count matrices of 16 floats each from value, starting at offset, in column-major
     * order; OpenGL ES 2.0 requires transpose to be false.
     */
    @Override public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) { GLES20.glUniformMatrix4fv(location, count, transpose, value, offset); }

    @Override public void glGenBuffers(int n, int[] buffers, int offset) { GLES20.glGenBuffers(n, buffers, offset); }
    @Override public void glDeleteBuffers(int n, int[] buffers, int offset) { GLES20.glDeleteBuffers(n, buffers, offset); }
    @Override public void glBindBuffer(int target, int buffer) { GLES20.glBindBuffer(target, buffer); }
    /**
     * size is a count of bytes, not of elements.
     */
    @Override public void glBufferData(int target, int size, Buffer data, int usage) { GLES20.glBufferData(target, size, data, usage); }
    @Override public void glBufferSubData(int target, int offset, int size, Buffer data) { GLES20.glBufferSubData(target, offset, size, data); }

    @Override public void glEnableVertexAttribArray(int index) { GLES20.glEnableVertexAttribArray(index); }
    @Override public void glDisableVertexAttribArray(int index) { GLES20.glDisableVertexAttribArray(index); }
    @Override public void glVertexAttrib3f(int index, float x, float y, float z) { GLES20.glVertexAttrib3f(index, x, y, z); }
    /**
     * The int overload takes a byte offset into the buffer bound to GL_ARRAY_BUFFER, so a buffer
     * must be bound first.
     */
    @Override public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) { GLES20.glVertexAttribPointer(index, size, type, normalized, stride, offset); }
    /**
     * The Buffer overload reads vertex data from client memory, for use when no array buffer is
     * bound.
     */
    @Override public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) { GLES20.glVertexAttribPointer(index, size, type, normalized, stride, ptr); }

    @Override public void glDrawArrays(int mode, int first, int count) { GLES20.glDrawArrays(mode, first, count); }
    /**
     * offset is a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER; the next overload reads
     * indices from client memory instead.
     */
    @Override public void glDrawElements(int mode, int count, int type, int offset) { GLES20.glDrawElements(mode, count, type, offset); }
    @Override public void glDrawElements(int mode, int count, int type, Buffer indices) { GLES20.glDrawElements(mode, count, type, indices); }
}
