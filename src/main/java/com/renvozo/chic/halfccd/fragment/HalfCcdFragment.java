/*
 * Reuses OnlineTopFragment and changes only its settings: the SettingParams it builds turn grids
 * off.
 */
package com.renvozo.chic.halfccd.fragment;

import com.renvozo.chic.data.bean.setting.SettingParams;
import com.renvozo.chic.online.fragment.OnlineTopFragment;

public final class HalfCcdFragment extends OnlineTopFragment {

    @Override
    protected SettingParams createSettingParams() {
        SettingParams settingParams = new SettingParams();
        settingParams.setNeedGrids(false);
        return settingParams;
    }
}
