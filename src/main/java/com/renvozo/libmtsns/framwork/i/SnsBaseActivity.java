package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;

/**
 * Base of the activities that other apps' SDKs return their share results to.
 */
public abstract class SnsBaseActivity extends Activity {
}
