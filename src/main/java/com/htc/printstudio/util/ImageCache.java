/*
 * Process-wide two-level image cache: a size-bounded LRU holds strong references, and every entry
 * that leaves it is spilled by SizedLruCache into a map of soft references. get checks the LRU
 * first, then the soft map, and promotes a still-live soft entry back into the LRU. put removes
 * the key from the soft map, so after a put the key lives only in the LRU. Public methods
 * synchronize on the singleton, the same monitor SizedLruCache locks while sizing and spilling.
 */
package com.htc.printstudio.util;

import android.text.TextUtils;
import android.util.LruCache;

import com.htc.printstudio.PrintApplication;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
    static ImageCache instance;
    private static Object LOCK = new Object();
    
    private final LruCache<String, CacheEntry> lruCache;
    final ConcurrentHashMap<String, SoftReference<CacheEntry>> softCache;
    
    /**
     * Screen density above which the LRU budget is enlarged.
     */
    private final int MIN_SCALE_THRESHOLD = 3;    
    
    /**
     * Base budget, compared against the sum of CacheEntry.getSize values of the cached entries.
     */
    private final int MAX_BYTES = 30 * 1024 * 1024;
    
    private ImageCache() {
    	softCache = new ConcurrentHashMap<String, SoftReference<CacheEntry>>(10);
    	
    	int bmpMaxBytes = MAX_BYTES;
    	float density = UiUtil.getDensity(PrintApplication.getInstance());
    	
    	// Grow the cache proportionally above the threshold.
    	if (density > MIN_SCALE_THRESHOLD) {
    		// The compound assignment truncates to int; at density 4 the budget becomes 31457280 *
    		// 4/3 = 41943040, while density 3 or less keeps 31457280.
    		bmpMaxBytes *= density / MIN_SCALE_THRESHOLD;
    	}
    	
    	lruCache = new SizedLruCache(this, bmpMaxBytes);           
    }
    
    /**
     * Static synchronization ensures a single instance, which SizedLruCache later locks on.
     */
    public static synchronized ImageCache getInstance() {
    	if (instance == null) {
    		instance = new ImageCache();
    	}
    	
    	return instance;
    }
    
	
    public synchronized void put(String key,
                                 CacheEntry entry) 
	{
    	put(key, entry, false);
	}
	
    /**
     * Empty keys and null entries are ignored; when isExtractableDir is set, a background thread
     * creates a directory named after the key.
     */
    public synchronized void put(String key, CacheEntry entry, 
                                 boolean isExtractableDir)
    {
    	if (lruCache == null  || TextUtils.isEmpty(key) || (entry == null)) {
    		return;
    	}
    	
    	lruCache.put(key, entry);
    	// Must follow lruCache.put: replacing an existing key spills the old entry into the soft
    	// map during that put, and this call drops it again.
    	removeSoft(key);
    	
    	if (isExtractableDir) {
    		Thread dirCreator = new Thread(new CacheDirCreator(this, key));
    		dirCreator.start();
    	}
    }
	
    public synchronized CacheEntry get(String key) {
    	return get(key, false, null, -1);
    }
    
	/**
	 * On an LRU miss, a live soft referent is re-put into the LRU, which also removes its soft
	 * mapping; a cleared referent has its stale mapping removed. Returns null when neither level
	 * holds the key.
	 */
	public synchronized CacheEntry get(String key, 
			boolean preload,
			CacheCallback callback,
			int kind)
	{
		CacheEntry e = null;
		
		if (lruCache != null) {    		
			e = lruCache.get(key);
    		
			if (e == null && softCache != null) {
    		
				SoftReference<CacheEntry> softEntry = softCache.get(key);
				if (softEntry != null) {
					e = softEntry.get();
					
					if (e != null) {
						put(key, e); // update lru cache
					} else {
						removeSoft(key);
					}
				}
			}
		}
		
    	return e;
	}
	
    public synchronized void remove(String key) {
    	if (lruCache != null) {
    		lruCache.remove(key);
    	}
    }
    
    /**
     * Iterates a snapshot so removals do not disturb the loop. Each removal spills into the soft
     * map, and clearing that map afterwards discards those spills along with soft entries of every
     * kind.
     */
    public synchronized void evictKind(int kind) {
    	if (lruCache != null) {
    		Map<String, CacheEntry> copy = lruCache.snapshot();
    		
    		if (copy != null) {
    			Set<Map.Entry<String, CacheEntry>> entrySet = copy.entrySet();
    			
    			for (Map.Entry<String, CacheEntry> e : entrySet) {
    				CacheEntry val = e.getValue();
        		
    				if (val != null && kind == val.kind) {
    					remove(e.getKey());
    				}
    			}
    		}
    	}    	
		
    	if (softCache != null) {
    		softCache.clear();
    	}
    }
    
    private synchronized void removeSoft(String key) {
    	if (softCache != null) { 
    		softCache.remove(key);
    	}
    }
}
