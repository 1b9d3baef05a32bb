/*
 * AdManager posts this Runnable to the UI thread; it shows the popup on whatever activity the
 * manager holds at run time.
 */
package com.renrolia.ads;

final class ShowAdTask implements Runnable {

    private AdManager manager;

    ShowAdTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.popup.show(manager.activity);
    }
}
