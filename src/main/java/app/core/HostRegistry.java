/*
 * Keeps one HostRegistry per AppContext, created on first lookup, and installs the game surface as
 * the activity's content view.
 */
package app.core;

import app.context.AppContext;

import java.util.Hashtable;

public final class HostRegistry 
{
	static private final Hashtable instances = new Hashtable(1);
	
	private HostRegistry()
	{
		
	}
	
	static public HostRegistry of(final AppContext context) 
    {
        HostRegistry host = (HostRegistry)instances.get(context);
        if (host == null) 
        {
            host = new HostRegistry();
            instances.put(context, host);
        }
        return host;
	}
	
	static public void setContent() 
	{
		// Requires a constructed GameView, since it reads GameView.instance.
		AppContext.activity.setContentView(GameView.instance.surface);
	}

}
