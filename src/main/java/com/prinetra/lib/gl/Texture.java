/*
 * Wraps one OpenGL ES 2D texture built from a file. load() gets a bitmap for the file from the GL
 * object, uploads it into a newly generated texture, applies the filter and wrap settings,
 * optionally builds mipmaps, and then recycles the bitmap. The filter and wrap setters only record
 * values and raise the dirty flag; use() binds the texture and pushes pending settings, so changes
 * made after loading take effect on the next use(). The LOADED/UNLOADED state blocks a second load
 * and blocks binding before a load; unload() deletes the GL object and resets the id and size.
 */
package com.prinetra.lib.gl;

import com.prinetra.lib.files.File;

// Обертка для OpenGLES.Texture
public class Texture {
	private enum LoadState {
		UNLOADED,
		LOADED
	}

	private enum Slot {
		SLOT0,
		SLOT1,
		SLOT2,
		SLOT3,
		SLOT4,
		SLOT5,
		SLOT6,
		SLOT7;

		// GL_TEXTURE0 .. GL_TEXTURE7
		public int toGL() {
			switch (this) {
			case SLOT0: return 33984;
			case SLOT1: return 33985;
			case SLOT2: return 33986;
			case SLOT3: return 33987;
			case SLOT4: return 33988;
			case SLOT5: return 33989;
			case SLOT6: return 33990;
			case SLOT7: return 33991;
			// Every constant has a case, so this branch cannot run; it exists because Java
			// requires each path through the switch to return or throw.
			default: throw new RuntimeException("TextureSlot: unknown slot value: " + this.toString());
			}
		}
	}

	public enum Filter {
		NEAREST,
		LINEAR,
		NEAREST_MIPMAP_NEAREST,
		LINEAR_MIPMAP_NEAREST,
		NEAREST_MIPMAP_LINEAR,
		LINEAR_MIPMAP_LINEAR;

		public int toGL() {
			switch (this) {
			case NEAREST:                return 9728; // GL_NEAREST
			case LINEAR:                 return 9729; // GL_LINEAR
			case NEAREST_MIPMAP_NEAREST: return 9984; // GL_NEAREST_MIPMAP_NEAREST
			case LINEAR_MIPMAP_NEAREST:  return 9985; // GL_LINEAR_MIPMAP_NEAREST
			case NEAREST_MIPMAP_LINEAR:  return 9986; // GL_NEAREST_MIPMAP_LINEAR
			case LINEAR_MIPMAP_LINEAR:   return 9987; // GL_LINEAR_MIPMAP_LINEAR
			default: throw new RuntimeException("TextureFilter: unknown filter value: " + this.toString());
			}
		}

		/**
		 * sendParamsToGL uses this to require a mipmap minFilter exactly when mipmaps are
		 * generated, and to reject any mipmap mode as magFilter.
		 */
		public boolean isMipMap() {
			switch (this) {
			case NEAREST_MIPMAP_NEAREST:
			case LINEAR_MIPMAP_NEAREST:
			case NEAREST_MIPMAP_LINEAR:
			case LINEAR_MIPMAP_LINEAR:
				return true;
			default:
				return false;
			}
		}
	}

	public enum Wrap {
		REPEAT,
		CLAMP_TO_EDGE;

		public int toGL() {
			switch (this) {
			case REPEAT:        return 10497; // GL_REPEAT
			case CLAMP_TO_EDGE: return 33071; // GL_CLAMP_TO_EDGE
			default: throw new RuntimeException("TextureWrap: unknown wrap value: " + this.toString());
			}
		}
	}

	/**
	 * One-element output buffer for glGenTextures, shared by every instance because it is static;
	 * loadTexture copies the generated id out of it right after the call.
	 */
	private static final int  c_textureIds[] = new int[1];

	private final GL          gl;
	private final File        file;

	private  LoadState     loadState;
	/**
	 * Holds -1 whenever no GL texture is held; setUnloaded restores that value.
	 */
	private  int           textureId;
	private  int           width;
	private  int           height;
	/**
	 * True while filter or wrap values have changed since they were last sent to GL; use() checks
	 * it to decide whether to resend them.
	 */
	private  boolean       dirty;
	private  boolean       generateMipmap;
	private  Filter        minFilter;
	private  Filter        magFilter;
	private  Wrap          wrapS;
	private  Wrap          wrapT;

	/**
	 * No GL calls happen here; the defaults are mipmaps on, LINEAR_MIPMAP_LINEAR minification,
	 * LINEAR magnification and REPEAT on both axes, and dirty starts true.
	 */
	public Texture(final GL gl, final File file) {
		this.gl             = gl;
		this.loadState      = LoadState.UNLOADED;
		this.textureId      = -1;
		this.width          = 0;
		this.height         = 0;
		this.dirty          = true;
		this.generateMipmap = true;
		this.minFilter      = Filter.LINEAR_MIPMAP_LINEAR;
		this.magFilter      = Filter.LINEAR;
		this.wrapS          = Wrap.REPEAT;
		this.wrapT          = Wrap.REPEAT;
		this.file           = file;
	}

	/**
	 * Throws if already loaded, so callers must unload() or reload() first; the bitmap is recycled
	 * in the finally block whether or not the upload succeeds.
	 */
	public void load() {
		if (this.loadState == LoadState.LOADED) {
			throw new RuntimeException("Попытка повторной загрузки текстуры");
		}
		final GL.Bitmap bitmap = this.gl.loadBitmap(this.file);
		try {
			this.loadTexture(bitmap);
		} catch (RuntimeException e) {
			// A failed upload deletes the texture it generated, so the id is not lost.
			if (this.textureId != -1) gl.glDeleteTextures(1, new int[] {this.textureId}, 0);
			// Resetting the id to -1 lets a later load() start again from a clean state before the
			// exception is rethrown.
			this.setUnloaded();
			throw e;
		} finally {
			bitmap.recycle();
		}
	}

	public void reload() {
		// Resets the state fields directly instead of calling unload(), so the guard in load()
		// passes even on a loaded texture.
		this.setUnloaded();
		this.load();
	}

	/**
	 * Steps run in a fixed order: generate an id, bind it, upload level 0, set parameters, build
	 * mipmaps, unbind. Each GL call after the bind acts on whatever texture is currently bound.
	 */
	private void loadTexture(final GL.Bitmap bitmap) {
		if (this.loadState == LoadState.LOADED) {
			return;
		}
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();

		gl.glGenTextures(1, Texture.c_textureIds, 0);
		this.textureId = Texture.c_textureIds[0];

		// 3553 = GL_TEXTURE_2D, 3317 = GL_UNPACK_ALIGNMENT
		gl.glBindTexture(3553, this.textureId);
		// An unpack alignment of 1 tells GL that pixel rows carry no padding.
		gl.glPixelStorei(3317, 1);
		gl.texImage2D(3553, 0, bitmap, 0);

		// Validation inside this call can throw after the id was generated; load() catches that
		// and deletes the id.
		this.sendParamsToGL();

		if (this.generateMipmap) {
			// Runs after level 0 is uploaded because glGenerateMipmap builds the chain from level
			// 0.
			gl.glGenerateMipmap(3553);
		}

		// Leaves texture 0 bound so that later texture calls cannot change this texture by
		// accident.
		this.unbind();

		this.loadState = LoadState.LOADED;
	}

	private void sendParamsToGL() {
		// Example: generateMipmap true with LINEAR throws, and generateMipmap false with
		// LINEAR_MIPMAP_LINEAR also throws.
		if (this.generateMipmap && !this.minFilter.isMipMap() || !this.generateMipmap && this.minFilter.isMipMap()) {
			throw new RuntimeException("Некорректное значение для minFilter " + this.minFilter);
		}
		if (this.magFilter.isMipMap()) {
			throw new RuntimeException("Некорректное значение для magFilter " + this.magFilter);
		}

		// GL_TEXTURE_MIN_FILTER, GL_TEXTURE_MAG_FILTER, GL_TEXTURE_WRAP_S, GL_TEXTURE_WRAP_T
		gl.glTexParameterf(3553, 10241, this.minFilter.toGL());
		gl.glTexParameterf(3553, 10240, this.magFilter.toGL());
		gl.glTexParameterf(3553, 10242, this.wrapS.toGL());
		gl.glTexParameterf(3553, 10243, this.wrapT.toGL());

		this.dirty = false;
	}

	public boolean isLoaded()
	{
		return this.loadState == LoadState.LOADED;
	}

	/**
	 * Touches only Java-side fields and makes no GL call.
	 */
	public void setUnloaded()
	{
		this.textureId = -1;
		this.width = 0;
		this.height = 0;
		this.loadState = LoadState.UNLOADED;
	}

	/**
	 * Does nothing when already unloaded; otherwise it deletes the GL object before forgetting its
	 * id.
	 */
	public void unload() {
		if (this.loadState == LoadState.UNLOADED) {
			return;
		}

		final int textureIds[] = new int[1];

		textureIds[0] = this.textureId;

		gl.glDeleteTextures(1, textureIds, 0);

		this.setUnloaded();
	}

	public int width() {
		return this.width;
	}

	public int height() {
		return this.height;
	}

	/**
	 * Selects the texture unit that the next glBindTexture binds to.
	 */
	private void setSlot(final Slot slot) {
		gl.glActiveTexture(slot.toGL());
	}

	/**
	 * Allowed only before loading, because mipmaps are built during the upload; minFilter must
	 * also be changed to match, or the next load throws.
	 */
	public void generateMipmap(final boolean generateMipmap) {
		if (this.loadState == LoadState.LOADED) {
			throw new RuntimeException("Use generateMipmap() only for UNLOADED textures");
		}
		this.generateMipmap = generateMipmap;
	}

	public void setFilters(final Filter minFilter, final Filter magFilter) {
		// dirty is raised only on a real change, so passing the current values leaves nothing to
		// resend; the filters are validated later, in sendParamsToGL.
		if (this.minFilter != minFilter) {
			this.dirty = true;
			this.minFilter = minFilter;
		}
		if (this.magFilter != magFilter) {
			this.dirty = true;
			this.magFilter = magFilter;
		}
	}

	public void setWrap(final Wrap s, final Wrap t) {
		if (this.wrapS != s) {
			this.dirty = true;
			this.wrapS = s;
		}
		if (this.wrapT != t) {
			this.dirty = true;
			this.wrapT = t;
		}
	}

	/**
	 * Binds 0 on the currently active unit, whichever unit that is.
	 */
	public void unbind() {
		gl.glBindTexture(3553, 0);
	}

	/**
	 * Binds before sending parameters, since glTexParameter affects the bound texture.
	 */
	public void use() {
		if (this.loadState == LoadState.UNLOADED) {
			throw new RuntimeException("Texture.loadState = UNLOADED");
		}
		gl.glBindTexture(3553, this.textureId);
		if (this.dirty) {
			this.sendParamsToGL();
		}
	}

	public File getFile() {
		return this.file;
	}

	/**
	 * The chosen unit stays active after this returns.
	 */
	public void use(final Slot slot) {
		this.setSlot(slot);
		this.use();
	}

	@Override
	public String toString() {
		return "Texture: " + this.file.getFileName();
	}
}
