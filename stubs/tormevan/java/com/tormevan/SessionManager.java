// Stands in for the tormevan session SDK's entry point, which is not served by any package
// registry: one host per process; startSession(Activity) starts the session and stopSession()
// stops it, through the SDK's StartRunnable and StopRunnable, on the caller's thread.
package com.tormevan;

import android.app.Activity;
import android.content.Context;

public final class SessionManager extends TaskHost {

    private static SessionManager instance;

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public final void startSession(Activity activity) {
        new StartRunnable(this).run();
    }

    public final void stopSession() {
        new StopRunnable(this).run();
    }
}
