package app.text;

import app.game.GameMain;
import app.graphics.Point;
import app.node.FilledBox;
import app.core.Graphics;

public final class ShapedText extends FilledBox {
    private int padding = 0;
    private Point position2 = new Point();

    private ShapedText(int offsetX, int offsetY, int color, int padding) {
        super(offsetX, offsetY, color);
        this.padding = padding;
    }

    public static final ShapedText create(int offsetX, int offsetY, int color, int padding) {
        return new ShapedText(offsetX, offsetY, color, padding);
    }

    @Override
    public final void draw(Graphics g) {
        this.getWorldPosition(this.position2);
        // offsetX and offsetY serve as the unscaled width and height.
        int width = (int)(this.offsetX * this.scale.x);
        int height = (int)(this.offsetY * this.scale.y);
        if (this.useAnchor) {
            // The anchor is a percentage and integer division rounds it: 50 gives width/2, but 30
            // gives width/3. Values above 100 make the divisor 0.
            this.position2.x -= this.anchorPoint.x == 0 ? 0 : width / (100 / this.anchorPoint.x);
            this.position2.y -= this.anchorPoint.y == 0 ? 0 : height / (100 / this.anchorPoint.y);
        }

        g.setColor(this.color | this.opacity);
        // World y points up and screen y down, so the top edge is -y - height.
        GameMain.drawWithClip(g, this.position2.x, -this.position2.y - height, width, height);
        g.fillRoundRect(this.position2.x, -this.position2.y - height, width, height, this.padding, this.padding);
        g.drawString(" ", 0, 0, 0);
    }
}
