/*
 * Shows a cropped part of its frame: adjustSize sets a clip width for axis 1 or a clip height for
 * axis 3 as a percent of the frame region, and draw clips to that rectangle at the anchored
 * position before drawing the texture image offset under it. It loads its frame like ImageSprite
 * but replaces draw, so rotation, scale and useAnchor play no part here.
 */
package app.node;

import app.game.GameMain;
import app.graphics.Scalar;
import app.core.Graphics;

public final class AlignedSprite extends ImageSprite
{
    private int width;
    private int height;
    private final Scalar scratch;
    public int axis;
    
    private AlignedSprite(final String path) {
        super(path, false);
        this.width = 0;
        this.height = 0;
        this.scratch = new Scalar();
        this.axis = 1;
        this.adjustSize(100);
    }
    
    public static AlignedSprite create(final String path) {
        return new AlignedSprite(path);
    }
    
    @Override
    public final void draw(final Graphics graphics) {
        final int x = this.texture.bounds.position.x;
        final int n = this.texture.texture.height - this.texture.bounds.position.y - this.height;
        this.getWorldPosition(this.drawPosition);
        // Anchors are percents of the full region, not the cropped size: an anchor of 50 gives 100
        // / 50 = 2, so half the region width is taken off.
        this.drawPosition.x -= ((this.anchorPoint.x == 0) ? 0 : (this.texture.bounds.size.width / (100 / this.anchorPoint.x)));
        this.drawPosition.y -= ((this.anchorPoint.y == 0) ? 0 : (this.texture.bounds.size.height / (100 / this.anchorPoint.y)));
        GameMain.drawWithClip(graphics, this.drawPosition.x, -(this.drawPosition.y + this.height), this.width, this.height);
        graphics.drawImage(this.texture.texture.image, this.drawPosition.x - x, -this.drawPosition.y + n, 36);
    }
    
    /**
     * Recomputes the clip size. Axis 1 scales the width and axis 3 the height by percent through
     * the Scalar; any other axis leaves both at the full region size.
     */
    public final void adjustSize(final int percent) {
        // Both sizes restart from the region on each call, so percents never compound; axis has to
        // be set before calling.
        this.width = this.texture.bounds.size.width;
        this.height = this.texture.bounds.size.height;
        if (this.axis == 1) {
            this.scratch.setInt(this.width);
            this.scratch.multiply(Scalar.EPSILON);
            this.scratch.scale(percent);
            this.width = this.scratch.toInt();
        }
        else if (this.axis == 3) {
            this.scratch.setInt(this.height);
            this.scratch.multiply(Scalar.EPSILON);
            this.scratch.scale(percent);
            this.height = this.scratch.toInt();
        }
    }
}
