/*
 * A button that shows a BitmapLabel child and reports to its owner when activated. draw only sets
 * the label's anchor and, when uppercase is true, its letter case: upper when disabled or hovered,
 * lower otherwise. Activation needs the touch to begin and end inside the label's bounds.
 */
package app.node;

import app.core.Graphics;
import app.graphics.Anchor;
import app.graphics.Point;

public final class TextButton extends FocusItem
{
  private BitmapLabel label = null;
  public boolean uppercase = true;

  @Override
  public final void draw(Graphics g)
  {
    this.label.setAnchorPoint(this.anchorPoint);
    if (!this.enabled)
    {
        // The case change rewrites the label's own text, so the original casing is not kept.
        // setText does nothing when the case is already right.
        this.label.setText(this.uppercase?this.label.text.toUpperCase():this.label.text);
    }
    else if (!this.hovered)
    {
        this.label.setText(this.uppercase?this.label.text.toLowerCase():this.label.text);
    }
    else
    {
        this.label.setText(this.uppercase?this.label.text.toUpperCase():this.label.text);
    }
  }

  @Override
  public final void onTouchBegan(Anchor touch)
  {
    if (!this.paused)
    {
      this.hovered = ((this.enabled) && (this.visible) && (containsPoint(touch.point)));
    }
  }

  @Override
  public final void onTouchEnded(Anchor touch)
  {
    // Unlike ImageButton, the end point must also lie inside the bounds.
    if ((!this.paused) && (this.enabled) && (this.visible) && (containsPoint(touch.point)) && (this.hovered))
    {
      activate();
    }
    this.hovered = false;
  }

  @Override
  public final boolean handleTouch(Anchor touch)
  {
    boolean result = false;
    if ((!this.paused) && (this.enabled) && (this.visible) && (containsPoint(touch.point)))
    {
      this.hovered = true;
      result = true;
    }
    return result;
  }

  private boolean containsPoint(Point point)
  {
    // The hit area is the label's wrapped size, meaning its widest line by its total height, times
    // this button's scale.
    int w = (int)(this.label.offsetX * this.scale.x);
    int h = (int)(this.label.offsetY * this.scale.y);

    getWorldPosition(this.drawPosition);

    this.drawPosition.x -= ((this.anchorPoint.x == 0) ? 0 : w / (100 / this.anchorPoint.x));
    this.drawPosition.y -= ((this.anchorPoint.y == 0) ? 0 : h / (100 / this.anchorPoint.y));
    return (this.drawPosition.x <= point.x) && (this.drawPosition.y <= point.y) && (this.drawPosition.y + h >= point.y) && (this.drawPosition.x + w >= point.x);
  }

  public TextButton(BitmapLabel label, Node owner)
  {
    this.label = label;
    this.owner = owner;
    addChild(this.label);
  }
}
