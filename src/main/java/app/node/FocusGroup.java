/*
 * Routes touch and key input to FocusItem children. On a touch begin, every child's hover is
 * cleared and the first child that accepts the touch is captured, and only that child receives the
 * touch end. When keyNavigable is set, arrow and keypad keys move focusIndex cyclically past
 * invisible or disabled items, and fire activates the current item. Each visit with no touch
 * captured marks only the focused item as hovered. The group listens to Input and EventDispatcher
 * only between onEnter and onExit.
 */
package app.node;

import app.core.Graphics;
import app.game.EventDispatcher;
import app.game.GameMain;
import app.game.Input;
import app.graphics.Anchor;

public final class FocusGroup extends Node
{
  /**
   * The child that accepted the latest touch begin. While it is set, visit leaves hover flags
   * alone.
   */
  private Node focused = null;

  /**
   * Can fall out of range when children change. visit wraps it back before use.
   */
  private int focusIndex = 0;

  /**
   * Read once at construction from bit 0x4 of GameMain.flags.
   */
  public boolean keyNavigable = (GameMain.flags & 0x4) != 0L;

  @Override
  public final void visit(Graphics g, long delta, boolean parentDrawn, boolean drawSelf)
  {
    // The group's updatable flag is pushed to every child on each frame.
    int i = 0; for (int k = this.children.size(); i < k; i++)
    {
      ((Node)this.children.elementAt(i)).updatable = this.updatable;
    }

    if ((this.focused == null) && (parentDrawn) && (this.visible) && (this.keyNavigable))
    {
      int s = this.children.size();
      if (s > 0)
      {
        if (this.focusIndex >= s)
          this.focusIndex = 0;
        if (this.focusIndex < 0)
          this.focusIndex = (s - 1);
        // A disabled item is skipped by one step only. If the next item is also disabled, no item
        // is shown hovered this frame.
        if (!((FocusItem)this.children.elementAt(this.focusIndex)).enabled)
        {
          this.focusIndex += 1;
          if (this.focusIndex >= s)
            this.focusIndex = 0;
        }
        // All hover flags are cleared first, so at most one item shows as hovered.
        for (int i1 = this.children.size(); i1-- != 0; )
        {
          ((FocusItem)this.children.elementAt(i1)).hovered = false;
        }
        if (((FocusItem)this.children.elementAt(this.focusIndex)).enabled)
          ((FocusItem)this.children.elementAt(this.focusIndex)).hovered = true;
      }
    }
    super.visit(g, delta, parentDrawn, drawSelf);
  }

  @Override
  public final void onEnter()
  {
    Input.getInstance();
    Input.addListener(this);
    EventDispatcher.getInstance();
    EventDispatcher.addListener(this);
  }

  @Override
  public final void onExit()
  {
    Input.getInstance();
    Input.removeListener(this);
    EventDispatcher.getInstance();
    EventDispatcher.removeListener(this);
  }

  @Override
  public final void onTouchBegan(Anchor touch)
  {
    this.focused = null;
    // The first accepting child wins. Later children are still visited so their hover flags get
    // cleared.
    for (int i = 0; i < this.children.size(); i++)
    {
      try
      {
        FocusItem item = (FocusItem)this.children.elementAt(i);
        item.hovered = false;
        if ((this.focused == null) && (item.handleTouch(touch)))
        {
          this.focused = item;
        }
      }
      catch (ClassCastException e)
      {
        // children that are not focus items are skipped
      }
    }
  }

  @Override
  public final void onTouchEnded(Anchor touch)
  {
    if (this.focused != null)
    {
      // Only the captured item gets the end event, so an item reacts only to a touch that began on
      // it.
      this.focused.onTouchEnded(touch);
    }
    this.focused = null;
  }

  @Override
  public final boolean handleTouch(Anchor touch)
  {
    this.focused = null;
    for (int i = 0; i < this.children.size(); i++)
    {
      try
      {
        FocusItem item = (FocusItem)this.children.elementAt(i);
        item.hovered = false;
        if ((this.focused == null) && (item.handleTouch(touch)))
        {
          this.focused = item;
        }
      }
      catch (ClassCastException e)
      {
        // children that are not focus items are skipped
      }
    }
    return this.focused != null;
  }

  @Override
  public final boolean handleKey(int keycode)
  {
    boolean result = false;
    // While paused, no key is handled and false is returned.
    if (!this.paused)
    {
      if (this.keyNavigable)
      {
        if ((keycode == EventDispatcher.KEY_DOWN) || (keycode == EventDispatcher.KEY_RIGHT) || (keycode == EventDispatcher.KEY_NUM8) || (keycode == EventDispatcher.KEY_NUM6))
        {
          int st = this.focusIndex;
          // Steps until a visible, enabled item is found or the search returns to the start.
          // Example: with 4 items at index 3 and item 0 disabled, the index goes 0, then 1.
          do
          {
            this.focusIndex += 1;
            if (this.focusIndex >= this.children.size())
              this.focusIndex = 0;
            if (this.focusIndex < 0)
              this.focusIndex = (this.children.size() - 1);
          }
          while (((!((Node)this.children.elementAt(this.focusIndex)).visible) || (!((FocusItem)this.children.elementAt(this.focusIndex)).enabled)) && (this.focusIndex != st));
          // The key counts as handled even when no other item qualified and the index is
          // unchanged.
          result = true;
        }
        else if ((keycode == EventDispatcher.KEY_UP) || (keycode == EventDispatcher.KEY_LEFT) || (keycode == EventDispatcher.KEY_NUM2) || (keycode == EventDispatcher.KEY_NUM4))
        {
          int st = this.focusIndex;
          do
          {
            this.focusIndex -= 1;
            if (this.focusIndex >= this.children.size())
              this.focusIndex = 0;
            if (this.focusIndex < 0)
              this.focusIndex = (this.children.size() - 1);
          }
          while (((!((Node)this.children.elementAt(this.focusIndex)).visible) || (!((FocusItem)this.children.elementAt(this.focusIndex)).enabled)) && (this.focusIndex != st));
          result = true;
        }
        else if ((keycode == EventDispatcher.KEY_FIRE) || (keycode == EventDispatcher.KEY_NUM5) || (keycode == EventDispatcher.KEY_ENTER))
        {
          ((FocusItem)this.children.elementAt(this.focusIndex)).activate();
          result = true;
        }
      }

    }

    return result;
  }

  public static final FocusGroup create(FocusItem[] items)
  {
    return new FocusGroup(items);
  }

  private FocusGroup(FocusItem[] items)
  {
    // Children keep the array order, so index positions match the array. At least one item is
    // needed because child 0 is read next.
    for (int i = 0; i < items.length; i++)
    {
      addChild(items[i]);
    }

    // start on the next visible, enabled item if the first one is disabled
    if (!((FocusItem)this.children.elementAt(this.focusIndex)).enabled)
    {
      int st = this.focusIndex;
      do
      {
        this.focusIndex += 1;
        if (this.focusIndex >= this.children.size())
          this.focusIndex = 0;
        if (this.focusIndex < 0)
          this.focusIndex = (this.children.size() - 1);
      }
      while (((!((Node)this.children.elementAt(this.focusIndex)).visible) || (!((FocusItem)this.children.elementAt(this.focusIndex)).enabled)) && (this.focusIndex != st));
    }
  }

  /**
   * Creates an empty group. Children must be added before any key navigation.
   */
  public FocusGroup()
  {
  }
}
