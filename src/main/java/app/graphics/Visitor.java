/*
 * Callback that receives a single node and returns nothing.
 */
package app.graphics;

import app.node.Node;

public interface Visitor {
   void accept(Node node);
}
