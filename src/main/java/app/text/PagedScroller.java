/*
 * Scrolls a clipped viewport over child content, by touch drags, direction keys or page-by-page
 * snapping, and draws a row of page dots when paged. Input reaches it through handleKey,
 * handleTouch and the touch callbacks once onEnter has registered it; these only change
 * scrollOffset and a few flags. Each draw then clamps scrollOffset to the content, moves the
 * node's position by the change since the last frame and derives currentPage. goToPage animates to
 * a page and finishes with ScrollResetter, which hands the final offset back to scrollOffset so
 * the next draw reapplies it. The listener receives the 1-based current page on a fire key or a
 * tap.
 */
package app.text;

import android.graphics.Color;

import app.animation.Animation;
import app.animation.ArgumentAnimation;
import app.animation.MoveToAnimation;
import app.animation.SequenceAnimation;
import app.core.Graphics;
import app.game.Director;
import app.game.EventDispatcher;
import app.game.GameMain;
import app.game.Input;
import app.graphics.Anchor;
import app.graphics.Point;
import app.graphics.ValueVisitor;
import app.node.Node;

public final class PagedScroller extends Node
{
	/**
	 * size of the scrolled content
	 */
	public final Point contentSize = new Point();
	/**
	 * Minimum scaled drag distance before a touch becomes a scroll; the constructor replaces it
	 * with a twentieth of the screen width, 24 for a 480 pixel screen.
	 */
	private int swipeThreshold = 15;
	private boolean pagedMode = false, animated = true;
	public boolean verticalScroll = false, horizontalScroll = true;
	private boolean dragging = false, touchActive = false;
	public int pageCount = 1;
	private int currentPage = 0;
	public final Point pageIndicatorLocation = Point.of(GameMain.screenWidth / 2, GameMain.screenHeight - 20);
	private Point viewOrigin = new Point();
	public final Point scrollOffset = new Point();
	/**
	 * Offset already applied to position, kept apart from scrollOffset so each draw moves the node
	 * only by the difference.
	 */
	final Point scrollPosition = new Point();
	private Point lastTouch = Point.of(-1, -1);
	private long lastFrameTime = -1;
	/**
	 * Clip origin taken from position on the first visit and never recomputed, so the clip stays
	 * at the unscrolled location.
	 */
	private Point cachedOrigin = null;
	/**
	 * Set by handleKey on the BlackBerry platform and consumed by exactly one following draw.
	 */
	private boolean pendingUpKey = false, pendingDownKey = false, pendingLeftKey = false, pendingRightKey = false;

        private ScrollCallback listener;

	/**
	 * Constructor for Scroll Node
	 * @param width scroller width
	 * @param height scroller height
	 * @param paged flag for paged scroller
	 * @param listener notified with the current page when the scroller is selected
	 */
	public PagedScroller(int width, int height, boolean paged, ScrollCallback listener)
	{
		setAnchorPoint(0, 0);

		this.offsetX = width;
		this.offsetY = height;

		pagedMode = paged;

		this.listener = listener;

		swipeThreshold = GameMain.screenWidth / 20;
	}

	private void goToPage(int page)
	{
		// Pages are 1-based; zero, negative or past-the-end requests are ignored, so callers may
		// step past either end freely.
		if (page <= 0 || page > pageCount)
		{
			return;
		}

		currentPage = page;

		// Page 3 with a 300 pixel viewport gives an offset of -600.
		int offset = -((currentPage - 1) * offsetX);
		if (scrollOffset.x == offset)
		{
			return;
		}

		// stop any running actions
		removeAllActions();

		// After the move, ScrollResetter undoes the offset on position and stores it in
		// scrollOffset with scrollPosition zeroed, so the next draw adds it back and the two
		// values agree again.
		ValueVisitor v = new ScrollResetter();
		runAction(
		SequenceAnimation.create(new Animation[]
								 {
		MoveToAnimation.create(Point.of(offset, 0), 200L),
		new ArgumentAnimation(v, Point.of(offset, 0))
								 }));
	}

    private boolean containsPoint(Point p)
    {
        if (updatable)
        {
            int sx = (int) (offsetX * scale.x);
            int sy = (int) (offsetY * scale.y);
            getWorldPosition(viewOrigin);

            // Subtracting scrollPosition recovers the unscrolled viewport, since position carries
            // the scroll; the anchor share is a percentage, so anchor 50 on a 300 pixel width
            // removes 150.
            viewOrigin.x = (viewOrigin.x - (anchorPoint.x == 0 ? 0 : sx / (100 / anchorPoint.x))) - scrollPosition.x;
            viewOrigin.y = (viewOrigin.y - (anchorPoint.y == 0 ? 0 : sy / (100 / anchorPoint.y))) - scrollPosition.y;

            // Both edges are inclusive.
            if (viewOrigin.x <= p.x && viewOrigin.y <= p.y && (viewOrigin.y + sy) >= p.y && (viewOrigin.x + sx) >= p.x)
            {
                return true;
            }
        }
        return false;
    }

	@Override
	public final void draw(Graphics g)
	{
		if (animated)
		{
			int delta = 1;

			// The first animated frame uses a delta of 1.
			if (lastFrameTime != -1)
			{
				delta = (int) (Director.currentTime - lastFrameTime);
			}

			lastFrameTime = Director.currentTime;
                        if (lastFrameTime < 10) {
                            lastFrameTime =10;
                        }

            EventDispatcher.getInstance();
			if (EventDispatcher.isKeyDown(EventDispatcher.KEY_DOWN) || pendingDownKey)
			{
				// Key scrolling runs at one pixel per ten time units, so a 40 unit frame moves 4
				// pixels; shorter frames give 0.
				scrollOffset.y -= delta / 10;
			}
			else
			{
                EventDispatcher.getInstance();
				if (EventDispatcher.isKeyDown(EventDispatcher.KEY_UP) || pendingUpKey)
				{
					scrollOffset.y += delta / 10;
				}
			}

			if (!pagedMode)
			{
                EventDispatcher.getInstance();
				if (EventDispatcher.isKeyDown(EventDispatcher.KEY_LEFT) || pendingLeftKey)
				{
					scrollOffset.x += delta / 10;
				}
				else
				{
                    EventDispatcher.getInstance();
					if (EventDispatcher.isKeyDown(EventDispatcher.KEY_RIGHT) || pendingRightKey)
					{
						scrollOffset.x -= delta / 10;
					}
				}
			}

			// Pending keys act for one frame only.
			pendingUpKey = pendingDownKey = pendingLeftKey = pendingRightKey = false;
		}

		// x stays between -(content width - viewport width) and 0, for example -600 to 0 for 900
		// over 300; content no wider than the viewport pins it to 0.
		if (scrollOffset.x > 0 || contentSize.x <= offsetX)
		{
			scrollOffset.x = 0;
		}
		else
		{
			if (scrollOffset.x < -(contentSize.x - offsetX))
			{
				scrollOffset.x = -(contentSize.x - offsetX);
			}
		}

		// y runs the other way, from 0 up to content height minus viewport height.
		if (scrollOffset.y < 0 || contentSize.y <= offsetY)
		{
			scrollOffset.y = 0;
		}
		else
		{
			if (scrollOffset.y > (contentSize.y - offsetY))
			{
				scrollOffset.y = (contentSize.y - offsetY);
			}
		}

		// move originX, originY by the differential
		position.set(position.x - scrollPosition.x + scrollOffset.x, position.y - scrollPosition.y + scrollOffset.y);
		// Remembered so the next frame shifts position only by the new change.
		scrollPosition.copy(scrollOffset);

		// The page switches halfway across: 900 pixels of content over 3 pages with a 300 pixel
		// viewport gives a step of 150, and a scroll of -300 yields (450 / 150) / 2 + 1 = 2. The
		// step is at least 1, so content narrower than two pixels a page does not divide by zero.
		currentPage = ((-scrollPosition.x + (offsetX / 2)) / Math.max(1, contentSize.x / (pageCount << 1))) / 2 + 1;

		// Keeps currentPage within 1 to pageCount whatever the content size.
		if (currentPage > pageCount)
		{
			currentPage = pageCount;
		}
		if (currentPage <= 0)
		{
			currentPage = 1;
		}
	}

	@Override
	public final void visit(Graphics g, long delta, boolean parentDrawn, boolean drawSelf)
	{
		if (cachedOrigin == null)
		{
			cachedOrigin = new Point(position.x, -(position.y + offsetY));
		}

		// set the clip to the size of this scroller
		GameMain.drawWithClip(g, cachedOrigin.x, cachedOrigin.y, offsetX, offsetY);
		GameMain.pushClip();
		super.visit(g, delta, parentDrawn, drawSelf);

		if (pagedMode && horizontalScroll)
		{
			int y = -pageIndicatorLocation.y;

			// draw our page indicator
			GameMain.drawWithClip(g, 0, -GameMain.screenHeight, GameMain.screenWidth, GameMain.screenHeight);
			g.setColor(Color.WHITE);
			final int HALF_INDICATOR = 4;
			// Dots are 16 pixels apart and centred by half the page count: 3 pages give offset 16
			// and dots at centre -16, 0 and +16, each moved left by 4.
			int offset = (pageCount / 2) << 2 << 2;
			// The current page is a filled 8 by 8 rounded square over the dot of the same index.
			g.fillRoundRect(pageIndicatorLocation.x - offset + ((currentPage - 1) << 2 << 2) - HALF_INDICATOR, y, HALF_INDICATOR * 2, HALF_INDICATOR * 2, HALF_INDICATOR * 2, HALF_INDICATOR * 2);
			g.setColor(Color.BLACK);
			for (int i = 0; i < pageCount; i++)
			{
				g.drawPoint((GameMain.screenWidth / 2) - offset + (i << 2 << 2) - HALF_INDICATOR, y);
			}
			g.drawString(" ", 0, 0, 0);
		}

		GameMain.popClip();
	}

	@Override
	public final boolean handleKey(int keyCode)
	{
                // A fire key is consumed only when a listener exists; otherwise it falls through
                // to the checks below.
                if(listener!=null&&(keyCode == EventDispatcher.KEY_FIRE || keyCode == EventDispatcher.KEY_FIRE_ALT)){
                    listener.handleButtonsPressed(currentPage);
                    return true;
                }else if (Director.getInstance().platform.equals( "BlackBerry" ))
		{
                         // These flags feed draw, which reads them alongside the polled key state.
                         if (keyCode == EventDispatcher.KEY_DOWN || keyCode == EventDispatcher.KEY_DOWN_ALT)
			{
				pendingDownKey = true;
			}
                         else if (keyCode == EventDispatcher.KEY_UP || keyCode == EventDispatcher.KEY_UP_ALT)
			{
				pendingUpKey = true;

			}
                         else if (keyCode == EventDispatcher.KEY_LEFT || keyCode == EventDispatcher.KEY_LEFT_ALT)
			{
				pendingLeftKey = true;
			}
                         else if (keyCode == EventDispatcher.KEY_RIGHT || keyCode == EventDispatcher.KEY_RIGHT_ALT)
			{
				pendingRightKey = true;
			}
		}

		// vertical keys are consumed while animated, horizontal keys turn the page in paged mode
		if (animated && (keyCode == EventDispatcher.KEY_DOWN || keyCode == EventDispatcher.KEY_UP))
		{
			return true;
		}
		else if (keyCode == EventDispatcher.KEY_LEFT || keyCode == EventDispatcher.KEY_LEFT_ALT)
		{
			if (pagedMode)
			{
				goToPage(currentPage - 1);
			}

			// Outside paged mode horizontal keys are consumed only while animated; otherwise the
			// parent handles them.
			if (pagedMode || animated)
			{
				return true;
			}
		}
		else if (keyCode == EventDispatcher.KEY_RIGHT || keyCode == EventDispatcher.KEY_RIGHT_ALT)
		{
			if (pagedMode)
			{
				goToPage(currentPage + 1);
			}

			if (pagedMode || animated)
			{
				return true;
			}
		}

		return super.handleKey(keyCode);
	}

	@Override
	public final boolean handleTouch(Anchor p)
	{
		if (containsPoint(p.point))
		{
			// Marks a press inside the viewport so onTouchEnded can report a tap.
			touchActive = true;

			lastTouch.copy(p.point);
			return true;
		}

		return false;
	}

	@Override
	public final void onEnter()
	{
        // Listeners are added before super.onEnter and removed before super.onExit.
        Input.getInstance();
        Input.addListener(this);
        EventDispatcher.getInstance();
        EventDispatcher.addListener(this);
		super.onEnter();
	}

	@Override
	public final void onExit()
	{
        Input.getInstance();
        Input.removeListener(this);
        EventDispatcher.getInstance();
		EventDispatcher.removeListener(this);
		super.onExit();
	}

	@Override
	public final void onTouchBegan(Anchor p)
	{
		// touch deltas, scaled by one and a half
		int deltaX = p.point.x - lastTouch.x + ((p.point.x - lastTouch.x) >> 1);
		// d plus d shifted right by one is 1.5 times d, rounded down: 20 becomes 30 and -3 becomes
		// -5.
		int deltaY = p.point.y - lastTouch.y + ((p.point.y - lastTouch.y) >> 1);

		// start scroll mode if we are past the threshold...
		if (containsPoint(p.point) && (dragging || Math.abs(deltaX) > swipeThreshold || Math.abs(deltaY) > swipeThreshold))
		{
			// mark that a drag is in progress
			dragging = true;

			// scroll to the new position
			if (horizontalScroll)
			{
				// lastTouch moves only when a delta is applied, so small moves accumulate against
				// the original point until the threshold is crossed; after that dragging applies
				// every move.
				scrollOffset.x += deltaX;
			}
			if (verticalScroll)
			{
				scrollOffset.y += deltaY;
			}
			// save our touch position for our next scroll and page calculation
			lastTouch.copy(p.point);
		}
	}

	@Override
	public final void onTouchEnded(Anchor p)
	{
		// A release inside the viewport applies the last partial move; one outside drops it.
		if (dragging && containsPoint(p.point))
		{
			// touch deltas, scaled by one and a half
			int deltaX = p.point.x - lastTouch.x + ((p.point.x - lastTouch.x) >> 1);
			int deltaY = p.point.y - lastTouch.y + ((p.point.y - lastTouch.y) >> 1);

			// scroll to the new position
			if (horizontalScroll)
			{
				scrollOffset.x += deltaX;
			}
			if (verticalScroll)
			{
				scrollOffset.y += deltaY;
			}
		}
		else if (!dragging && touchActive)
		{
                    // No drag happened, so the touch counts as a tap on the current page.
                    if(listener!=null) listener.handleButtonsPressed(currentPage);
		}

		if (pagedMode)
		{
			// Same halfway rule as in draw, applied to scrollPosition so the scroller snaps to the
			// nearest page when released.
			int pageOffset = (-scrollPosition.x + (offsetX / 2)) / Math.max(1, contentSize.x / (pageCount << 1));
			pageOffset = (pageOffset / 2) + 1;

			goToPage(pageOffset);
		}

		// Reset on every release, so a tap or drag never carries into the next touch.
		dragging = false;
		touchActive = false;
	}
}
