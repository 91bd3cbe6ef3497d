/*
 * Keeps a bounded, insertion-ordered map: queue lists keys oldest first, map holds values, and
 * every change updates both under the write lock. Adding past maxQueueSize drops the oldest entry,
 * and adding an existing key is rejected without replacing its value. removeFirst, getLast and
 * removeLast let it also act as a double-ended queue.
 */
package com.qualatra.indoormap.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**基于链表的缓存，缺省最大条目数为1024*1024，超过时按FIFO移除最早的条目
 */
public class QueueBasedCache<K,V>
{
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private ReentrantReadWriteLock.ReadLock rl = lock.readLock();
	private ReentrantReadWriteLock.WriteLock wl = lock.writeLock();
	
	private LinkedList<K> queue = new LinkedList<K>();
	private int maxQueueSize = 1024*1024;
	private Map<K,V> map = new HashMap<K,V>();
	
	/**
	 * The new limit applies only on later adds, and each add evicts at most one entry, so
	 * shrinking the limit does not trim existing entries at once.
	 */
	public void setMaxQueueSize(final int maxQueueSize)
	{
		this.maxQueueSize = maxQueueSize;
	}
	
	public int getSize()
	{
		try 
		{
			this.rl.lock();
			return queue.size();
		}
		finally
		{
			this.rl.unlock();
		}
	}
	
	public void clearAll()
	{
		this.wl.lock();
		queue.clear();
		map.clear();
		this.wl.unlock();
	}
	
	/**
	 * Returns a separate list whose order follows the HashMap, not insertion order.
	 */
	public List<V> getAll()
	{
		this.wl.lock();
		Collection<V> values = this.map.values();
		List<V> ret = new ArrayList<V>(values.size());
		ret.addAll(values);
		this.wl.unlock();
		return ret;
	}
	
	public V get(K k)
	{
		try 
		{
			this.rl.lock();
			return this.map.get(k);
		}
		finally
		{
			this.rl.unlock();
		}
	}
	
	public V removeFirst()
	{
		try 
		{
			this.wl.lock();
			// An empty cache returns null rather than throwing.
			if(queue.size() == 0)
			{
				return null;
			}
			K k = this.queue.removeFirst();
			V v = this.map.get(k);
			this.map.remove(k);
			return v;
		}
		finally
		{
			this.wl.unlock();
		}
		
	}
		
	/**
	 * Returns the evicted value so the caller can release it, or null when nothing was evicted or
	 * the key was already present. Example: limit 2 holding a,b; adding c returns a's value and
	 * leaves [b,c].
	 */
	public V addLastAndEvict(K k, V v)
	{
		try 
		{
			this.wl.lock();
			if(this.map.containsKey(k))
			{
				return null;
			}
			this.queue.addLast(k);
			this.map.put(k, v);
			if(queue.size()>this.maxQueueSize)
			{
				K removedKey = queue.removeFirst();
				return map.remove(removedKey);
			}
			return null;
		}
		finally
		{
			this.wl.unlock();
		}
	}
	
	/**
	 * Same as addLastAndEvict, but reports whether the entry was added and discards the evicted
	 * value.
	 */
	public boolean addLast(K k, V v)
	{
		try 
		{
			this.wl.lock();
			if(this.map.containsKey(k))
			{
				return false;
			}
			this.queue.addLast(k);
			this.map.put(k, v);
			if(queue.size()>this.maxQueueSize)
			{
				K removedKey = queue.removeFirst();
				map.remove(removedKey);
			}
			return true;
		}
		finally
		{
			this.wl.unlock();
		}
	}
	
	public V getLast()
	{
		try 
		{
			this.wl.lock();
			// LinkedList.getLast throws NoSuchElementException on an empty queue, unlike
			// removeFirst.
			K k = this.queue.getLast();
			return this.map.get(k);
		}
		finally
		{
			this.wl.unlock();
		}
	}
	
	public V removeLast()
	{
		try
		{
			this.wl.lock();
			// On an empty queue this also throws NoSuchElementException.
			K k = this.queue.removeLast();
			return this.map.remove(k);
		}
		finally
		{
			this.wl.unlock();
		}
	}


}
