/*
 * Applies the x coordinate of the Point hint as the rotation of each direct child of the visited
 * node, leaving the node's own rotation unchanged.
 */
package com.renrolia.pizzacut;

import app.graphics.Point;
import app.graphics.ValueVisitor;
import app.node.Node;

final class BroadcastToChildren implements ValueVisitor {
    BroadcastToChildren() {
    }

    @Override
    public final void accept(Node node, Object hint) {
        int i = 0;
        while (i < node.children.size()) {
            ((Node) node.children.elementAt(i)).setRotation(((Point) hint).x);
            i++;
        }
    }
}
