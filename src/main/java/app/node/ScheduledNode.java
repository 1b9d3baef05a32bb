/*
 * A node that registers itself with Input and EventDispatcher while it is under the running scene
 * and flags that with running; update, onStart and onStop are empty hooks. With flag bit 0x2 set
 * and a scene running, construction calls Director.run.
 */
package app.node;

import app.game.Director;
import app.game.EventDispatcher;
import app.game.GameMain;
import app.game.Input;
import app.core.Graphics;

public class ScheduledNode extends Node
{
    public boolean running;
    
    public ScheduledNode() {
        this.running = false;
        if ((GameMain.flags & 0x2L) != 0x0L && Director.instance() != null && Director.instance().runningScene != null) {
            Director.instance().run();
        }
    }
    
    public void update(final long n) {
    }
    
    public void onStart() {
    }
    
    public void onStop() {
    }
    
    @Override
    public void draw(final Graphics graphics) {
    }
    
    @Override
    public void onEnter() {
        this.running = true;
        Input.getInstance();
        Input.add(this);
        super.onEnter();
        EventDispatcher.getInstance();
        EventDispatcher.add(this);
    }
    
    @Override
    public void onExit() {
        // Both registrations end before the children's onExit, mirroring onEnter's order.
        this.running = false;
        Input.getInstance();
        Input.remove(this);
        EventDispatcher.getInstance();
        EventDispatcher.remove(this);
        super.onExit();
    }
}
