/*
 * Supplies a stream for a name; AssetReader treats null as a missing asset.
 */
package com.renvozo.chic.utils.assetsource;

import java.io.InputStream;

public interface AssetOpener {
    InputStream open(String name);
}
