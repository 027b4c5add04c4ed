/*
 * Turns key presses into UI router calls: only the down event of back and menu is forwarded, and
 * the router's boolean result tells Android whether the key was consumed.
 */
package com.prinetra.android.engine.implementation;

import android.view.KeyEvent;
import android.view.View;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.implementation.EngineImpl;
import com.prinetra.engine.implementation.UIRouter;

class AndroidKeyListener implements View.OnKeyListener {

    private final UIRouter uiRouter;

    AndroidKeyListener(Engine engine) {
        uiRouter = ((EngineImpl)engine).uiRouter;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return uiRouter.fireBackDown();
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return uiRouter.fireMenuDown();
            }
        }
        // Key-up events and all other keys return false, so Android applies its default handling.
        return false;
    }
}
