/*
 * Contract for a dialog controller tied to a nullable FragmentActivity, with show, dismiss and
 * back handling; attachTo takes a ControllerFactory and may return null.
 */
package com.renvozo.chic.ui.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public interface FragmentDialogController {
    // dummy，激活 Holder 的静态代码块
    boolean HOLDER_LOADED = Holder.INSTANCE != null;

    final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }

    boolean canShow(@Nullable FragmentActivity activity);

    void show(@Nullable FragmentActivity fragmentActivity);

    void dismiss(@Nullable FragmentActivity fragmentActivity);

    // back event
    void onBackPressed();

    @Nullable
    FragmentDialogController attachTo(@Nullable FragmentActivity activity,
                                      boolean openVideo,
                                      @NonNull ControllerFactory factory);
}
