/*
 * Gives an object's cost, which CacheEntry sums for the LRU budget.
 */
package com.htc.printstudio.util;

public interface Sizeable {
    int getSize();
}
