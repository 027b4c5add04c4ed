/*
 * Measures frame rate: frame counts calls and, once a second or more has passed since reset, logs
 * the rounded rate, at error level when it is 50 or below, then starts over.
 */
package com.prinetra.lib.debug;

import com.prinetra.engine.core.EngineFactory;

public class FPS {
    private final Logger logger;

    public FPS(final EngineFactory engineFactory) {
        logger = engineFactory.getLogger("FPS");
        reset();
    }

    private long startTime;
    private int frames;

    public void reset() {
        frames = 0;
        startTime = System.nanoTime();
    }

    public void frame() {
        ++frames;
        final long dt = System.nanoTime() - startTime;
        if (dt >= 1_000_000_000L) {
            // 61 frames in 1.02e9 ns gives 59.8, logged as 60.
            final int fps = (int) Math.round((double) frames / dt * 1_000_000_000d);
            if (fps > 50) {
                logger.info(fps);
            } else {
                logger.error(fps);
            }
            reset();
        }
    }
}
