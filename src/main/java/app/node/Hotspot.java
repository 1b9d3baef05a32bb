/*
 * An invisible rectangle, w by h, that activates when a touch ends inside it. It records nothing
 * at touch begin, so only the end point decides activation. handleTouch reports a hit without
 * changing hover.
 */
package app.node;

import app.core.Graphics;
import app.graphics.Anchor;
import app.graphics.Point;

public class Hotspot extends FocusItem
{
  @Override
  public final void draw(Graphics g)
  {
  }

  @Override
  public final void onTouchEnded(Anchor touch)
  {
    if ((!this.paused) && (this.enabled) && (this.visible) && (containsPoint(touch.point)))
    {
      activate();
    }
  }

  @Override
  public final boolean handleTouch(Anchor touch)
  {
    return(!this.paused) && (this.enabled) && (this.visible) && (containsPoint(touch.point));
  }

  private boolean containsPoint(Point point)
  {
    int w = (int)(this.offsetX * this.scale.x);
    int h = (int)(this.offsetY * this.scale.y);

    getWorldPosition(this.drawPosition);

    // The anchor shift uses the same percentage math as drawing. The bounds test that follows
    // includes the edges, with y pointing up.
    this.drawPosition.x -= ((this.anchorPoint.x == 0) ? 0 : w / (100 / this.anchorPoint.x));
    this.drawPosition.y -= ((this.anchorPoint.y == 0) ? 0 : h / (100 / this.anchorPoint.y));
    return (this.drawPosition.x <= point.x) && (this.drawPosition.y <= point.y) && (this.drawPosition.y + h >= point.y) && (this.drawPosition.x + w >= point.x);
  }

  public Hotspot(int w, int h)
  {
    this.owner = null;

    this.offsetX = w;
    this.offsetY = h;
    this.zOrder = -999;
  }
}
