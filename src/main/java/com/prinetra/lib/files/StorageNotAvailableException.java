/*
 * IOException thrown by File.checkWritePossibility when the storage is unavailable.
 */
package com.prinetra.lib.files;

import java.io.IOException;

public class StorageNotAvailableException extends IOException {
    public StorageNotAvailableException(String message) {
        super(message);
    }
}
