/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): tells HtcListView which divider a row
 * gets (0 = none, otherwise a line below it).
 */
package com.htc.lib1.cc.widget;

public interface IDividerController {
    int getDividerType(int position);
}
