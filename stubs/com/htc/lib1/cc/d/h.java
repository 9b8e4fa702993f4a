/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated theme-change observer.
 */
package com.htc.lib1.cc.d;

public interface h {
    void a(int themeType);
}
