/*
 * Picks the effect plist for an effect type. The checks run in order: mediaKit for type 2 when
 * that file exists, then no_light whenever the capsule switch is off, then import for type 1 when
 * it exists, else the default.
 */
package com.renvozo.chic.capsulecamera.config;

import com.renvozo.chic.basecamera.config.EffectConfig;
import com.renvozo.chic.capsulecamera.fragment.CapsuleBottomFragment;

public final class CapsuleConfigProvider extends EffectConfig {

    public CapsuleConfigProvider(boolean enabled) {
        super(enabled);
    }

    @Override
    public String getConfigFileName(int type) {
        if (type == 2 && isConfigExists("configuration_ar_mediaKit.plist")) {
            return "configuration_ar_mediaKit.plist";
        }
        // Example: type 1 with the switch off returns no_light and never import. Type 2 with
        // mediaKit present returns mediaKit even with the switch off.
        if (!CapsuleBottomFragment.Companion.isCapsuleEnabled()) {
            return "configuration_ar_no_light.plist";
        }
        if (type == 1 && isConfigExists("configuration_ar_import.plist")) {
            return "configuration_ar_import.plist";
        }
        return "configuration_ar.plist";
    }
}
