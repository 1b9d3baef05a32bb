/*
 * Inverts the visited node's visible flag, so two visits restore the original state.
 */
package com.renrolia.pizzacut;

import app.graphics.Visitor;
import app.node.Node;

final class ToggleVisible implements Visitor {
    @Override
    public final void accept(Node node) {
        node.visible = !node.visible;
    }
}
