/*
 * Lets an implementation receive an activity's new intents and its activity results, the latter
 * with the activity, request code, result code and result data.
 */
package com.renvozo.chic.host;

import android.app.Activity;
import android.content.Intent;

public interface ActivityCallback {
    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
