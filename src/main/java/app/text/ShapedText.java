/*
 * Fills a rounded rectangle sized as the node's offsets times its scale, placed at its world
 * position.
 */
package app.text;

import app.game.GameMain;
import app.graphics.Point;
import app.node.FilledBox;
import app.core.Graphics;

public final class ShapedText extends FilledBox {
    private int cornerArc = 0;
    private Point drawPosition = new Point();

    private ShapedText(int offsetX, int offsetY, int color, int cornerArc) {
        super(offsetX, offsetY, color);
        this.cornerArc = cornerArc;
    }

    public static final ShapedText create(int offsetX, int offsetY, int color, int cornerArc) {
        return new ShapedText(offsetX, offsetY, color, cornerArc);
    }

    @Override
    public final void draw(Graphics g) {
        this.getWorldPosition(this.drawPosition);
        int width = (int)(this.offsetX * this.scale.x);
        int height = (int)(this.offsetY * this.scale.y);
        if (this.useAnchor) {
            // anchorPoint acts as a percentage. With width 80, anchor 50 shifts by 80 / (100/50) =
            // 40, but integer division makes anchor 30 shift by 80 / 3 = 26. Above 100, the
            // divisor is 0.
            this.drawPosition.x -= this.anchorPoint.x == 0 ? 0 : width / (100 / this.anchorPoint.x);
            this.drawPosition.y -= this.anchorPoint.y == 0 ? 0 : height / (100 / this.anchorPoint.y);
        }

        g.setColor(this.color | this.opacity);
        // World y grows upward, so the screen top edge is -y - height.
        GameMain.drawWithClip(g, this.drawPosition.x, -this.drawPosition.y - height, width, height);
        g.fillRoundRect(this.drawPosition.x, -this.drawPosition.y - height, width, height, this.cornerArc, this.cornerArc);
        g.drawString(" ", 0, 0, 0);
    }
}
