// Stand-in for Firebase Messaging's FcmBroadcastProcessor: its two continuations over a finished task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FcmBroadcastProcessor {
    /** Whether the task succeeded. */
    public static Boolean c(Task task) {
        return task.isSuccessful();
    }

    /** The task's result, or its exception when it failed. */
    public static Object d(Task task) {
        return task.isSuccessful() ? task.getResult() : task.getException();
    }
}
