/*
 * The base for focusable nodes. It listens to Input while in the tree and holds the hovered and
 * enabled flags that FocusGroup reads. activate reports the item to its owner through
 * onChildAdded(this).
 */
package app.node;

import app.game.Input;

public class FocusItem extends Node
{
  Node owner = null;
  boolean hovered = false;
  public boolean enabled = true;

  @Override
  public void onEnter()
  {
    Input.getInstance();
    Input.addListener(this);
    super.onEnter();
  }

  @Override
  public void onExit()
  {
    super.onExit();
    Input.getInstance();
    Input.removeListener(this);
  }

  public void activate()
  {
    if (this.owner != null)
    {
      this.owner.onChildAdded(this);
    }
  }
}
