/*
 * Declares no methods; ImageCache.get takes an instance as a parameter.
 */
package com.htc.printstudio.util;

public interface CacheCallback {
}
