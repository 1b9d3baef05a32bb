// Stands in for the tormevan session SDK's entry point (com.tormevan.l), which is not served by
// any package registry: one host per process; a(Activity) starts the session and a() stops it,
// through the SDK's StartRunnable and StopRunnable, on the caller's thread.
package com.tormevan;

import android.app.Activity;
import android.content.Context;

public final class l extends TaskHost {

    private static l instance;

    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    public final void a(Activity activity) {
        new StartRunnable(this).run();
    }

    public final void a() {
        new StopRunnable(this).run();
    }
}
