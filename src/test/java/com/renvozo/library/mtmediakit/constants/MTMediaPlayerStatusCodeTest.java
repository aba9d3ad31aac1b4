package com.renvozo.library.mtmediakit.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MTMediaPlayerStatusCodeTest {
    @Test
    public void namesTheSaveErrorsAndNothingElse() {
        assertEquals("MTMEDIA_ERROR_SAVE_PROGRESS_NOT_INCREASE", MTMediaPlayerStatusCode.queryMsg(9000001));
        assertEquals("MTMEDIA_ERROR_UNKNOWN", MTMediaPlayerStatusCode.queryMsg(10));
        assertEquals(MTMediaPlayerStatusCode.UNKNOWN_MSG, MTMediaPlayerStatusCode.queryMsg(12345));
    }
}
