/*
 * Pairs a cached value with an integer kind, and reports the entry's cost to the LRU cache through
 * getSize. Kind 1 is read as an array of Sizeable and any other kind as a single Sizeable.
 */
package com.htc.printstudio.util;

//Cache Entry 
public class CacheEntry {
    /**
     * Also matched by ImageCache.evictKind to pick which entries to drop.
     */
    int kind;
    
    private Object value;
    
    public CacheEntry(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
    
    public Object getValue() { return value; }
    
    /**
     * A null value or null array slots count as zero; a value that is not the Sizeable shape its
     * kind implies throws ClassCastException.
     */
    int getSize() {
        int size = 0;
        
        if (value != null) {
            // kind 1 holds an array of sizeable items
            if (1 == kind) {
                Sizeable[] all = (Sizeable[]) value;
                
                if (all != null) {
                    for (Sizeable s : all) {
                        if (s != null) {
                            size += s.getSize();
                        }
                    }
                }
            } else {
                Sizeable sizeable = (Sizeable) value;
                
                if (sizeable != null) {
                    size = sizeable.getSize();
                }
            }
        }
        
        return size;
    }
}
