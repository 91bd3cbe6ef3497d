/*
 * Blocking queue with at most one pending task per key: addLast stores or replaces a task, and
 * getLast waits, then takes the newest; a null key closes the queue.
 */
package com.qualatra.indoormap.common;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**任务队列，每个键只保留一个任务，getLast等待并取出最新的任务；addLast(null,null)后getLast返回null
 */
public class TaskQueue<K,V>
{
	private LinkedList<K> queue = new LinkedList<K>();
	private Map<K,V> map = new HashMap<K,V>();
	private boolean closed = false;
	
	public synchronized void addLast(K k, V v)
	{
		if(k == null)
		{
			closed = true;
		}
		else
		{
			if(map.put(k, v) != null)
			{
				// On a repeated key the old position is dropped, so the key moves to the tail and
				// counts as newest.
				queue.remove(k);
			}
			queue.addLast(k);
		}
		notifyAll();
	}
	
	public synchronized V getLast()
	{
		while(!closed && queue.isEmpty())
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// An interrupt returns null, just as closing does.
				return null;
			}
		}
		if(closed)
		{
			return null;
		}
		return map.remove(queue.removeLast());
	}
	
	public synchronized void release()
	{
		queue.clear();
		map.clear();
	}
}
