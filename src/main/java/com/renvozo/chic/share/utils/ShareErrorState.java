/*
 * Records how one share attempt ended, as a platform result and a cancel flag, and classifies the
 * attempt by result code.
 */
package com.renvozo.chic.share.utils;

import com.renvozo.libmtsns.core.result.PlatformResult;

public final class ShareErrorState {
    private PlatformResult error;

    private boolean cancelled;

    public final boolean isNetworkError() {
        PlatformResult error = this.error;
        return error != null && (error.getCode() == -1008 || error.getCode() == -1011);
    }

    public final boolean isAuthError() {
        PlatformResult error = this.error;
        return error != null && error.getCode() == -1001;
    }

    public final boolean isSuccess() {
        PlatformResult error = this.error;
        // A cancel counts as success whatever the result; with no result and no cancel, this check
        // and both checks above return false.
        return (error != null && error.getCode() == 0) || this.cancelled;
    }

    public final void setError(PlatformResult error) {
        this.error = error;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
