/*
 * ImageLoader posts this with a delay, so its cached previews are evicted once loads stop.
 */
package com.htc.printstudio.imageloader;

class CleanupTask implements Runnable {
    final ImageLoader loader;
    CleanupTask(ImageLoader imageLoader) {
        loader = imageLoader;
    }
    @Override
    public void run() {
        loader.trimCache();
    }
}
