/*
 * IBeanParser for ShopMaterial data: unzipMaterial, isFileExist and parse return false for any
 * other object and otherwise hand the material to the unzip, config-check or install helper, while
 * isSupported uses the interface's default behaviour.
 */
package com.renvozo.chic.inject.parser;

import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.chic.utils.MaterialUnzipUtils;
import com.renvozo.chic.utils.ShopMaterialUtils;

public final class ShopMaterialUnzipParser implements IBeanParser {

    @Override
    public boolean isSupported(Object data) {
        return IBeanParser.DefaultImpls.isSupported(this, data);
    }

    @Override
    public boolean unzipMaterial(Object data) {
        // Unzips from the material's absolute save path into its unzip path; the result is the
        // helper's success flag.
        return data instanceof ShopMaterial
                && MaterialUnzipUtils.INSTANCE.unzip(((ShopMaterial) data).getAbsoluteSavePath(), ((ShopMaterial) data).getUnzipPath());
    }

    @Override
    public boolean isFileExist(Object data) {
        if (data == null) {
            return false;
        }
        // The material counts as present when its config file is found.
        return data instanceof ShopMaterial
                && ShopMaterialUtils.INSTANCE.hasConfigFile((ShopMaterial) data);
    }

    @Override
    public boolean parse(Object data) {
        if (data == null) {
            return false;
        }
        return data instanceof ShopMaterial
                && ShopMaterialUtils.INSTANCE.installMaterial((ShopMaterial) data);
    }

}
