/*
 * A solid rectangle whose size is offsetX by offsetY times the scale, anchored at its bottom-left
 * by default. It is drawn by clipping to its area and filling it. Nothing is drawn when its color
 * equals GameMain.sampledColor.
 */
package app.node;

import app.core.Graphics;
import app.game.GameMain;
import app.graphics.Rect;

public class FilledBox extends Node
{
  public int color;

  public FilledBox(int width, int height, int color)
  {
    new Rect();
    this.color = 0;
    this.offsetX = width;
    this.offsetY = height;
    this.color = color;
    setAnchorPoint(0, 0);
  }

  @Override
  public void draw(Graphics g)
  {
    if (this.color != GameMain.sampledColor)
    {
      getWorldPosition(this.drawPosition);
      int w = (int)(this.offsetX * this.scale.x);
      int h = (int)(this.offsetY * this.scale.y);
      if (this.useAnchor)
      {
        this.drawPosition.x -= ((this.anchorPoint.x == 0) ? 0 : w / (100 / this.anchorPoint.x));
        this.drawPosition.y -= ((this.anchorPoint.y == 0) ? 0 : h / (100 / this.anchorPoint.y));
      }

      g.setColor(this.color | this.opacity);
      // World y points up and marks the bottom edge, so the top edge on screen is -y - h.
      GameMain.drawWithClip(g, this.drawPosition.x, -this.drawPosition.y - h, w, h);
      g.fillRect(this.drawPosition.x, -this.drawPosition.y - h, w, h);
    }
  }
}
