// Stand-in for Firebase Crashlytics: keeps the last exception it is given instead of sending it.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    public static volatile Throwable recorded;

    public static void a(Throwable throwable) {
        recorded = throwable;
    }
}
