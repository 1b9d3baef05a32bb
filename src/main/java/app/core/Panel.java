/*
 * Abstract base that GameView extends; it holds no state of its own.
 */
package app.core;

import java.util.Vector;

public abstract class Panel 
{
	public Panel()
	{
		super();
		new Vector();
	}
}
