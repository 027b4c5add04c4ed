package com.prinetra.lib.debug;

/**
 * Debug output of the engine; debug() marks the calling method.
 */
public interface Logger {
    void debug();
    void info(int value);
    void error(int value);
}
