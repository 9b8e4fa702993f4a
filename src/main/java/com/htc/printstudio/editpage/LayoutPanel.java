/*
 * Receives picked layout ids and reports whether the panel is expanded.
 */
package com.htc.printstudio.editpage;

/**
 * Selection panel callback 
 */
public interface LayoutPanel {
    boolean isExpanded();

    void onLayoutPicked(int layoutId);
}
