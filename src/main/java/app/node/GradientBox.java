package app.node;

import app.core.Graphics;
import app.game.GameMain;

public final class GradientBox extends FilledBox
{
  private int startColor;
  private int endColor;
  private int steps;

  @Override
  public final void draw(Graphics g)
  {
    getWorldPosition(this.drawPosition);
    int w = (int)(this.offsetX * this.scale.x);
    int h = (int)(this.offsetY * this.scale.y);
    if (this.useAnchor)
    {
      this.drawPosition.x -= ((this.anchorPoint.x == 0) ? 0 : w / (100 / this.anchorPoint.x));
      this.drawPosition.y -= ((this.anchorPoint.y == 0) ? 0 : h / (100 / this.anchorPoint.y));
    }

    int y = this.drawPosition.y + h;
    int bottom = this.drawPosition.y;
    GameMain.drawWithClip(g, this.drawPosition.x, -y, w, h);
    
    // Bands use integer division. A height of 100 with 64 steps gives 1-row bands and 36 excess
    // rows.
    int bandHeight = h / this.steps;
    int excess = h - this.steps * bandHeight;
    int band = this.steps;

    // the rows left over by the band division are filled with the start color
    if ((excess > 0) && (y - excess < GameMain.screenHeight))
    {
      g.setColor(this.startColor | this.opacity);
      g.fillRect(this.drawPosition.x, -y, w, excess);
    }
    
    // each band blends start and end color by its index; off-screen bands are skipped
    while (band-- != 0)
    {
      y = bottom + band * bandHeight;

      // Bands run from the top down. A band entirely below the screen ends the loop, since all
      // later bands are lower.
      if (y > GameMain.screenHeight)
        continue;

      y += bandHeight;

      if (y < 0)
        return;

      int start = this.startColor;
      int end = this.endColor;
      // Weights are band for the start color and steps - band for the end color, so the bottom
      // band (band 0) is pure endColor. With steps at most 64, 0xFF0000 * 64 is about 1.07e9 and
      // stays within int.
      int r = (start & 0xFF0000) * band + (end & 0xFF0000) * (this.steps - band);
      r /= this.steps;
      int g1 = (start & 0xFF00) * band + (end & 0xFF00) * (this.steps - band);
      g1 /= this.steps;
      int b1 = (start & 0xFF) * band + (end & 0xFF) * (this.steps - band);
      b1 /= this.steps;
      int color = r & 0xFF0000 | g1 & 0xFF00 | b1;

      g.setColor(color | this.opacity);
      g.fillRect(this.drawPosition.x, -y, w, bandHeight);
    }
  }

  public static final GradientBox create(int width, int height, int startColor, int endColor)
  {
    return new GradientBox(width, height, startColor, endColor, 64);
  }

  private GradientBox(int width, int height, int startColor, int endColor, int steps)
  {
    super(width, height, startColor);
    this.steps = 0;
    this.endColor = 0;
    this.startColor = 0;
    // Heights of 64 or more use the given steps (64 from create). Smaller heights get one band per
    // row.
    if (64 <= height)
      height = steps; 
    if (height > 255)
      height = 255;
    this.startColor = startColor;
    this.endColor = endColor;
    this.steps = height;
  }
}
