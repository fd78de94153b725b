package io.smooth.iap.product

import io.smooth.iap.EligibilityType

enum class ProductPurchaseStatus {
    NEW
}

/** A subscription offer; periods and costs as in ProductDetails */
data class ProductSubscriptionOfferDetails(
    val eligibilityType: EligibilityType,
    val costAmountMicros: Long,
    val costFormatted: String,
    val freePeriod: Long
)

/**
 * A product, with its periods in milli seconds and the store's own details in androidProductDetails
 */
data class ProductDetails<T>(
    val productCode: String,
    val title: String,
    val description: String,
    val priceAmountMicros: Long,
    val formattedPrice: String,
    val priceCurrencyCode: String,
    val productType: ProductType,
    val productSubscriptionPeriod: Long,
    val productSubscriptionOfferDetails: ProductSubscriptionOfferDetails?,
    val productPurchaseStatus: ProductPurchaseStatus,
    val androidProductDetails: T
)
