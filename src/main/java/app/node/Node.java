/*
 * A scene-graph node: it holds a position, scale, rotation, percent anchor, opacity with alpha in
 * the top byte, z-ordered children and a list of Animation actions. Each visit runs the node's
 * actions, calls draw, which subclasses override, and visits the children in ascending zOrder.
 * addChild keeps children sorted and calls onEnter when the new node sits under the running scene;
 * removeChild only marks a child and queues it in childPool, and the parent's next visit drops it
 * from children, so the list being walked does not shift. getWorldPosition adds positions up the
 * parent chain, stopping below the running scene.
 */
package app.node;

import app.game.Director;
import app.game.GameMain;
import app.animation.Animation;
import app.graphics.Anchor;
import app.graphics.Point;
import app.graphics.Scale;
import app.core.Graphics;

import java.util.Stack;
import java.util.Vector;

public class Node
{
    public boolean visible;
    public Point position;
    public Scale scale;
    public boolean ignoreAnchor;
    public boolean useAnchor;
    int rotation;
    /**
     * Alpha sits in the top byte; the default -16777216 is 0xFF000000, full alpha, and 0 hides the
     * node in visit.
     */
    public int opacity;
    /**
     * A size that children with ignoreAnchor subtract an anchor share of; ImageSprite sets it to
     * its frame size, and a value of 0 or less skips that axis.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Both default to -1; zOrder only counts when addChild sorts, so changing it later does not
     * reorder the children.
     */
    public int zOrder;
    public int tag;
    /**
     * May be a SortedChildren backed by the sorted array; removed children stay in it until the
     * next visit.
     */
    public Vector children;
    public boolean updatable;
    /**
     * Anchor in percent of width and height, 50 by 50 by default.
     */
    public Point anchorPoint;
    public Node parent;
    /**
     * True from removeChild until visit's purge; such a child is not drawn and cannot be removed
     * twice.
     */
    private boolean removed;
    boolean paused;
    private Vector actions;
    /**
     * Scratch point that each draw fills through getWorldPosition.
     */
    final Point drawPosition;
    /**
     * Children removed since the last visit, waiting to be dropped from children.
     */
    private Stack childPool;
    
    public Node() {
        children = new Vector(1, 5);
        zOrder = -1;
        tag = -1;
        rotation = 0;
        updatable = true;
        scale = Scale.identity();
        position = new Point();
        ignoreAnchor = false;
        useAnchor = true;
        anchorPoint = Point.of(50, 50);
        actions = new Vector(2, 1);
        parent = null;
        visible = true;
        opacity = -16777216;
        drawPosition = new Point();
        childPool = new Stack();
        removed = false;
    }
    
    // Stable merge sort by zOrder; the two arrays swap roles on each level and dstOffset shifts the range between them
    private static final void mergeSort(final Node[] source, final Node[] dst, int l, final int r, final int dstOffset) {
        final int length = r - l;
        // Fewer than 10 elements get an insertion sort in place that swaps only on a strictly
        // greater zOrder, so equal ones keep their order.
        if (length < 10) {
            for (int i = l; i < r; ++i) {
                for (int j = i; j > l && dst[j - 1].zOrder - dst[j].zOrder > 0; --j) {
                    final Node node = dst[j];
                    dst[j] = dst[j - 1];
                    dst[j - 1] = node;
                }
            }
            return;
        }
        int left = l + dstOffset;
        final int end = r + dstOffset;
        final int mid = left + end >>> 1;
        mergeSort(dst, source, left, mid, -dstOffset);
        mergeSort(dst, source, mid, end, -dstOffset);
        // If the left half's last element is not above the right half's first, the halves are
        // already in order and are copied across whole.
        if (source[mid - 1].zOrder - source[mid].zOrder <= 0) {
            System.arraycopy(source, left, dst, l, length);
            return;
        }
        int right = mid;
        while (l < r) {
            // The right element is taken only when the left one is strictly greater, so ties keep
            // the left first and the sort is stable.
            if (right < end && (left >= mid || source[left].zOrder - source[right].zOrder > 0)) {
                dst[l] = source[right++];
            }
            else {
                dst[l] = source[left++];
            }
            ++l;
        }
    }
    
    public final void setScale(final float number) {
        this.scale.x = number;
        this.scale.y = number;
    }
    
    public final void setScale(final Scale scale) {
        this.scale.x = scale.x;
        this.scale.y = scale.y;
    }
    
    public final void setAnchorPoint(final int x, final int y) {
        this.anchorPoint.x = x;
        this.anchorPoint.y = y;
    }
    
    public final void setAnchorPoint(final Point anchorPoint) {
        this.setAnchorPoint(anchorPoint.x, anchorPoint.y);
    }
    
    public final void setPosition(final int x, final int y) {
        this.position.x = x;
        this.position.y = y;
    }
    
    public final void setPosition(final Point position) {
        this.setPosition(position.x, position.y);
    }
    
    public void setRotation(final int rotation) {
        this.rotation = rotation;
    }
    
    public final int getRotation() {
        return this.rotation;
    }
    
    public void resetScale() {
        this.scale.x = 1.0F;
        this.scale.y = 1.0F;
    }
    
    public final void setOpacity(final int alpha) {
        // Only the low 8 bits of alpha survive the shift. 256 becomes 0, which visit treats as hidden.
        this.opacity = (alpha << 24);
    }
    
    public final void addChild(final Node node, final int zOrder, final int tag) {
        if (node != null) {
            node.tag = tag;
            this.addChild(node, zOrder);
        }
        else {
            GameMain.onIdle();
        }
    }
    
    public final void addChild(final Node node, final int zOrder) {
        if (node != null) {
            node.zOrder = zOrder;
            this.addChild(node);
        }
        else {
            GameMain.onIdle();
        }
    }
    
    public void onChildAdded(final Node node) {
    }
    
    /**
     * Accepts only a node that is not null, not this node and has no parent; a node attached
     * elsewhere has to be removed first, and a rejected call only reaches GameMain.onIdle.
     */
    public final void addChild(final Node node) {
        if (node != null && node != this) {
            if (node.parent == null) {
                // A child removed from this node but not yet purged is still in children and
                // childPool; taking it out of the pool and not adding it twice lets the next visit
                // keep it.
                node.removed = false;
                this.childPool.removeElement(node);
                if (!this.children.contains(node)) {
                    this.children.addElement(node);
                }
                node.parent = this;
                // onEnter runs only when the running scene is this node or one of its ancestors;
                // otherwise it comes when that subtree's own onEnter reaches it.
                for (Node parent = node.parent; parent != null; parent = parent.parent) {
                    if (Director.instance().runningScene.equals(parent)) {
                        node.onEnter();
                        break;
                    }
                }
                Vector children = this.children;
                // children is re-sorted on every add: copied, merge-sorted by zOrder and wrapped
                // in a SortedChildren. Example: adding zOrder 1 to children with 0 and 2 gives 0,
                // 1, 2, and a child added with an equal zOrder lands after the older ones, so it
                // is drawn later.
                if (children.size() >= 2) {
                    final Node[] array = new Node[children.size()];
                    children.copyInto(array);
                    final Node[] array2 = new Node[array.length];
                    System.arraycopy(array, 0, array2, 0, array2.length);
                    mergeSort(array2, array, 0, array.length, 0);
                    children = new SortedChildren(array);
                }
                this.children = children;
            }
            else {
                GameMain.onIdle();
            }
        }
        else if (node == null) {
            GameMain.onIdle();
        }
        else {
            GameMain.onIdle();
        }
    }

    public final Node getChildByTag(final int tag) {
        // Searches from the end, so with duplicate tags the child latest in order wins, and a
        // child removed but not yet purged can still be found; no match returns null.
        for (int i = this.children.size(); i-- != 0; ) {
            final Node node = (Node)this.children.elementAt(i);
            if (node.tag == tag) {
                return node;
            }
        }
        new StringBuffer("getChildByTag cannot find a child with tag ").append(tag).toString();
        GameMain.onIdle();
        return null;
    }
    
    /**
     * With cleanup, the node's actions are cleared too, even when it has no parent.
     */
    public final void removeFromParent(final boolean cleanup) {
        if (this.parent != null) {
            this.parent.removeChild(this, cleanup);
        }
        else if (cleanup) {
            this.actions.removeAllElements();
        }
    }
    
    public final void removeChild(final Node node, final boolean cleanup) {
        // Ignores null, a node with another parent and one already removed. onExit runs while the
        // parent link is still set, and the node stays in children until the next visit.
        if (node != null && node.parent == this && !node.removed) {
            node.onExit();
            if (cleanup) {
                node.actions.removeAllElements();
            }
            this.childPool.push(node);
            node.parent = null;
            node.removed = true;
        }
    }
    
    public final void removeChildByTag(final int tag, final boolean cleanup) {
        this.removeChild(this.getChildByTag(tag), cleanup);
    }
    
    public final void removeAllChildren(final boolean cleanup) {
        // Unlike removeChild, children and childPool are emptied at once, so removed is reset here
        // rather than by visit's purge.
        for (int i = this.children.size(); i-- != 0; ) {
            this.removeChild((Node)this.children.elementAt(i), cleanup);
            ((Node)this.children.elementAt(i)).removed = false;
        }
        this.children.removeAllElements();
        this.childPool.removeAllElements();
    }
    
    public void onEnter() {
        // Children are copied first, so a child that adds or removes nodes in its own onEnter does
        // not disturb the loop.
        final Node[] array = new Node[this.children.size()];
        this.children.copyInto(array);
        for (int i = 0; i < array.length; ++i) {
            array[i].onEnter();
        }
    }
    
    public void onExit() {
        // Same copy as onEnter, walked from the last child to the first.
        final Node[] array = new Node[this.children.size()];
        this.children.copyInto(array);
        for (int i = array.length; i-- != 0; ) {
            array[i].onExit();
        }
    }
    
    public final void getWorldPosition(final Point point) {
        // With ignoreAnchor each counted ancestor's anchor share of its offsets is also
        // subtracted. Example: a parent with offsetX 80 and anchor x 50 takes 80 / (100 / 50) = 40
        // off x. Without a parent the result is the node's own position.
        if (this.ignoreAnchor) {
            point.x = this.position.x;
            point.y = this.position.y;
            Node parent = this;
            final ScheduledNode runningScene = Director.instance().runningScene;
            for (; parent.parent != null && parent.parent != runningScene; parent = parent.parent) {
                point.x += parent.parent.position.x;
                point.y += parent.parent.position.y;
                // No subtraction when the ancestor's anchor is 0,0 or neither of its offsets is
                // positive.
                if ((parent.parent.anchorPoint.x == 0 && parent.parent.anchorPoint.y == 0) || (parent.parent.offsetX <= 0 && parent.parent.offsetY <= 0)) {
                    continue;
                }
                if (parent.parent.offsetX > 0) {
                    point.x -= ((parent.parent.anchorPoint.x == 0) ? 0 : (parent.parent.offsetX / (100 / parent.parent.anchorPoint.x)));
                }
                if (parent.parent.offsetY > 0) {
                    point.y -= ((parent.parent.anchorPoint.y == 0) ? 0 : (parent.parent.offsetY / (100 / parent.parent.anchorPoint.y)));
                }
            }
        }
        else {
            point.x = this.position.x;
            point.y = this.position.y;
            Node parent = this;
            final ScheduledNode runningScene = Director.instance().runningScene;
            for (; parent.parent != null && parent.parent != runningScene; parent = parent.parent) {
                point.x += parent.parent.position.x;
                point.y += parent.parent.position.y;
            }
        }
    }
    
    public final void runAction(final Animation animation) {
        // pause calls start on every action and resume calls stop; an action added while paused
        // gets the same start call so it matches the rest.
        if (this.paused) {
            animation.start();
        }
        this.actions.addElement(animation);
    }
    
    /**
     * With recursive, the whole subtree is paused too.
     */
    public final void pause(final boolean recursive) {
        // visit skips every action of a paused node, on top of the start call made on each here.
        this.paused = true;
        for (int i = this.actions.size(); i-- != 0; ) {
            ((Animation)this.actions.elementAt(i)).start();
        }
        if (recursive) {
            for (int j = this.children.size(); j-- != 0; ) {
                ((Node)this.children.elementAt(j)).pause(recursive);
            }
        }
    }
    
    public final void resume(final boolean recursive) {
        // Clearing paused lets visit run the actions again; stop is called on each.
        this.paused = false;
        for (int i = this.actions.size(); i-- != 0; ) {
            ((Animation)this.actions.elementAt(i)).stop();
        }
        if (recursive) {
            for (int j = this.children.size(); j-- != 0; ) {
                ((Node)this.children.elementAt(j)).resume(recursive);
            }
        }
    }
    
    public final int getActionCount() {
        return this.actions.size();
    }
    
    public final void removeAllActions() {
        this.actions.removeAllElements();
    }
    
    /**
     * delta goes to each action's update. parentDrawn says whether the parent is drawn and drawSelf
     * whether this node draws itself. Actions run only when not paused, and animations with started
     * set are skipped.
     */
    public void visit(final Graphics graphics, final long delta, final boolean parentDrawn, final boolean drawSelf) {
        if (!this.paused) {
            // Actions are walked by index because a finished or failing one is removed during the
            // loop.
            for (int index = 0; index < this.actions.size(); ++index) {
                Animation animation = null;
                try {
                    animation = (Animation)this.actions.elementAt(index);
                    if (animation.started) {
                        continue;
                    }
                    animation.update(this, delta);
                    // A removed action's place is taken by the next one, which is visited next.
                    if (animation.finished && this.actions.removeElement(animation)) {
                        --index;
                    }
                    continue;
                }
                catch (Exception x) {
                    if (animation != null) {
                        new StringBuffer("CCNode: Action update failed ").append(animation.toString()).append("(").append(x.toString()).append(")").toString();
                        GameMain.onIdle();
                    }
                    // An action that throws is removed so it does not fail again every frame.
                    if (this.actions.removeElement(animation)) {
                        --index;
                    }
                }
                catch (Error x2) {
                    // An Error removes the action too, but only when it was read, and then asks
                    // for a garbage collection.
                    if (animation != null) {
                        new StringBuffer("CCNode: Action update failed ").append(animation.toString()).append("(").append(x2.toString()).append(")").toString();
                        GameMain.onIdle();
                        if (this.actions.removeElement(animation)) {
                            --index;
                        }
                    }
                    System.gc();
                }
            }
        }
        // drawn is handed to the children, so a hidden, transparent or removed node hides its
        // whole subtree while the children's actions still run.
        final boolean drawn = this.visible && this.opacity != 0 && parentDrawn && !this.removed;
        if (drawn && drawSelf) {
            try {
                this.draw(graphics);
            }
            catch (Exception obj) {
                new StringBuffer("CCNode: Draw self (").append(this.toString()).append(") failed: ").append(obj.toString()).toString();
                GameMain.onIdle();
            }
        }
        // size is read once, so children added during the loop wait for the next visit, and the
        // first child that throws ends the loop for this frame.
        final int size = this.children.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                Node node = null;
                try {
                    node = (Node)this.children.elementAt(i);
                    node.visit(graphics, delta, drawn, true);
                }
                catch (Exception obj2) {
                    if (node != null) {
                        new StringBuffer("CCNode: Drawing child(").append(node.toString()).append(") failed: ").append(obj2.toString()).toString();
                        GameMain.onIdle();
                    }
                    break;
                }
            }
            // Children removed since the last visit leave children only now, after the loop, and
            // their removed flag is cleared so they can be added again.
            while (!this.childPool.empty()) {
                final Object child = this.childPool.pop();
                this.children.removeElement(child);
                ((Node)child).removed = false;
            }
        }
    }
    
    public void draw(final Graphics graphics) {
    }
    
    public boolean handleKey(final int keyCode) {
        return false;
    }
    
    public boolean handleTouch(final Anchor anchor) {
        return false;
    }
    
    public void onTouchBegan(final Anchor anchor) {
    }
    
    public void onTouchEnded(final Anchor anchor) {
    }
}
