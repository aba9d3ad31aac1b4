/*
 * Creates a FragmentDialogController for an activity and an openVideo flag; both the activity and
 * the result may be null.
 */
package com.renvozo.chic.ui.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public interface ControllerFactory {
    @Nullable
    FragmentDialogController create(@Nullable FragmentActivity activity, boolean openVideo);
}
