// Stand-in for Firebase's FirebaseCommonRegistrar: each method reads one value of the app from the context.
package com.google.firebase;

import android.content.Context;

public final class FirebaseCommonRegistrar {
    /** The package name. */
    public static String a(Context context) {
        return context.getPackageName();
    }

    /** The target SDK version. */
    public static String b(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    /** The minimum SDK version. */
    public static String c(Context context) {
        return String.valueOf(context.getApplicationInfo().minSdkVersion);
    }

    /** The app's data directory. */
    public static String d(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
