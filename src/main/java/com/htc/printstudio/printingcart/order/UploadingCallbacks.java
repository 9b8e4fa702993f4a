/*
 * Empty interface that the host activity must implement to attach UploadingFragment.
 */
package com.htc.printstudio.printingcart.order;

public interface UploadingCallbacks {
}
