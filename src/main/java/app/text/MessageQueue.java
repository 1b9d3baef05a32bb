package app.text;

import android.util.Log;

/**
 * Generic message queue
 */
public final class MessageQueue
{

    /**
     * Each log method writes only when the tag is loggable at that level.
     */
    public static void logDebug( String tag, String message )
    {
        if ( Log.isLoggable( tag, Log.DEBUG ) )
        {
            Log.d( tag, message );
        }
    }

    public static void logInfo( String tag, String message )
    {
        if ( Log.isLoggable( tag, Log.INFO ) )
        {
            Log.i( tag, message );
        }
    }

    public static void logError( String tag, String message )
    {
        if ( Log.isLoggable( tag, Log.ERROR ) )
        {
            Log.e( tag, message );
        }
    }

    public static void logWarn( String tag, String message )
    {
        if ( Log.isLoggable( tag, Log.WARN ) )
        {
            Log.w( tag, message );
        }
    }

	/**
	 * Inner Message node class
	 */
	final class Node
	{
		Object value;
		Node next;

		public Node(Object o)
		{
			value = o;
			next = null;
		}
	}
	/**
	 * the first node in the queue
	 */
	private Node head = null;
	/**
	 * the last node in the queue
	 */
	private Node tail = null;

	/**
	 * Adds an object to the back of the queue
	 * @param o the Object to enqueue
	 */
	public final synchronized void enqueue(Object o)
	{
		// An empty queue gets a single node that is both head and tail.
		if (head != null && tail != null)
		{
			tail.next = new Node(o);
			tail = tail.next;
		}
		else
		{
			tail = head = new Node(o);
		}
	}

	/**
	 * Returns true if the queue is empty
	 * @return Queue is Empty
	 */
	public final synchronized boolean isEmpty()
	{
		return head == null;
	}

	/**
	 * Empties the queue
	 */
	public final synchronized void clear()
	{
		// pop takes the same monitor, which Java allows to be re-entered.
		while (!isEmpty())
		{
			pop();
		}
	}

	/**
	 * Places a node at the front of the list
	 * @param o the Object to add to the front
	 */
	public final synchronized void push(Object o)
	{
		// Pushed objects are popped before anything already queued.
		if (head != null)
		{
			Node temp = head;
			head = new Node(o);
			head.next = temp;
		}
		else
		{
			tail = head = new Node(o);
		}
	}

	/**
	 * Pops the first node off of the queue
	 * @return object from the front of the queue
	 */
	public final synchronized Object pop()
	{
		// Returns null when empty, so a queued null cannot be told apart from an empty queue.
		Object result = null;
		if (head != null)
		{
			Node temp = head;
			head = head.next;
			// Clears tail with the last node so the next enqueue starts a new list.
			if (head == null)
			{
				tail = null;
			}
			result = temp.value;
		}
		else
		{
			tail = null;
		}
		return result;
	}
}
