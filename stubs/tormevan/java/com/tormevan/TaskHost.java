// Stands in for the tormevan session SDK's task host: holds the session controller that
// StartRunnable and StopRunnable drive.
package com.tormevan;

public class TaskHost {

    public final SessionController controller = new SessionController();
}
