package com.renvozo.library.mtmediakit.player.task;

/**
 * Names the kit's task logs use.
 */
public class TaskConstants {
    public static final String LOG_TAG = "MTMediaKitTask";
}
