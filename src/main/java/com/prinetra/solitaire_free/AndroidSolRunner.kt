/*
 * Subclasses AndroidRunner so that its main object is a SolMain, which createMain builds from the
 * engine and engine factory it receives.
 */
package com.prinetra.solitaire_free

import com.prinetra.android.engine.implementation.AndroidRunner
import com.prinetra.engine.core.Engine
import com.prinetra.engine.core.EngineFactory
import com.prinetra.solitaire.SolMain

class AndroidSolRunner : AndroidRunner() {

    override fun createMain(engine: Engine, engineFactory: EngineFactory): SolMain {
        return SolMain(engine, engineFactory)
    }
}
