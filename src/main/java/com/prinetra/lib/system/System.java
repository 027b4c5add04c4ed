/*
 * Platform services for the game: host activity, display size, UI-thread posting, toasts,
 * permission requests and orientation.
 */
package com.prinetra.lib.system;

public interface System {

    Object getActivity();

    DisplaySize getDisplaySize(Unit unit);

    void postToUI(Runnable runnable);

    void toastLong(String msg);

    void toastShort(String msg);

    void requestPermission(Permission permission, int code);

    void setRequestedOrientation(Orientation orientation);
}
