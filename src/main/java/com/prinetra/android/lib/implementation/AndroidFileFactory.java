/*
 * Maps prefixed names onto Android storage. createFile splits a name at its first colon and
 * returns one of two kinds of file. The first is an anonymous ReadOnlyFile that reads an asset or
 * a string resource. The second is a DiskFile over a java.io.File under the app's files directory
 * or the external storage root. Both kinds read text through the shared read helper as UTF-8 and
 * build children by joining paths, so a child stays the same kind as its parent. setContext must
 * run before asset, string or internal files are created or opened; the music and sound factories
 * reach assets through openAssetFd on this same instance.
 */
package com.prinetra.android.lib.implementation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import com.prinetra.lib.files.File;
import com.prinetra.lib.files.Files;
import com.prinetra.lib.files.PermissionDeniedException;
import com.prinetra.lib.files.StorageNotAvailableException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files by prefix: "asset:PATH" an asset of the app, "string:KEY" the string resource named KEY,
 * "internal:PATH" a file in the app's private files, "external:PATH" a file on the external
 * storage. Assets and strings are read-only.
 */
public class AndroidFileFactory implements Files {

    /**
     * Null until setContext. Asset and string files look it up only when opened; internal files
     * use it when created.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The descriptor of an "asset:PATH" file, for the players that read assets by descriptor.
     */
    AssetFileDescriptor openAssetFd(String name) throws IOException {
        if (!name.startsWith("asset:")) {
            throw new IOException("Not an asset: " + name);
        }
        // Strips the prefix, so "asset:sfx/hit.ogg" opens sfx/hit.ogg relative to the assets root.
        return context.getAssets().openFd(name.substring("asset:".length()));
    }

    @Override
    public File createFile(String name) {
        // Splits at the first colon only, so "internal:a:b" gives path "a:b". With no colon,
        // indexOf is -1, the prefix is empty and the whole name becomes the path, which lands in
        // the default branch.
        final int colon = name.indexOf(':');
        final String prefix = name.substring(0, colon + 1);
        final String path = name.substring(colon + 1);
        switch (prefix) {
            case "asset:":
                return new ReadOnlyFile(prefix, path) {
                    @Override
                    public InputStream openForRead() throws IOException {
                        return context.getAssets().open(path);
                    }
                };
            case "string:":
                return new ReadOnlyFile(prefix, path) {
                    @Override
                    public InputStream openForRead() throws IOException {
                        // Goes through readAsString, so a stream read and a text read resolve the
                        // resource the same way.
                        return new ByteArrayInputStream(readAsString().getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public String readAsString() throws IOException {
                        // Resolves the key by name on every read; getIdentifier returns 0 when the
                        // app's package has no string of that name.
                        final int id = context.getResources().getIdentifier(path, "string", context.getPackageName());
                        if (id == 0) {
                            throw new IOException("No string resource " + path);
                        }
                        return context.getString(id);
                    }
                };
            case "internal:":
                // The files directory is resolved here, once, when the file object is made.
                return new DiskFile(new java.io.File(context.getFilesDir(), path), false);
            case "external:":
                // true marks the file for the mount and permission checks in
                // checkWritePossibility.
                return new DiskFile(new java.io.File(Environment.getExternalStorageDirectory(), path), true);
            default:
                throw new IllegalArgumentException("Unknown file prefix in " + name);
        }
    }

    /**
     * Drains and closes the stream in 8 KB chunks, then decodes all the bytes at once. A
     * multi-byte UTF-8 character split across two chunks therefore still decodes correctly.
     */
    private static String read(InputStream inputStream) throws IOException {
        // InputStream.readAllBytes only exists on Android from API 33, below the manifest's minSdk.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Base of asset and string files. Subclasses supply openForRead, and each write attempt fails
     * with an IOException naming the full prefixed name.
     */
    private abstract class ReadOnlyFile implements File {
        private final String prefix;
        private final String path;

        ReadOnlyFile(String prefix, String path) {
            this.prefix = prefix;
            this.path = path;
        }

        @Override
        public String readAsString() throws IOException {
            return read(openForRead());
        }

        @Override
        public OutputStream openForWrite() throws IOException {
            throw new IOException("Read-only file " + prefix + path);
        }

        @Override
        public void checkWritePossibility() throws IOException {
            throw new IOException("Read-only file " + prefix + path);
        }

        @Override
        public boolean mkdirs() {
            // Reports failure instead of throwing, since no directory can be made among read-only
            // files.
            return false;
        }

        @Override
        public File createFile(String child) {
            // Joins through the factory, so a child of "asset:music" is "asset:music/track.ogg"
            // and gets asset behaviour again.
            return AndroidFileFactory.this.createFile(prefix + path + "/" + child);
        }

        @Override
        public String getFileName() {
            return prefix + path;
        }
    }

    /**
     * A file on disk. external records whether writes need the storage checks, and createFile
     * passes it on to children.
     */
    private class DiskFile implements File {
        private final java.io.File file;
        private final boolean external;

        DiskFile(java.io.File file, boolean external) {
            this.file = file;
            this.external = external;
        }

        @Override
        public String readAsString() throws IOException {
            return read(openForRead());
        }

        @Override
        public InputStream openForRead() throws IOException {
            return new FileInputStream(file);
        }

        @Override
        public OutputStream openForWrite() throws IOException {
            return new FileOutputStream(file);
        }

        @Override
        public void checkWritePossibility() throws IOException {
            // Internal storage needs no checks, so this returns without error.
            if (!external) {
                return;
            }
            // Mount state is checked before permission, so an unmounted card reports
            // StorageNotAvailableException even when permission is also missing.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                throw new StorageNotAvailableException("External storage is not mounted");
            }
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new PermissionDeniedException("WRITE_EXTERNAL_STORAGE is not granted");
            }
        }

        @Override
        public boolean mkdirs() {
            // Counts an existing directory as success, because File.mkdirs returns false when
            // nothing had to be created.
            return file.mkdirs() || file.isDirectory();
        }

        @Override
        public File createFile(String child) {
            return new DiskFile(new java.io.File(file, child), external);
        }

        @Override
        public String getFileName() {
            return file.getPath();
        }
    }
}
