package app.text;

import app.graphics.Point;
import app.graphics.ValueVisitor;
import app.node.Node;

/**
 * Final step of a page animation. It moves the target offset out of position and into
 * scrollOffset.
 */
final class ScrollResetter implements ValueVisitor
{
	@Override
	public final void accept(Node nodeVisitor, Object visitData)
	{
		// we need to remove the current offset (which should be=-finalposition) and reset the scroller
		nodeVisitor.position.x -= ((Point) visitData).x;
		((PagedScroller) nodeVisitor).scrollOffset.x = ((Point) visitData).x;
		((PagedScroller) nodeVisitor).scrollPosition.x = 0;
	}
}
