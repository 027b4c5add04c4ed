/*
 * Wraps one vertex/fragment program and the uniforms, attributes and vertex/index buffers
 * registered against it, routing every GL call through the supplied GL object. load() compiles and
 * links both sources, then resolves the location of each registered uniform and attribute.
 * unload() deletes the buffer objects and the program, while setUnloaded() drops every handle
 * without issuing delete calls. Each draw enables every vertex buffer this shader created, issues
 * the draw directly or through an index buffer, then disables them again. GPU buffers hold a GL
 * buffer object handle, while LOCAL buffers keep data in a direct NIO buffer that is handed to GL
 * at draw time.
 */
package com.prinetra.lib.gl;

import com.prinetra.lib.collections.MutableLst;
import com.prinetra.lib.collections.SimpleLst;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Shader {
    
    /**
     * Guards load(), unload() and use(), and is read by Uniform and Attribute constructors to
     * decide whether to resolve their location at once.
     */
    private LoadState loadState;
    
    private final String vertexShaderCode;
    private final String fragmentShaderCode;
    
    /**
     * Handles are -1 until load() runs and again after setUnloaded(), so -1 means no program or
     * shader exists for this instance.
     */
    private int vertexShaderHandle;
    private int fragmentShaderHandle;
    private int programHandle;
    
    /**
     * Registered objects are kept so load() and setUnloaded() can refresh them, and so every draw
     * can enable every vertex buffer.
     */
    private final MutableLst<Uniform> uniforms;
    private final MutableLst<Attribute> attributes;
    private final MutableLst<VertexBufferInt> vertexBuffers;
    private final MutableLst<IndexBufferInt> indexBuffers;
    
    private final GL gl;
    
    private static final int FLOAT_SIZE = 4;
    private static final int SHORT_SIZE = 2;
    
    /**
     * One-slot array shared by every instance for passing a single handle to glGenBuffers or
     * glDeleteBuffers; each caller reads or fills slot 0 right around its own call.
     */
    private static final int[] scratchIntArray = new int[1];
    
    /**
     * Looked up once when the class loads; if the class or method is absent the lookup exception
     * is swallowed and the field stays null, which turns freeDirectByteBuffer into a no-op.
     */
    private static final Method directByteBufferFreeMethod;
    static {
        Method method = null;
        try {
            method = Class.forName("java.nio.DirectByteBuffer").getDeclaredMethod("free");
        } catch (Exception e) {}
        directByteBufferFreeMethod = method;
    }
    
    public Shader(
            GL gl,
            String vertexShaderCode,
            String fragmentShaderCode,
            int maxUniforms,
            int maxAttributes,
            int maxVertexBuffers,
            int maxIndexBuffers
    ) {
        // The max counts are only passed on to the list constructors; no GL work happens until
        // load().
        loadState = LoadState.UNLOADED;
        
        vertexShaderHandle = -1;
        fragmentShaderHandle = -1;
        programHandle = -1;
        
        this.gl = gl;
        
        this.vertexShaderCode = vertexShaderCode;
        this.fragmentShaderCode = fragmentShaderCode;
        
        this.uniforms = new SimpleLst<Uniform>(maxUniforms);
        this.attributes = new SimpleLst<Attribute>(maxAttributes);
        this.vertexBuffers = new SimpleLst<VertexBufferInt>(maxVertexBuffers);
        this.indexBuffers = new SimpleLst<IndexBufferInt>(maxIndexBuffers);
    }
    
    public void load() {
        // A second load() on a loaded shader returns at once, so the program is never compiled
        // twice without an unload() in between.
        if (loadState == LoadState.LOADED) return;
        
        // Compilation and link status are not queried here, so a failing source still ends in
        // LOADED with whatever handles GL returned.
        vertexShaderHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
        gl.glShaderSource(vertexShaderHandle, vertexShaderCode);
        gl.glCompileShader(vertexShaderHandle);
        
        fragmentShaderHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);
        gl.glShaderSource(fragmentShaderHandle, fragmentShaderCode);
        gl.glCompileShader(fragmentShaderHandle);
        
        programHandle = gl.glCreateProgram();
        gl.glAttachShader(programHandle, vertexShaderHandle);
        gl.glAttachShader(programHandle, fragmentShaderHandle);
        gl.glLinkProgram(programHandle);
        
        // Called only after linking, once both shader objects have been compiled.
        gl.glReleaseShaderCompiler();
        
        // Objects registered before load() resolve their locations here; ones registered
        // afterwards resolve in their own constructors because loadState is already LOADED.
        for (int i = uniforms.getLength() - 1; i >= 0; --i) {
            uniforms.get(i).load();
        }
        
        for (int i = attributes.getLength() - 1; i >= 0; --i) {
            attributes.get(i).load();
        }
        
        loadState = LoadState.LOADED;
    }
    
    /**
     * Forgets every handle and marks all parts unloaded without any delete call, so the next
     * load() builds a fresh program; GPU buffers get a new buffer object only on their next
     * setData.
     */
    public void setUnloaded() {
        vertexShaderHandle = -1;
        fragmentShaderHandle = -1;
        programHandle = -1;
        
        for (int i = uniforms.getLength() - 1; i >= 0; --i) {
            uniforms.get(i).setUnloaded();
        }
        
        for (int i = attributes.getLength() - 1; i >= 0; --i) {
            attributes.get(i).setUnloaded();
        }
        
        for (int i = vertexBuffers.getLength() - 1; i >= 0; --i) {
            vertexBuffers.get(i).setUnloaded();
        }
        
        for (int i = indexBuffers.getLength() - 1; i >= 0; --i) {
            indexBuffers.get(i).setUnloaded();
        }
        
        loadState = LoadState.UNLOADED;
    }
    
    public void unload() {
        if (loadState == LoadState.UNLOADED) return;
        
        // Buffers are deleted before the program and shaders; the final setUnloaded() then also
        // resets uniform and attribute locations to -1.
        for (int i = vertexBuffers.getLength() - 1; i >= 0; --i) {
            vertexBuffers.get(i).unload();
        }
        
        for (int i = indexBuffers.getLength() - 1; i >= 0; --i) {
            indexBuffers.get(i).unload();
        }
        
        gl.glDeleteProgram(programHandle);
        gl.glDeleteShader(vertexShaderHandle);
        gl.glDeleteShader(fragmentShaderHandle);
        
        setUnloaded();
    }
    
    /**
     * Only the program binding happens here; the draw methods below do not call use() themselves,
     * so the caller selects this program before drawing.
     */
    public void use() {
        if (loadState == LoadState.UNLOADED)
            throw new RuntimeException("Shader.loadState = UNLOADED");
        gl.glUseProgram(programHandle);
    }
    
    private int getAttributeLocation(String name) {
        return gl.glGetAttribLocation(programHandle, name);
    }
    
    private int getUniformLocation(String name) {
        return gl.glGetUniformLocation(programHandle, name);
    }
    
    /**
     * The returned Uniform stays valid across unload/load cycles because load() re-resolves its
     * location by name.
     */
    public Uniform registerUniform(String uniformName) {
        Uniform result = new Uniform(uniformName);
        uniforms.add(result);
        return result;
    }
    
    /**
     * size is the component count per vertex, for example 3 for an xyz position, and drives both
     * stride and offsets once attached to a vertex buffer.
     */
    public Attribute registerAttribute(String attributeName, int size) {
        Attribute result = new Attribute(attributeName, size);
        attributes.add(result);
        return result;
    }
    
    /**
     * Walks buffers in reverse creation order; each enable rebinds its own attribute pointers, so
     * an attribute attached to two buffers ends with the pointer of the earliest-created one.
     */
    private void enableVertexBuffers() {
        for (int i = vertexBuffers.getLength() - 1; i >= 0; --i) {
            vertexBuffers.get(i).enable();
        }
    }
    
    private void disableVertexBuffers() {
        for (int i = vertexBuffers.getLength() - 1; i >= 0; --i) {
            vertexBuffers.get(i).disable();
        }
    }
    
    /**
     * vertexCount counts vertices from index 0; mode picks the primitive, for example 6 with
     * TRIANGLES draws two triangles.
     */
    public void draw(Mode mode, int vertexCount) {
        enableVertexBuffers();
        gl.glDrawArrays(mode.toGL(), 0, vertexCount);
        disableVertexBuffers();
    }
    
    public void draw(int vertexCount) {
        enableVertexBuffers();
        gl.glDrawArrays(Mode.TRIANGLES.toGL(), 0, vertexCount);
        disableVertexBuffers();
    }
    
    /**
     * The cast needs a buffer made by newIndexBuffer; any other IndexBuffer implementation throws
     * ClassCastException.
     */
    public void draw(IndexBuffer indexBuffer, int indexCount) {
        enableVertexBuffers();
        ((IndexBufferInt) indexBuffer).draw(indexCount);
        disableVertexBuffers();
    }
    
    public void draw(IndexBuffer indexBuffer, Mode mode, int indexCount) {
        enableVertexBuffers();
        ((IndexBufferInt) indexBuffer).draw(mode, indexCount);
        disableVertexBuffers();
    }
    
    /**
     * Frees native memory of a direct buffer eagerly through the reflected method, restoring the
     * method's previous accessibility flag afterwards; failures are swallowed, leaving the buffer
     * to garbage collection.
     */
    private static void freeDirectByteBuffer(ByteBuffer buffer) {
        if (directByteBufferFreeMethod == null) return;
        boolean accessible = directByteBufferFreeMethod.isAccessible();
        try {
            directByteBufferFreeMethod.setAccessible(true);
            directByteBufferFreeMethod.invoke(buffer);
        } catch (Exception e) {}
        finally {
            directByteBufferFreeMethod.setAccessible(accessible);
        }
    }
    
    /**
     * Vertex buffer backed by a GL array buffer object, with a direct float buffer of fixed
     * capacity used as staging for uploads.
     */
    private class VBO implements VertexBufferInt {
        
        /**
         * Staging area sized to capacity floats; setData and setSubData refill it from position 0
         * before each upload.
         */
        private final FloatBuffer floatBuffer;
        private int vboHandle;
        
        private final int capacity;
        private int stride;
        private final MutableLst<Attribute> attributes;
        
        private VBO(int maxAttributes, int capacity) {
            this.capacity = capacity;
            this.floatBuffer = ByteBuffer
                    .allocateDirect(capacity * FLOAT_SIZE)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            this.attributes = new SimpleLst<Attribute>(maxAttributes);
        }
        
        @Override
        public void setData(float[] data) {
           setData(data, Usage.STATIC_DRAW); 
        }
        
        @Override
        public void setData(float[] data, Usage usage) {
            // Oversized input is rejected before the staging buffer is touched, so the previous
            // contents stay intact.
            if (data.length > capacity)
                throw new RuntimeException("VBO: data.length > capacity, capacity = " +
                        capacity + ", data.length = " + data.length);
            
            ((Buffer) floatBuffer).clear();
            floatBuffer.put(data);
            ((Buffer) floatBuffer).position(0);
            
            // Handle 0 means no buffer object yet, either on first use or after
            // unload/setUnloaded, so a new one is generated here.
            if (vboHandle == 0) {
                gl.glGenBuffers(1, scratchIntArray, 0);
                vboHandle = scratchIntArray[0];
            }
            
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vboHandle);
            // Uploads the whole staging capacity, not just data.length: with capacity 100 and 30
            // floats, 400 bytes go to GL, of which the first 120 are the new data and the rest is
            // whatever the staging buffer already held.
            gl.glBufferData(
                    GL.GL_ARRAY_BUFFER,
                    floatBuffer.capacity() * FLOAT_SIZE,
                    floatBuffer,
                    usage.toGL()
            );
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        }
        
        /**
         * dstOffset and length count floats while GL wants bytes: dstOffset 6 with length 3
         * rewrites bytes 24 to 35 of the existing buffer object, which must already exist through
         * setData.
         */
        @Override
        public void setSubData(float[] srcData, int srcOffset,
                int dstOffset, int length) {
            ((Buffer) floatBuffer).clear();
            // The slice is copied to the start of the staging buffer; a length above capacity
            // throws BufferOverflowException from put.
            floatBuffer.put(srcData, srcOffset, length);
            ((Buffer) floatBuffer).position(0);
            
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vboHandle);
            gl.glBufferSubData(
                    GL.GL_ARRAY_BUFFER,
                    dstOffset * FLOAT_SIZE,
                    length * FLOAT_SIZE,
                    floatBuffer
            );
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        }
        
        @Override
        public void attach(Attribute attribute) {
            attributes.add(attribute);
            // Stride is recomputed on every attach; with one attribute it stays 0, which GL reads
            // as tightly packed. With sizes 3 and 4 it becomes (3 + 4) * 4 = 28 bytes.
            stride = 0;
            if (attributes.getLength() > 1) {
                for (int j = attributes.getLength() - 1; j >= 0; --j) {
                    stride += attributes.get(j).size * FLOAT_SIZE;
                }
            }
        }
        
        @Override
        public void enable() {
           // Attributes are interleaved in attach order: with sizes 3 and 4 the byte offsets are 0
           // and 12 within each 28-byte vertex.
           gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vboHandle);
           int offset = 0;
           for (int i = 0; i < attributes.getLength(); ++i) {
               Attribute a = attributes.get(i);
               a.enableVertexAttributeArray();
               gl.glVertexAttribPointer(
                       a.attributeHandle,
                       a.size,
                       GL.GL_FLOAT,
                       false,
                       stride,
                       offset);
               offset += a.size * FLOAT_SIZE;
           }
           // Unbinding is allowed right away because glVertexAttribPointer has already recorded
           // this buffer object for each attribute.
           gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        }
        
        @Override
        public void disable() {
            // Only the attribute arrays are disabled; the buffer object and its data stay in
            // place.
            int attrsNum = attributes.getLength();
            for (int i = 0; i < attrsNum; ++i) {
                attributes.get(i).disableVertexAttributeArray();
            }
        }
        
        @Override
        public void unload() {
            // Deleting is skipped when no buffer object exists, and the handle is zeroed so the
            // next setData generates a new one.
            if (vboHandle != 0) {
                scratchIntArray[0] = vboHandle;
                gl.glDeleteBuffers(1, scratchIntArray, 0);
                vboHandle = 0;
            }
        }
        
        @Override
        public void setUnloaded() {
            vboHandle = 0;
        }
    }
    
    /**
     * Client-side vertex buffer: data stays in a direct float buffer and is passed to GL as a
     * pointer at each enable, so nothing is created or deleted on the GL side.
     */
    private class LocalBuffer implements VertexBufferInt {
        
        private final FloatBuffer floatBuffer;
        private final int capacity;
        
        private final MutableLst<Attribute> attributes;
        private int stride;
        
        private LocalBuffer(int maxAttributes, int capacity) {
            this.capacity = capacity;
            this.floatBuffer = ByteBuffer
                    .allocateDirect(capacity * FLOAT_SIZE)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            this.attributes = new SimpleLst<Attribute>(maxAttributes);
        }
        
        @Override
        public void setData(float[] data) {
            if (data.length > capacity)
                throw new RuntimeException("LocalBuffer: data.length > capacity, capacity = " +
                        capacity + ", data.length = " + data.length);
            ((Buffer) floatBuffer).clear();
            // Position is reset to 0 after writing because enable() sets positions itself and put
            // leaves the position at the end of the data.
            floatBuffer.put(data);
            ((Buffer) floatBuffer).position(0);
        }
        
        @Override
        public void setData(float[] data, Usage usage) {
            setData(data);
        }

        /**
         * Unlike the GPU version, data is written directly at dstOffset floats into the buffer;
         * writing past capacity throws from put.
         */
        @Override
        public void setSubData(float[] srcData, int srcOffset,
                int dstOffset, int length) {
            ((Buffer) floatBuffer).position(dstOffset);
            floatBuffer.put(srcData, srcOffset, length);
            ((Buffer) floatBuffer).position(0);
        }

        @Override
        public void attach(Attribute attribute) {
            attributes.add(attribute);
            stride = 0;
            if (attributes.getLength() > 1) {
                for (int j = attributes.getLength() - 1; j >= 0; --j) {
                    stride += attributes.get(j).size * FLOAT_SIZE;
                }
            }
        }

        /**
         * Stride rules match the GPU buffer, but offsets are counted in floats because they set
         * the buffer position rather than a byte offset.
         */
        @Override
        public void enable() {
            int attrsNum = attributes.getLength();
            int offset = 0;
            for (int i = 0; i < attrsNum; ++i) {
                Attribute a = attributes.get(i);
                a.enableVertexAttributeArray();
                gl.glVertexAttribPointer(
                        a.attributeHandle,
                        a.size,
                        GL.GL_FLOAT,
                        false,
                        stride,
                        ((Buffer) floatBuffer).position(offset)
                );
                // With sizes 3 and 4 the second attribute starts at float position 3, which is
                // byte 12 of the same interleaved vertex.
                offset += a.size;
            }
        }

        @Override
        public void disable() {
            int attrsNum = attributes.getLength();
            for (int i = 0; i < attrsNum; ++i) {
                attributes.get(i).disableVertexAttributeArray();
            }
        }
        
        /**
         * Nothing to release or forget, since no GL object backs this buffer.
         */
        @Override
        public void setUnloaded() {}
        @Override
        public void unload() {}
    }
    
    /**
     * Index buffer backed by a GL element array buffer object of 16-bit indices, sized anew on
     * each setData.
     */
    private class IBO implements IndexBufferInt {
        
        private int iboHandle;

        @Override
        public void setData(short[] data) {
            if (iboHandle == 0) {
                gl.glGenBuffers(1, scratchIntArray, 0);
                iboHandle = scratchIntArray[0];
            }
            // A fresh direct buffer exactly data.length shorts long is built for each upload, so
            // there is no capacity limit, and it is freed eagerly once GL has copied it.
            ByteBuffer dataBuffer = ByteBuffer
                    .allocateDirect(data.length * SHORT_SIZE)
                    .order(ByteOrder.nativeOrder());
            ShortBuffer sb = dataBuffer.asShortBuffer();
            sb.put(data);
            ((Buffer) sb).position(0);
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, iboHandle);
            gl.glBufferData(
                    GL.GL_ELEMENT_ARRAY_BUFFER,
                    sb.capacity() * SHORT_SIZE,
                    sb,
                    GL.GL_STATIC_DRAW
            );
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
            freeDirectByteBuffer(dataBuffer);
        }

        @Override
        public void draw(int indexCount) {
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, iboHandle);
            // Offset 0 into the bound element buffer; indexCount counts indices, so 6 draws two
            // triangles.
            gl.glDrawElements(GL.GL_TRIANGLES, indexCount, GL.GL_UNSIGNED_SHORT, 0);
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
        
        @Override
        public void draw(Mode mode, int indexCount) {
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, iboHandle);
            gl.glDrawElements(mode.toGL(), indexCount, GL.GL_UNSIGNED_SHORT, 0);
            gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
        }

        @Override
        public void unload() {
            if (iboHandle != 0) {
                scratchIntArray[0] = iboHandle;
                gl.glDeleteBuffers(1, scratchIntArray, 0);
                iboHandle = 0;
            }
        }
        
        @Override
        public void setUnloaded() {
            iboHandle = 0;
        }
    }
    
    /**
     * Client-side index buffer: indices stay in a direct short buffer of fixed capacity and are
     * passed to glDrawElements on each draw.
     */
    private class LocalIndexBuffer implements IndexBufferInt {
        
        private final ShortBuffer shortBuffer;
        private final int capacity;
        
        private LocalIndexBuffer(int capacity) {
            this.capacity = capacity;
            this.shortBuffer = ByteBuffer
                    .allocateDirect(capacity * SHORT_SIZE)
                    .order(ByteOrder.nativeOrder())
                    .asShortBuffer();
        }

        @Override
        public void setData(short[] data) {
            if (data.length > capacity)
                throw new RuntimeException("LocalIndexBuffer: data.length > capacity, capacity = " +
                        capacity + ", data.length = " + data.length);
            ((Buffer) shortBuffer).clear();
            shortBuffer.put(data);
            ((Buffer) shortBuffer).position(0);
        }
        
        @Override
        public void draw(int indexCount) {
            // The buffer's position is 0 after setData, so drawing reads from the first index;
            // unsigned shorts cap vertex indices at 65535.
            gl.glDrawElements(GL.GL_TRIANGLES, indexCount, GL.GL_UNSIGNED_SHORT, shortBuffer);
        }
        
        @Override
        public void draw(Mode mode, int indexCount) {
            gl.glDrawElements(mode.toGL(), indexCount, GL.GL_UNSIGNED_SHORT, shortBuffer);
        }

        @Override
        public void setUnloaded() {}
        @Override
        public void unload() {}
    }
    
    /**
     * Holds a uniform's location by name; while unloaded or when the name is not found the
     * location is -1, and GL ignores uniform calls at -1.
     */
    public class Uniform {
        
        private final String uniformName;
        private int uniformHandle;
        
        private Uniform(String uniformName) {
            this.uniformName = uniformName;
            // Lets uniforms registered after load() get a location at once instead of waiting for
            // the next load().
            if (loadState == LoadState.LOADED) {
                load();
            } else {
                setUnloaded();
            }
        }
        
        private void load() {
            uniformHandle = getUniformLocation(uniformName);
        }
        
        private void setUnloaded() {
            uniformHandle = -1;
        }
        
        public void setData(int data) {
            gl.glUniform1i(uniformHandle, data);
        }
        
        public void setData(float data) {
            gl.glUniform1f(uniformHandle, data);
        }
        
        public void setData(float data1, float data2) {
            gl.glUniform2f(uniformHandle, data1, data2);
        }
        
        public void setData(float data1, float data2, float data3) {
            gl.glUniform3f(uniformHandle, data1, data2, data3);
        }
        
        public void setData(float data1, float data2, float data3, float data4) {
            gl.glUniform4f(uniformHandle, data1, data2, data3, data4);
        }
        
        /**
         * Uploads exactly one 4x4 matrix without transposing, read from data[0] onward, so data
         * needs at least 16 floats.
         */
        public void setData(float[] data) {
            gl.glUniformMatrix4fv(uniformHandle, 1, false, data, 0);
        }
    }
    
    /**
     * Holds an attribute's location and component count; the location is -1 while unloaded or when
     * the linked program has no such name.
     */
    public class Attribute {
        
        private final String attributeName;
        private final int size;
        
        private int attributeHandle;
        
        private Attribute(String attributeName, int size) {
            this.attributeName = attributeName;
            this.size = size;
            if (loadState == LoadState.LOADED) {
                load();
            } else {
                setUnloaded();
            }
        }
        
        private void load() {
            attributeHandle = getAttributeLocation(attributeName);
        }
        
        private void setUnloaded() {
            attributeHandle = -1;
        }
        
        private void enableVertexAttributeArray() {
            gl.glEnableVertexAttribArray(attributeHandle);
        }
        
        private void disableVertexAttributeArray() {
            gl.glDisableVertexAttribArray(attributeHandle);
        }
        
        /**
         * Disabling the array after setting the value makes GL use this constant xyz for every
         * vertex instead of buffer data, until a vertex buffer's enable switches the array back
         * on.
         */
        public void setData(float x, float y, float z) {
            gl.glVertexAttrib3f(attributeHandle, x, y, z);
            disableVertexAttributeArray();
        }
    }
    
    /**
     * Maps the buffer usage hint to its GL constant; the default branch cannot be reached with the
     * two declared values.
     */
    public static enum Usage {
        STATIC_DRAW, DYNAMIC_DRAW;
        
        public int toGL() {
            switch (this) {
                case STATIC_DRAW:
                    return GL.GL_STATIC_DRAW;
                case DYNAMIC_DRAW:
                    return GL.GL_DYNAMIC_DRAW;
                default:
                    throw new RuntimeException("ShaderUsage: unknown usage value: " + this.toString());
            }
        }
    }
    
    /**
     * Maps primitive kinds to GL draw modes; index buffer draws without a mode use TRIANGLES, as
     * does draw(int).
     */
    public static enum Mode {
        TRIANGLES, TRIANGLE_STRIP, POINTS;
        
        public int toGL() {
            switch (this) {
                case TRIANGLES:
                    return GL.GL_TRIANGLES;
                case TRIANGLE_STRIP:
                    return GL.GL_TRIANGLE_STRIP;
                case POINTS:
                    return GL.GL_POINTS;
                default:
                    throw new RuntimeException("ShaderMode: unknown mode value: " + this.toString());
            }
        }
    }
    
    private static enum LoadState {
        UNLOADED,
        LOADED
    }
    
    /**
     * LOCAL keeps data in client memory handed to GL per draw, GPU stores it in GL buffer objects
     * that unload() deletes.
     */
    public static enum BufferType {
        LOCAL, GPU
    }
    
    /**
     * maxIndices is used only for LOCAL buffers; a GPU buffer sizes itself from each setData call.
     */
    public IndexBuffer newIndexBuffer(BufferType bufferType, int maxIndices) {
        IndexBufferInt iBuffer;
        switch (bufferType) {
            case LOCAL:
                iBuffer = new LocalIndexBuffer(maxIndices);
                break;
            case GPU:
                iBuffer = new IBO();
                break;
            default:
                throw new RuntimeException("Неизвестный bufferType " +
                        "= " + bufferType.toString());
        }
        indexBuffers.add(iBuffer);
        return iBuffer;
    }
    
    /**
     * The buffer is added to vertexBuffers, so every later draw on this shader enables it whether
     * or not that draw uses it.
     */
    public VertexBuffer newVertexBuffer(BufferType bufferType, int maxAttributes, int capacity) {
        VertexBufferInt vBuffer;
        switch (bufferType) {
            case LOCAL:
                vBuffer = new LocalBuffer(maxAttributes, capacity);
                break;
            case GPU:
                vBuffer = new VBO(maxAttributes, capacity);
                break;
            default:
                throw new RuntimeException("Неизвестный bufferType " +
                        "= " + bufferType.toString());
        }
        vertexBuffers.add(vBuffer);
        return vBuffer;
    }
    
    /**
     * Public face of vertex buffers; enabling, disabling and unloading stay in the private
     * interface that only Shader calls.
     */
    public static interface VertexBuffer {
        void setData(float[] data);
        void setData(float[] data, Usage usage);
        void setSubData(float[] srcData, int srcOffset, int dstOffset, int length);
        void attach(Attribute attribute);
    }
    
    /**
     * Internal operations the draw methods and load lifecycle need; factories return objects of
     * this type behind the public interface.
     */
    private static interface VertexBufferInt extends VertexBuffer {
        void enable();
        void disable();
        void unload();
        void setUnloaded();
    }
    
    public static interface IndexBuffer {
        void setData(short[] indices);
    }
    
    /**
     * Drawing and lifecycle hooks are kept private, so callers draw an index buffer only through
     * Shader.draw, which also enables the vertex buffers.
     */
    private static interface IndexBufferInt extends IndexBuffer {
        void draw(int indexCount);
        void draw(Mode mode, int indexCount);
        void unload();
        void setUnloaded();
    }
}
