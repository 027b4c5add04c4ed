package com.prinetra.lib.files;

/**
 * Creates files by name; the prefix before ':' (asset, string, internal, external) picks the
 * storage.
 */
public interface Files {
    File createFile(String name);
}
