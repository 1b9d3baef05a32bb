/*
 * Visitor that flips the enabled flag of the Pizza node it receives.
 */
package com.renrolia.pizzacut;

import app.graphics.Visitor;
import app.node.Node;

final class FlagToggler implements Visitor {
	@Override
	public final void accept(Node node) {
	((Pizza) node).enabled = !((Pizza) node).enabled;
	}
}
