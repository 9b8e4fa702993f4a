package com.htc.lib1.cs.app;

import android.app.Activity;

/**
 * The base of the library's activities.
 */
public class BaseActivity extends Activity {
}
