package com.htc.printstudio;

/**
 * Told when the app's data has become available or changed, e.g. once storage access is granted.
 */
public interface DataChangeListener {
    void onDataChanged();
}
