// Stand-in for the maker's channel/config SDK (not served): the channel is the one ChannelReader finds in the apk.
package com.renvozo.library.eva;

import android.content.Context;

public final class EvaHelper {

    private EvaHelper() {
    }

    public static void init(Context context) {
    }

    /** The channel the build was packed for, or null when the apk names none. */
    public static String getChannel(Context context) {
        return ChannelReader.readChannel(context);
    }
}
