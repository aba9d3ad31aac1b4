package com.renvozo.library.mtmediakit.constants;

/**
 * Where a sticker sits: an AR sticker, one bound to a clip, a user's own, or a frame.
 */
public enum MTARStickerType {
    TYPE_AR_STICKER,
    TYPE_CLIP_STICKER,
    TYPE_CUSTOMER_STICKER,
    TYPE_FRAME_STICKER
}
