/*
 * Runs on its own thread, started by ImageCache.put, and creates a directory named by the cache
 * key under the application's external cache directory, including any missing parent directories.
 */
package com.htc.printstudio.util;

import com.htc.printstudio.PrintApplication;

import java.io.File;

class CacheDirCreator implements Runnable {
    final String dirName;
    final ImageCache cache;
    
    CacheDirCreator(ImageCache owner, String directory) {
        cache = owner;
        dirName = directory;
    }

    @Override
    public void run() {
        File cacheDir = PrintApplication.getInstance().getExternalCacheDir();
        File dirToCreate = new File(cacheDir, dirName);

        if (!dirToCreate.exists()) {
            dirToCreate.mkdirs();
        }
    }
}
