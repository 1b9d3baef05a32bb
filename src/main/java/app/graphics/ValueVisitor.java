/*
 * Callback that receives a node together with an arbitrary data object.
 */
package app.graphics;

import app.node.Node;

public interface ValueVisitor {
   public void accept(Node visitor, Object data);
}
