/*
 * Extends LruCache so entries are weighed by CacheEntry.getSize, and so that any entry leaving by
 * eviction, replacement or removal is stored as a soft reference in the owning ImageCache's soft
 * map. Both hooks lock ImageCache.instance, the monitor held by ImageCache's synchronized methods,
 * so they rely on that singleton being assigned before entries are added.
 */
package com.htc.printstudio.util;

import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.SoftReference;

class SizedLruCache extends LruCache<String, CacheEntry> {
	final ImageCache cache;
	
	SizedLruCache(ImageCache owner, int size) {
		super(size);
		
		cache = owner;
	}

	/**
	 * LruCache keeps a running total from these values, so an entry's size must not change while
	 * it is cached.
	 */
	protected int sizeOfEntry(String key, CacheEntry entry) {
		int size = 0;
		
		synchronized (ImageCache.instance) {
			size = entry.getSize();
		}
		
		return size;
	}
	
	@Override
	protected int sizeOf(String key, CacheEntry entry) {
		return sizeOfEntry(key, entry);
	}

	protected void spillToSoftCache(boolean isEvict, String key,
									CacheEntry oldEntry, CacheEntry newEntry) 
	{
		synchronized (ImageCache.instance) {
			if (cache.softCache != null && !TextUtils.isEmpty(key) &&
				(oldEntry != null)) 
			{
				// copy to the soft cache
				cache.softCache.put(key, new SoftReference<CacheEntry>(oldEntry));
			}
		}
	}
	
	@Override
	protected void entryRemoved(boolean isEvict, String key,
			CacheEntry oldEntry, CacheEntry newEntry) {

		spillToSoftCache(isEvict, key, oldEntry, newEntry);
	}
}
