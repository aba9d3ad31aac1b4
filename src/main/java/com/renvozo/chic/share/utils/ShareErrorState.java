package com.renvozo.chic.share.utils;

import com.renvozo.libmtsns.framework.result.SnsResult;

public final class ShareErrorState {
    private SnsResult error;

    private boolean cancelled;

    public final boolean isNetworkError() {
        SnsResult error = this.error;
        // With no error set, this is false; only the two listed codes count.
        return error != null && (error.getCode() == -1008 || error.getCode() == -1011);
    }

    public final boolean isAuthError() {
        SnsResult error = this.error;
        return error != null && error.getCode() == -1001;
    }

    public final boolean isSuccess() {
        SnsResult error = this.error;
        // A cancelled share counts as success whatever error is set; with no error and no cancel,
        // this is false.
        return (error != null && error.getCode() == 0) || this.cancelled;
    }

    public final void setError(SnsResult error) {
        this.error = error;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
