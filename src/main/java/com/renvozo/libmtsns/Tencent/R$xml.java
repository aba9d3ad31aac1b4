package com.renvozo.libmtsns.Tencent;

/**
 * XML resource IDs, using the same layout with type byte 0x13.
 */
public final class R$xml {
    /**
     * This class was not instantiated directly.
     */
    private R$xml() {}

    public static final int libmtsns_file_provider_path=0x7f130005;
    public static final int mtsns_tencent_file_paths=0x7f130007;
}
