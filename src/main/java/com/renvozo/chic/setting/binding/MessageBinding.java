/*
 * View binding for the message-list layout. inflate builds the layout, and bind resolves the
 * refresh layout, recycler view, title bar and empty-state text in that order. The chain stops at
 * the first absent view with a NullPointerException naming its ID, and the title bar is validated
 * through TitleBarBinding.bind.
 */
package com.renvozo.chic.setting.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.setting.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class MessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvMessage;

    @NonNull
    public final AppCompatTextView tvEmpty;

    private MessageBinding(@NonNull final LinearLayout root, @NonNull final SmartRefreshLayout refreshLayout, @NonNull final RecyclerView rvMessage, @NonNull final TitleBarBinding ctlContractTitle, @NonNull final AppCompatTextView tvEmpty) {
        this.root = root;
        this.refreshLayout = refreshLayout;
        this.rvMessage = rvMessage;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    public static MessageBinding bind(@NonNull View rootView) {
        // Each step overwrites id before its lookup, so after a failed check id is the missing
        // view's ID. For example, with rv_message absent the message names rv_message.
        int id = R.id.refresh_layout;
        SmartRefreshLayout refreshLayout = rootView.findViewById(id);
        if (refreshLayout != null) {
            id = R.id.rv_message;
            RecyclerView rvMessage = rootView.findViewById(id);
            if (rvMessage != null) {
                id = R.id.title_layout;
                View titleLayout = rootView.findViewById(id);
                if (titleLayout != null) {
                    // May throw first, naming iv_back or tv_title from inside the title bar.
                    TitleBarBinding titleBarBinding = TitleBarBinding.bind(titleLayout);
                    id = R.id.tv_empty;
                    AppCompatTextView tvEmpty = rootView.findViewById(id);
                    if (tvEmpty != null) {
                        // The root must be a LinearLayout, or the cast throws ClassCastException.
                        return new MessageBinding((LinearLayout) rootView, refreshLayout, rvMessage, titleBarBinding, tvEmpty);
                    }
                }
            }
        }

        // getResourceName turns the numeric ID into package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached but with parent, so the parent supplies layout params. Only
        // attachToParent true adds the view, and that needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_settings_message, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
