/*
 * Holds one subscription product and builds the display strings for its row. getTitle and
 * getSubtitle choose a string resource by product_type, sub_period and the product's promotion,
 * then fill it with prices formatted by PriceFormatter. Both call findPromotion, which also stores
 * the match in promotion, so binding a row updates that field as a side effect.
 */
package com.renvozo.chic.subscribe.data

import androidx.annotation.StringRes
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.SubscribeProduct
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsub.bean.ProductListData.ListData
import com.renvozo.library.mtsub.bean.ProductListData.PromotionData
import com.renvozo.library.util.res.ResourceUtils

class SubscribeData(
    var productData: ListData?,
    var dialogStyle: SubscribeProduct? = null,
    val sourceId: String? = null,
    val isFreeTrialAllowed: Boolean = false
) {
    private var promotionEnabled = true
    /**
     * Last promotion found by findPromotion; a later call that finds none leaves the previous
     * value in place.
     */
    var promotion: PromotionData? = null
    var config: SubscribeEntranceConfig? = null

    @StringRes
    private fun getNotRenewalTitleRes(subPeriod: Int): Int {
        // Maps sub_period 1, 2 and 3 to the month, season and year strings, and any other value
        // falls back to the month string; the four helpers below follow the same mapping.
        return when (subPeriod) {
            1 -> R.string.subscribe_dialog_not_renewal_item_title_month
            2 -> R.string.subscribe_dialog_not_renewal_item_title_season
            3 -> R.string.subscribe_dialog_not_renewal_item_title_year
            else -> R.string.subscribe_dialog_not_renewal_item_title_month
        }
    }

    @StringRes
    private fun getFreeTrialSubtitleRes(subPeriod: Int): Int {
        return when (subPeriod) {
            1 -> R.string.subscribe_dialog_renewal_free_try_subtitle_month
            2 -> R.string.subscribe_dialog_renewal_free_try_subtitle_season
            3 -> R.string.subscribe_dialog_renewal_free_try_subtitle_year
            else -> R.string.subscribe_dialog_renewal_free_try_subtitle_month
        }
    }

    @StringRes
    private fun getRenewalTitleRes(subPeriod: Int): Int {
        return when (subPeriod) {
            1 -> R.string.subscribe_dialog_renewal_item_title_month
            2 -> R.string.subscribe_dialog_renewal_item_title_season
            3 -> R.string.subscribe_dialog_renewal_item_title_year
            else -> R.string.subscribe_dialog_renewal_item_title_month
        }
    }

    @StringRes
    private fun getRenewalSubtitleRes(subPeriod: Int): Int {
        return when (subPeriod) {
            1 -> R.string.subscribe_dialog_renewal_item_subtitle_month
            2 -> R.string.subscribe_dialog_renewal_item_subtitle_season
            3 -> R.string.subscribe_dialog_renewal_item_subtitle_year
            else -> R.string.subscribe_dialog_renewal_item_subtitle_month
        }
    }

    @StringRes
    private fun getPromotionTitleRes(subPeriod: Int): Int {
        return when (subPeriod) {
            1 -> R.string.subscribe_dialog_renewal_promotion_title_month
            2 -> R.string.subscribe_dialog_renewal_promotion_title_season
            3 -> R.string.subscribe_dialog_renewal_promotion_title_year
            else -> R.string.subscribe_dialog_renewal_promotion_title_month
        }
    }

    /** Returns the first supported promotion of the product and remembers it. */
    fun findPromotion(productData: ListData): PromotionData? {
        if (!promotionEnabled) {
            return null
        }

        // Only types accepted by isPromotionTypeSupported (1, 2 or 3) qualify, and the first match
        // in list order wins; null or empty promotions return null without touching promotion.
        return if (!productData.promotions.isNullOrEmpty())
            productData.promotions?.find {
                isPromotionTypeSupported(it.promotion_type)
            }?.apply {
                promotion = this
            } else {
            null
        }
    }

    fun getTitle(productData: ListData): String {
        // Without a price there is nothing to format, so the row shows an empty title.
        if (productData.product_price == null) {
            return ""
        }

        val priceFormatted = PriceFormatter.formatPrice(productData)
        // Type 1 uses the not-renewal title with the regular price, type 2 depends on the
        // promotion, and any other type yields an empty string.
        return when (productData.product_type) {
            1 -> {
                BaseApplication.getApplication().resources.getString(
                    getNotRenewalTitleRes(
                        productData.sub_period
                    ), priceFormatted
                )
            }

            2 -> {
                val promotion = findPromotion(productData)
                if (promotion != null) {
                    when {
                        // The free-trial check comes first because type 2 also passes
                        // isRenewalPromotion: a type 2 promotion shows the free-try text, while
                        // type 1 or 3 shows the promotion title.
                        isFreeTrialPromotion(promotion.promotion_type) -> ResourceUtils.getString(R.string.subscribe_dialog_free_try)
                        isRenewalPromotion(promotion.promotion_type) -> {
                            val promotionPriceFormatted =
                                PriceFormatter.formatPromotionPrice(promotion) ?: priceFormatted
                            BaseApplication.getApplication().resources.getString(
                                getPromotionTitleRes(
                                    productData.sub_period
                                ), promotionPriceFormatted
                            )
                        }

                        else -> BaseApplication.getApplication().resources.getString(
                            getRenewalTitleRes(
                                productData.sub_period
                            ), priceFormatted
                        )
                    }
                } else {
                    BaseApplication.getApplication().resources.getString(
                        getRenewalTitleRes(
                            productData.sub_period
                        ), priceFormatted
                    )
                }
            }

            else -> {
                ""
            }
        }
    }

    fun getSubtitle(productData: ListData): String {
        if (productData.product_price == null) {
            return ""
        }

        val priceFormatted = PriceFormatter.formatPrice(productData)
        return when (productData.product_type) {
            1 -> {
                ResourceUtils.getString(R.string.subscribe_dialog_not_renewal_item_subtitle)
            }

            2 -> {
                val promotion = findPromotion(productData)
                // Only a free-trial promotion (type 2) changes the subtitle; types 1 and 3 keep
                // the renewal subtitle even though the title shows the promotion.
                if (promotion != null && isFreeTrialPromotion(promotion.promotion_type)) {
                    val promotionDuration = promotion.promotion_duration
                    // The trial length fills the first placeholder and the regular price the
                    // second; a missing duration leaves that placeholder blank.
                    val days = promotionDuration?.duration?.toString() ?: ""
                    BaseApplication.getApplication().resources.getString(
                        getFreeTrialSubtitleRes(
                            productData.sub_period
                        ), days, priceFormatted
                    )
                } else {
                    BaseApplication.getApplication().resources.getString(
                        getRenewalSubtitleRes(
                            productData.sub_period
                        ), priceFormatted
                    )
                }
            }

            else -> {
                ""
            }
        }
    }

    fun isFreeTrialPromotion(promotionType: Int): Boolean {
        return promotionType == 2
    }

    fun isRenewalPromotion(promotionType: Int): Boolean {
        // Covers types 1 to 5, so it overlaps isFreeTrialPromotion on type 2, and the check order
        // in getTitle decides which one applies.
        return promotionType in arrayOf(1, 2, 3, 4, 5)
    }

    fun isPromotionTypeSupported(promotionType: Int): Boolean {
        return promotionType == 2 || promotionType == 1 || promotionType == 3
    }

    companion object PriceFormatter {
        /** Prices are delivered in cents. */
        fun formatPrice(productData: ListData?): String {
            return productData?.product_price?.let {
                // Divides as a float, so a price of 1999 with symbol $ becomes $19.99 and 1000
                // becomes $10.0, with no rounding to two decimals.
                it.money_symbol + it.price.toFloat() / 100
            } ?: ""
        }

        fun formatPromotionPrice(promotionData: PromotionData): String? {
            // Same formatting as formatPrice, but returns null when no promotion_price exists,
            // which lets getTitle fall back to the regular price.
            return promotionData.promotion_price?.let {
                it.money_symbol + it.price.toFloat() / 100
            }
        }
    }
}
