/*
 * Provides display metrics, toasts, permission requests and orientation changes through the
 * engine's newest activity. getActivity reaches that activity by casting the engine to EngineImpl
 * and its GLActivity to an Android Activity. setEngine must run first, and an activity must exist
 * when these methods are called. Methods that touch the UI post their work to the UI thread, so
 * GL-thread callers can use them.
 */
package com.prinetra.android.lib.implementation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.prinetra.engine.core.Engine;
import com.prinetra.engine.implementation.EngineImpl;
import com.prinetra.lib.system.DisplaySize;
import com.prinetra.lib.system.Orientation;
import com.prinetra.lib.system.Permission;
import com.prinetra.lib.system.Unit;

/**
 * System services through the engine's current activity; what changes the activity runs on the UI
 * thread.
 */
public class AndroidSystem implements com.prinetra.lib.system.System {

    private static final double CM_PER_INCH = 2.54;

    private Engine engine;

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    @Override
    public Activity getActivity() {
        return (Activity) ((EngineImpl) engine).getActivity();
    }

    @Override
    public DisplaySize getDisplaySize(Unit unit) {
        final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        if (unit == Unit.CM) {
            // Pixels divided by dots per inch give inches, then centimetres: 1080 px at 420 dpi is
            // about 2.57 in, or 6.53 cm. xdpi is a float, so the division is not truncated.
            return new DisplaySize(metrics.widthPixels / metrics.xdpi * CM_PER_INCH,
                    metrics.heightPixels / metrics.ydpi * CM_PER_INCH);
        }
        // Any unit other than CM gets raw pixel counts.
        return new DisplaySize(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void postToUI(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void toastLong(String msg) {
        // getActivity runs again on the UI thread, so the toast goes to whichever activity is
        // current at that moment.
        postToUI(() -> Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show());
    }

    @Override
    public void toastShort(String msg) {
        postToUI(() -> Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void requestPermission(Permission permission, int code) {
        // WRITE_EXTERNAL_STORAGE is the only Permission.
        final Activity activity = getActivity();
        // The activity is taken on the calling thread, so the request goes to the activity current
        // at call time, and code comes back in that activity's permission result.
        postToUI(() -> activity.requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code));
    }

    @Override
    public void setRequestedOrientation(Orientation orientation) {
        final Activity activity = getActivity();
        // Mapped before posting, so only the int crosses to the UI thread.
        final int value = toActivityOrientation(orientation);
        postToUI(() -> activity.setRequestedOrientation(value));
    }

    private static int toActivityOrientation(Orientation orientation) {
        switch (orientation) {
            case FULL_SENSOR:       return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
            case LOCKED:            return ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            case PORTRAIT:          return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case REVERSE_PORTRAIT:  return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case SENSOR_PORTRAIT:   return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case LANDSCAPE:         return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case REVERSE_LANDSCAPE: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case SENSOR_LANDSCAPE:  return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            // Reached by any Orientation constant not listed above; the system then chooses the
            // orientation. A null orientation throws NullPointerException at the switch.
            default:                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }
}
