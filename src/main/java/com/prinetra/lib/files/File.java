package com.prinetra.lib.files;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder of one storage. createFile gives a child of this folder.
 */
public interface File {
    String readAsString() throws IOException;
    InputStream openForRead() throws IOException;
    OutputStream openForWrite() throws IOException;
    /**
     * Throws StorageNotAvailableException or PermissionDeniedException when writing can't work.
     */
    void checkWritePossibility() throws IOException;
    /**
     * True when the folder exists afterwards.
     */
    boolean mkdirs();
    File createFile(String child);
    String getFileName();
}
