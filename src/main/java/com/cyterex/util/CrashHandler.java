package com.cyterex.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Default handler for uncaught exceptions that the screens install: it records the exception
 * with Crashlytics and hands it on to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final String tag;

    public CrashHandler(Context context, String tag) {
        this.tag = tag;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public CrashHandler(Context context) {
        this(context, context.getClass().getSimpleName());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        android.util.Log.e(tag, "Uncaught exception in " + thread.getName(), ex);
        Crashlytics.logException(ex);
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
