/*
 * Registers the ShopMaterial parser into BeanParserRegistry; until registerParsers runs,
 * checkFileExist returns false for the "ShopMaterial" type.
 */
package com.renvozo.chic.beanparser;

import com.renvozo.chic.inject.parser.ShopMaterialUnzipParser;

/**
 * @description: 注册
 */
public final class ParserRegistrar {

    public static final ParserRegistrar INSTANCE = new ParserRegistrar();

    private ParserRegistrar() {
    }

    public final void registerParsers() {
        BeanParserRegistry.INSTANCE.getParsers().put("ShopMaterial", new ShopMaterialUnzipParser());
    }
}
