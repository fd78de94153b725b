package io.smooth.iap.android.hms

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import io.smooth.iap.EligibilityType
import io.smooth.iap.product.ItemProductType
import io.smooth.iap.product.ItemType
import io.smooth.iap.product.ProductDetails
import io.smooth.iap.product.ProductPurchaseStatus
import io.smooth.iap.product.ProductSubscriptionOfferDetails
import io.smooth.iap.product.ProductType
import io.smooth.iap.product.SubsProductType
import kotlin.time.ExperimentalTime

/**
 * Convert ProductType which is a sealed interfaces of possible product types to google billing
 * client sku type.
 */
fun ProductType.toSku() =
    when (this) {
        is ItemProductType -> BillingClient.SkuType.INAPP
        is SubsProductType -> BillingClient.SkuType.SUBS
    }

/**
 * Convert SkuDetails which is a billing client type into a ProductDetails model that android.iap
 * works with
 */
@ExperimentalTime
fun SkuDetails.toProductDetails(eligibilityType: EligibilityType): ProductDetails<SkuDetails> =
    ProductDetails(
        productCode = sku,
        title = title,
        description = description,
        priceAmountMicros = priceAmountMicros,
        formattedPrice = price,
        priceCurrencyCode = priceCurrencyCode,
        productType = ItemProductType(ItemType.CONSUMABLE),
        productSubscriptionPeriod = convertPeriodToDuration(subscriptionPeriod),
        productSubscriptionOfferDetails = toSubscriptionOffer(eligibilityType),
        productPurchaseStatus = ProductPurchaseStatus.NEW,
        androidProductDetails = this
    )

/**
 * Converting subscription offer if applicable
 *
 * @param eligibilityType: User's eligibility based on last purchases
 */
@ExperimentalTime
fun SkuDetails.toSubscriptionOffer(
    eligibilityType: EligibilityType
): ProductSubscriptionOfferDetails? {
    // NONE yields no offer details.
    return when (eligibilityType) {
        EligibilityType.NONE -> {
            null
        }
        // A free trial has no price, so the cost is 0 and the formatted cost is empty.
        EligibilityType.FREE_TRIAL -> {
            ProductSubscriptionOfferDetails(
                eligibilityType = eligibilityType,
                costAmountMicros = 0,
                costFormatted = "",
                freePeriod = convertPeriodToDuration(freeTrialPeriod)
            )
        }
        EligibilityType.INTRO -> {
            ProductSubscriptionOfferDetails(
                eligibilityType = eligibilityType,
                costAmountMicros = introductoryPriceAmountMicros,
                costFormatted = introductoryPrice,
                freePeriod = convertPeriodToDuration(introductoryPricePeriod)
            )
        }
    }.also {
        // The log line is written for every eligibility, including NONE.
        Log.i("Subscription", "eligbility: $eligibilityType")
    }
}

/**
 * Convert ISO 8601 "period" to "duration" in milli seconds
 *
 * @param periodText
 */
@ExperimentalTime
fun convertPeriodToDuration(periodText: String): Long {

    // Every "P" is removed and digits and letters are split apart. So a compound period such as
    // "P1Y2M" becomes 12 units of "YM", which falls through to -1.
    val periodTextWithoutPPrefix = periodText.replace("P", "")
    //Get the nummerical portion
    val numberOfUnits = periodTextWithoutPPrefix.filter { it.isDigit() }.toLongOrNull()
    // Get the unit (D, W, Y, M)
    val measurementUnit = periodTextWithoutPPrefix.filter { !it.isDigit() }
    // An empty or digit-less period, such as an empty trial period, yields 0.
    if (numberOfUnits == null || measurementUnit.isEmpty()) return 0

    // An unrecognised unit yields -1, which is distinct from the 0 returned for missing input.
    return when (measurementUnit) {
        "D" -> {
            getDays(numberOfUnits)
        }
        "W" -> {
            getWeeks(numberOfUnits)
        }
        "M" -> {
            getMonths(numberOfUnits)
        }
        "Y" -> {
            getYears(numberOfUnits)
        }
        else -> -1
    }
}

/**
 * Get duration of a period
 *
 * @param numberOfDays
 */
private fun getDays(numberOfDays: Long) = numberOfDays * 24 * 60 * 60 * 1000

private fun getWeeks(numberOfWeeks: Long) = getDays(7 * numberOfWeeks)

/**
 * A month counts as four weeks, so 28 days and not a calendar month. "P1M" gives 28 × 86_400_000 =
 * 2_419_200_000 ms, and a year is 12 × 28 = 336 days.
 */
private fun getMonths(numberOfMonths: Long) = getWeeks(4 * numberOfMonths)

private fun getYears(numberOfYears: Long) = getMonths(12 * numberOfYears)
