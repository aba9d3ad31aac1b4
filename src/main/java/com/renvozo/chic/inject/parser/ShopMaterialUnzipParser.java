package com.renvozo.chic.inject.parser;

import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.chic.utils.ShopMaterialUtils;

public final class ShopMaterialUnzipParser implements IBeanParser {

    @Override
    public boolean unzipMaterial(Object data) {
        return IBeanParser.DefaultImpls.isSupported(this, data);
    }

    @Override
    public boolean isFileExist(Object data) {
        if (data == null) {
            return false;
        }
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
