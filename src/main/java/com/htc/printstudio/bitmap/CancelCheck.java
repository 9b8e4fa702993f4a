/*
 * Lets long-running preview work ask whether it should stop early.
 */
package com.htc.printstudio.bitmap;

public interface CancelCheck {
    boolean isCancelled();
}
