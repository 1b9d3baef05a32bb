/*
 * A button drawn with one of three sprites. disabledNode is used when the button is not enabled,
 * pressedNode while it is hovered, and upNode otherwise. Each draw copies the button's transform,
 * parent and opacity onto the chosen sprite, and the button adopts that sprite's size. A touch
 * begin sets hovered when inside the button. A touch end activates only if the button is still
 * hovered, without checking the end point, and then clears hovered.
 */
package app.node;

import app.core.Graphics;
import app.graphics.Anchor;
import app.graphics.Point;
import app.graphics.Sprite;

public class ImageButton extends FocusItem
{
  public ImageSprite upNode = null;
  public ImageSprite pressedNode = null;
  public ImageSprite disabledNode = null;

  @Override
  public void draw(Graphics g)
  {
    ImageSprite node;
    if (!this.enabled)
      node = this.disabledNode;
    else if (!this.hovered)
      node = this.upNode;
    else
      node = this.pressedNode;
    // The button's size follows whichever sprite is shown, so layout can change with state.
    this.offsetX = node.offsetX;
    this.offsetY = node.offsetY;
    node.visible = this.visible;
    node.parent = this.parent;
    // Opacity is stored in the top byte, so the shift yields 0 to 255; for example, 0x80000000
    // becomes 128.
    node.setOpacity(this.opacity >>> 24);
    node.setAnchorPoint(this.anchorPoint);
    node.setPosition(this.position);
    node.setRotation(this.rotation);
    node.setScale(this.scale);
    node.draw(g);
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
    if ((!this.paused) && (this.enabled) && (this.visible) && (this.hovered))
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
    // The hit area always uses the pressed sprite's frame bounds times the scale, whatever sprite
    // is shown.
    Sprite frame = this.pressedNode.texture;
    int w = (int)(frame.bounds.size.width * this.scale.x);
    int h = (int)(frame.bounds.size.height * this.scale.y);

    getWorldPosition(this.drawPosition);
    this.drawPosition.x -= ((this.anchorPoint.x == 0) ? 0 : w / (100 / this.anchorPoint.x));
    this.drawPosition.y -= ((this.anchorPoint.y == 0) ? 0 : h / (100 / this.anchorPoint.y));
    return (this.drawPosition.x <= point.x) && (this.drawPosition.y <= point.y) && (this.drawPosition.y + h >= point.y) && (this.drawPosition.x + w >= point.x);
  }

  public static ImageButton create(ImageSprite upNode, ImageSprite pressedNode, ImageSprite disabledNode, Node owner)
  {
    return new ImageButton(upNode, pressedNode, disabledNode, owner);
  }

  /**
   * upNode must not be null, since its size is read here. owner is the node that activate reports
   * to.
   */
  public ImageButton(ImageSprite upNode, ImageSprite pressedNode, ImageSprite disabledNode, Node owner)
  {
    this.upNode = upNode;
    this.pressedNode = pressedNode;
    this.disabledNode = disabledNode;
    this.owner = owner;
    this.offsetX = upNode.offsetX;
    this.offsetY = upNode.offsetY;
  }
}
