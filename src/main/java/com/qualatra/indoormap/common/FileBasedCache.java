/*
 * Caches Bitmaps in two separate layers: an in-memory map capped at maxQueueSize with FIFO
 * eviction, and PNG files under cachePath named by key. Keys registered through updateCurrentView
 * are passed over when a memory victim is chosen, until clearCurrentView empties that set. Memory
 * access goes through a read-write lock, while file access is serialized per path by locking the
 * interned path string. Callers move bitmaps between the layers themselves; nothing here copies
 * one layer into the other.
 */
package com.qualatra.indoormap.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

//Bitmap的文件与内存缓存,内存部分按FIFO淘汰,当前视图中的键不会被淘汰
public class FileBasedCache
{
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private ReentrantReadWriteLock.ReadLock rl = lock.readLock();
	private ReentrantReadWriteLock.WriteLock wl = lock.writeLock();
	
	/**
	 * Keys in insertion order, kept in step with map so the head is the oldest entry.
	 */
	private LinkedList<String> queue = new LinkedList<String>();
	private Map<String, Bitmap> map = new HashMap<String, Bitmap>();
	
	/**
	 * Keys protected from eviction; they need not be present in map.
	 */
	private Set<String> set = new HashSet<String>();
	
	
	
	private String cachePath = "/";
	private int maxQueueSize = 32;

	
	public FileBasedCache(String cachePath,int maxQueueSize)
	{
		this.cachePath = cachePath;
		this.maxQueueSize = maxQueueSize;
	}
	
	public void releaseMemory()
	{
		wl.lock();
		queue.clear();
		map.clear();
		set.clear();
		wl.unlock();
	}
	
	public void updateCurrentView(String id)
	{
		wl.lock();
		set.add(id);
		wl.unlock();
	}
	
	public void clearCurrentView()
	{
		wl.lock();
		set.clear();
		wl.unlock();
	}
	
	/**
	 * A key already present is ignored, keeping its first bitmap and queue position. Example:
	 * limit 2, queue [a,b], set {a}; putting c evicts b, giving [a,c].
	 */
	private void put(String key,Bitmap bitmap)
	{
		wl.lock();
		if(!map.containsKey(key))
        {
            if(queue.size() >= maxQueueSize)
            {
            	String removedKey = null;
            	for(String tempKey:queue)
            	{
            		if(!set.contains(tempKey))
            		{
            			removedKey = tempKey;
            			break;
            		}
            	}
            	queue.remove(removedKey);
                map.remove(removedKey);
            }
            queue.addLast(key);
            map.put(key, bitmap);
        }
		wl.unlock();
	}
	
	private Bitmap get(String key)
	{
		try 
		{
			rl.lock();
			Bitmap ret = map.get(key);
			return ret;
		}
		finally
		{
			rl.unlock();
		}
		
	}
	
	/**
	 * Only plain files directly inside cachePath are deleted; listFiles returns null when the
	 * directory is missing, so nothing is deleted then.
	 */
	public void clear()
	{
		releaseMemory();
		File dir = new File(this.cachePath);
		File[] files = dir.listFiles();
		if(files != null)
		{
			for(File file:files)
			{
				if(file.isFile())
				{
					file.delete();
				}
			}
		}
		releaseMemory();
	}
	
	/**
	 * 将生成的Bitmap对象缓存到内存中
	 * @param bi 生成的Bitmap对象
	 * @param key 缓存对象ID标识
	 */
	public void putToMemory(Bitmap bi,String key)
	{
		put(key,bi);
	}
	
	/**
	 * 缓存以FileName为键值的Bitmap对象至文件系统
	 * @param bi 被缓存的Bitmap对象
	 * @param key 缓存Bitmap对象ID标识
	 */
	public void putToFileSystem(Bitmap bi,String key)
	{
		try 
		{
			String path =  this.cachePath + "/" + key;
			// Interned strings are shared across the JVM, so equal paths lock one object even
			// across cache instances, keeping a read from seeing a half-written file.
			synchronized(path.intern())
			{
				File file = new File(path);
				// An existing file is never overwritten, so the first bitmap saved for a key
				// remains.
				if(!file.exists())
				{
					FileOutputStream fos = new FileOutputStream(path);
					try
					{
						// PNG is lossless and ignores the quality value.
						bi.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}
					finally
					{
						fos.close();
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * @param key Bitmap对象ID标识
	 */
	public Bitmap getFromMemory(String key)
	{
		return get(key);
	}
	
	/**
	 * 从Cache文件系统内获取缓存的Bitmap对象
	 * @param key Bitmap对象ID标识
	 */
	public Bitmap getFromFileSystem(String key)
	{
		Bitmap bi = null;
		String path =  this.cachePath + "/" + key;
		synchronized(path.intern())
		{
			File file = new File(path);
			if(!file.exists())
			{
				bi = null;
			}
			else
			{
				// decodeFile returns null for a file it cannot decode.
				bi = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		return bi;
	}
}
