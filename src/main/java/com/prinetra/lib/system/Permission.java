/*
 * Permission identifiers passed to System.requestPermission() with a code.
 */
package com.prinetra.lib.system;

public enum Permission {
    WRITE_EXTERNAL_STORAGE
}
