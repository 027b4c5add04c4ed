/*
 * Measurement units for System.getDisplaySize(): pixels or centimetres.
 */
package com.prinetra.lib.system;

public enum Unit {
    PIXEL,
    CM
}
