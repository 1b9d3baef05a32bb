// Stands in for the tormevan session SDK's session controller: sends nothing anywhere, only
// records each start and stop.
package com.tormevan;

public final class SessionController {

    private int starts;
    private int stops;

    final synchronized void start() {
        starts++;
    }

    final synchronized void stop() {
        stops++;
    }

    public final synchronized int getStarts() {
        return starts;
    }

    public final synchronized int getStops() {
        return stops;
    }
}
