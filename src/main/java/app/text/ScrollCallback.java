/*
 * Having a single method, it can be written as a lambda.
 */
package app.text;

/**
 * Listener of a PagedScroller: told the current page (numbered from 1) when the scroller is
 * tapped or gets a fire key.
 */
public interface ScrollCallback
{
	void handleButtonsPressed(int page);
}
