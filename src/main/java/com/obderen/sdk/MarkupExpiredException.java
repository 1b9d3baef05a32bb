/*
 * Unchecked exception that MarkupCache.getMarkup() throws once the expiry task has removed the
 * stored markup.
 */
package com.obderen.sdk;

final class MarkupExpiredException extends RuntimeException
{
    public MarkupExpiredException()
    {
    }

    public MarkupExpiredException(String message)
    {
        super(message);
    }
}
