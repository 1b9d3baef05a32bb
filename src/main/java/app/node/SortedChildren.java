/*
 * A Vector that uses the given node array itself as storage, counting every slot.
 */
package app.node;

import java.util.Vector;

final class SortedChildren extends Vector {
	
	private final Node[] nodes;
	
	SortedChildren(final Node[] nodes) {
		super(0);
		this.nodes = nodes;
		this.elementData = nodes;
        this.elementCount = this.elementData.length;
        this.capacityIncrement = 5;
	}	
}
