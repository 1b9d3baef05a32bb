/*
 * Flips visibility of the RoundOverScreen widgets tagged 506 to 510, and of the 511 record banner
 * when it exists. Tags 506 to 510 must all be present or the cast call throws, and two runs
 * restore the starting state.
 */
package com.renrolia.pizzacut;

import app.graphics.Visitor;
import app.node.BitmapLabel;
import app.node.FocusGroup;
import app.node.ImageSprite;
import app.node.Node;

final class ToggleResultVisibility implements Visitor {
    @Override
    public final void accept(Node node) {
    	((BitmapLabel)node.getChildByTag(506)).visible = !((BitmapLabel)node.getChildByTag(506)).visible;
    	((BitmapLabel)node.getChildByTag(507)).visible = !((BitmapLabel)node.getChildByTag(507)).visible;
    	((BitmapLabel)node.getChildByTag(508)).visible = !((BitmapLabel)node.getChildByTag(508)).visible;
    	((BitmapLabel)node.getChildByTag(509)).visible = !((BitmapLabel)node.getChildByTag(509)).visible;
        ((FocusGroup)node.getChildByTag(510)).visible = !((FocusGroup)node.getChildByTag(510)).visible;
        // Tag 511 is added only when a record was set, so it is checked for null.
        if (((ImageSprite)node.getChildByTag(511)) != null) {
        	((ImageSprite)node.getChildByTag(511)).visible = !((ImageSprite)node.getChildByTag(511)).visible;
        }
    }
}
