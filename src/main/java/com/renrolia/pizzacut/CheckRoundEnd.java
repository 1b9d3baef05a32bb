/*
 * Ends a pizza's run. A life is lost for a cut type 3 in modes 0 or 2, or for too few cuts on a
 * non-forbidden pizza. The pizza is then set to state 4 and detached.
 */
package com.renrolia.pizzacut;

import app.graphics.Visitor;
import app.node.Node;

final class CheckRoundEnd implements Visitor {
    CheckRoundEnd() {
    }

    @Override
    public final void accept(Node node) {
        Pizza pizza = (Pizza) node;
        if (((GameScene.gameMode == 0 || GameScene.gameMode == 2) && pizza.cutType == 3) || (GameScene.cutCount < GameScene.cutGoal && !GameScene.isForbidden(pizza))) {
            GameScene.loseLife();
        }
        pizza.state = 4;
        node.removeFromParent(true);
    }
}
