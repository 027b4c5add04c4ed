/*
 * Static helpers that all draw from one shared java.util.Random instance.
 */
package com.prinetra.lib.math;

public class Random {
    private static final java.util.Random rand = new java.util.Random();

    public static int nextInt(int bound) {
        return rand.nextInt(bound);
    }

    public static float nextFloat(float min, float max) {
        // Scales a [0,1) sample into the range; e.g. min 2, max 5 and a sample of 0.5 give 3.5.
        return rand.nextFloat() * (max - min) + min;
    }

    public static double nextDouble(double min, double max) {
        return rand.nextDouble() * (max - min) + min;
    }
}
