/*
 * IOException thrown by File.checkWritePossibility when writing is not permitted.
 */
package com.prinetra.lib.files;

import java.io.IOException;

public class PermissionDeniedException extends IOException {
    public PermissionDeniedException(String message) {
        super(message);
    }
}
