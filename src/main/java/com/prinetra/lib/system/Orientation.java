/*
 * Orientation choices passed to System.setRequestedOrientation().
 */
package com.prinetra.lib.system;

public enum Orientation {
    UNSPECIFIED,
    FULL_SENSOR,
    LOCKED,
    PORTRAIT,
    REVERSE_PORTRAIT,
    SENSOR_PORTRAIT,
    LANDSCAPE,
    REVERSE_LANDSCAPE,
    SENSOR_LANDSCAPE
}
