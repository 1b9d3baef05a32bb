/*
 * Holds one piece of markup for a limited time, with subclasses supplying refresh(). storeMarkup()
 * saves the text and schedules CacheExpiryTask on a single-thread scheduler to run expirySeconds
 * later. When the task fires, the cache is cleared and flagged expired, and refresh() is called on
 * the scheduler thread. getMarkup() throws MarkupExpiredException while the flag is set. The
 * public methods synchronize on this object.
 */
package com.obderen.sdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.text.MessageQueue;

abstract class MarkupCache
{
    private String markup;
    private boolean loaded;
    /**
     * Lifetime of stored markup, in seconds: 3600, which is one hour.
     */
    private int expirySeconds = 3600;
    boolean expired;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private Runnable removerTask = new CacheExpiryTask(this);
    protected abstract void refresh();

    final void clear()
    {
	synchronized (this)
	{
            markup = null;
            loaded = false;
            MessageQueue.logDebug("com.obderen.sdk", "Markup cache cleared");
        }
    }

    public final void storeMarkup(String markup)
    {
	synchronized (this)
	{
            // If markup was already stored, cancelExpiry() clears it and cancels the pending task,
            // so only one expiry is scheduled per stored value.
            if (loaded)
            {
        	cancelExpiry();
            }
            this.markup = markup;
            loaded = true;
            // Clearing the flag lets getMarkup() succeed again after a refresh stores new markup.
            expired = false;
            expiryTask = scheduler.schedule(removerTask, expirySeconds, TimeUnit.SECONDS);
        }
    }

    public final String getMarkup()
    {
	synchronized (this)
	{
            // Calling clear() on its own does not set this flag, so getMarkup() then returns null;
            // only the expiry task makes it throw.
            if (expired)
            {
        	throw new MarkupExpiredException("Markup is expired and had been removed from storage");
            }
            return markup;
        }
    }

    public final void cancelExpiry()
    {
	synchronized (this)
	{
            // clear() takes the same lock again, which is allowed because Java monitors are
            // reentrant.
            clear();
            if (expiryTask != null)
            {
        	expiryTask.cancel(true);
            }
        }
    }

    private ScheduledFuture expiryTask;
}
