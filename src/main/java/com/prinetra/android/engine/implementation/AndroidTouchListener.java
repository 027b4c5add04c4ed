/*
 * Turns Android touch events into UI router calls, one per pointer, with y flipped so that zero is
 * the bottom row of the view and values grow upward. Touch events are reported as consumed, other
 * actions are not.
 */
package com.prinetra.android.engine.implementation;

import android.view.MotionEvent;
import android.view.View;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.implementation.EngineImpl;
import com.prinetra.engine.implementation.UIRouter;

class AndroidTouchListener implements View.OnTouchListener {

    private final UIRouter uiRouter;
    /**
     * Bottom row index of the view; stays zero until setViewHeight is called, so y values then
     * come out zero or negative.
     */
    private float viewBottom;

    AndroidTouchListener(Engine engine) {
        uiRouter = ((EngineImpl)engine).uiRouter;
    }

    void setViewHeight(int viewHeight) {
        // For example, height 1920 gives 1919: a touch at the top (y 0) reports 1919 and one on
        // the last row (y 1919) reports 0.
        this.viewBottom = viewHeight - 1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch(motionEvent.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:{
                // Only the pointer at the action index went down or up, so only it is reported.
                int index = motionEvent.getActionIndex();
                int id = motionEvent.getPointerId(index);
                float x = motionEvent.getX(index);
                float y = viewBottom - motionEvent.getY(index);
                uiRouter.fireTouchDown(id, x, y);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move event carries every pointer still down, so each one is reported, even if
                // it did not move.
                int pointerCount = motionEvent.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    int id = motionEvent.getPointerId(i);
                    float x = motionEvent.getX(i);
                    float y = viewBottom - motionEvent.getY(i);
                    uiRouter.fireTouchMove(id, x, y);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel reaches the router as a touch up of every pointer still down.
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    uiRouter.fireTouchUp(motionEvent.getPointerId(i), motionEvent.getX(i), viewBottom - motionEvent.getY(i));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                int index = motionEvent.getActionIndex();
                int id = motionEvent.getPointerId(index);
                float x = motionEvent.getX(index);
                float y = viewBottom - motionEvent.getY(index);
                uiRouter.fireTouchUp(id, x, y);
                return true;
            }
            default:
                // Other actions, such as hover events, return false so the view does not consume
                // them.
                return false;
        }
    }
}
