package com.renvozo.library.account.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/**
 * Binding of the cloud-disk screens' common head (common_cloud_disk): the title bar, the app icon,
 * the business's title and subtitle and the carrier's activity line. On a small screen the icon
 * goes; the activity line shows only with a carrier.
 */
public class CommonCloudDiskBinding extends ViewDataBinding {
    public final AccountSdkNewTopBar titleBar;
    public final ImageView ivAppIcon;
    public final TextView tvTitle;
    public final TextView tvSubTitle;
    public final TextView tvActivity;
    private Boolean isSmallScreen;
    private Boolean hasOperator;
    private boolean dirty = true;

    public CommonCloudDiskBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        titleBar = root.findViewById(R.id.title_bar);
        ivAppIcon = root.findViewById(R.id.iv_app_icon);
        tvTitle = root.findViewById(R.id.tv_title);
        tvSubTitle = root.findViewById(R.id.tv_sub_title);
        tvActivity = root.findViewById(R.id.tv_activity);
        setRootTag(root);
        invalidateAll();
    }

    public void setIsSmallScreen(Boolean isSmallScreen) {
        this.isSmallScreen = isSmallScreen;
        invalidateAll();
    }

    public void setHasOperator(Boolean hasOperator) {
        this.hasOperator = hasOperator;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        ivAppIcon.setVisibility(safeUnbox(isSmallScreen) ? View.GONE : View.VISIBLE);
        tvActivity.setVisibility(safeUnbox(hasOperator) ? View.VISIBLE : View.GONE);
    }
}
