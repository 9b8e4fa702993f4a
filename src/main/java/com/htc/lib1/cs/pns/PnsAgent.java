/*
 * A Binder interface with a single call, which returns the RegInfo.
 */
package com.htc.lib1.cs.pns;

import android.os.IInterface;

public interface PnsAgent extends IInterface {
    RegInfo getRegInfo();
}
