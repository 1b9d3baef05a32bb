/*
 * Runs on MarkupCache's scheduler when stored markup reaches its expiry time. It empties the
 * cache, sets the expired flag (which clear() leaves alone) so that getMarkup() throws, and then
 * calls the subclass's refresh().
 */
package com.obderen.sdk;

import app.text.MessageQueue;

final class CacheExpiryTask implements Runnable
{
    private MarkupCache cache;

    CacheExpiryTask(MarkupCache cache)
    {
        this.cache = cache;
    }

    @Override
    public final void run()
    {
        cache.clear();
        cache.expired = true;
        MessageQueue.logDebug("com.obderen.sdk", "CacheRemover has run and has removed expired cache. Will now refresh cache.");
        cache.refresh();
    }
}
