/*
 * An ImageButton that, while alternate is set, draws itself by flipping between its up and pressed
 * images every 200 ms, timed by Director.time inside draw. Each frame it copies its own position,
 * anchor, rotation, scale, opacity and visibility onto the chosen sprite before drawing it. With
 * alternate off it draws exactly as its ImageButton parent.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.core.Graphics;

public final class BlinkingButton extends ImageButton
{
    /**
     * Switches the button into blinking mode; it is read on every draw.
     */
    public boolean alternate = false;
    /**
     * Director.time of the last flip, compared against the 200 ms period.
     */
    private long lastToggle;
    private boolean showAlternate = false;
    
    public BlinkingButton(final ImageSprite upSprite, final ImageSprite pressedSprite, final ImageSprite disabledSprite, final Node target) {
        super(upSprite, pressedSprite, disabledSprite, target);
    }
    
    @Override
    public final void draw(final Graphics g2d) {
        if (!this.alternate) {
            super.draw(g2d);
        }
        else {
            // switch between the up and pressed images every 200 ms
            if (Director.time - this.lastToggle > 200L) {
                this.lastToggle = Director.time;
                this.showAlternate = !this.showAlternate;
            }
            ImageSprite sprite;
            // A disabled button always shows its disabled image, whatever the blink phase is.
            if (!this.enabled) {
                sprite = this.disabledNode;
            }
            else if (!this.showAlternate) {
                sprite = this.upNode;
            }
            else {
                sprite = this.pressedNode;
            }
            // The button takes the chosen sprite's offsets so its own size matches the image being
            // shown.
            this.offsetX = sprite.offsetX;
            this.offsetY = sprite.offsetY;
            sprite.visible = this.visible;
            sprite.parent = this.parent;
            // opacity >>> 24 passes the top eight bits, 0 to 255, to the sprite.
            sprite.setOpacity(this.opacity >>> 24);
            sprite.setAnchorPoint(this.anchorPoint);
            sprite.setPosition(this.position);
            sprite.setRotation(this.getRotation());
            sprite.setScale(this.scale);
            sprite.draw(g2d);
            this.pressedNode.setAnchorPoint(this.anchorPoint.x, this.anchorPoint.y - 2);
            this.upNode.setAnchorPoint(this.anchorPoint.x, this.anchorPoint.y + 2);
        }
    }
}
