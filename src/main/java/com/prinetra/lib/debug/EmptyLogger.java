/*
 * Implements Logger with empty bodies, so debug, info and error calls have no effect.
 */
package com.prinetra.lib.debug;

/**
 * Logger that drops everything.
 */
public class EmptyLogger implements Logger {
    @Override
    public void debug() {
    }

    @Override
    public void info(int value) {
    }

    @Override
    public void error(int value) {
    }
}
