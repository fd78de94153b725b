/*
 * Tests how store SkuDetails map to the library's product model, using Robolectric so SkuDetails
 * can be built from JSON on the JVM. One subscription fixture feeds the mapping, offer and period
 * tests, and expected durations are written as multiples of DAY.
 */
package io.smooth.iap.android.hms

import com.android.billingclient.api.SkuDetails
import io.smooth.iap.EligibilityType
import io.smooth.iap.product.ItemProductType
import io.smooth.iap.product.ItemType
import io.smooth.iap.product.ProductPurchaseStatus
import io.smooth.iap.product.ProductSubscriptionOfferDetails
import io.smooth.iap.product.SubsProductType
import kotlin.time.ExperimentalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * One day in milliseconds, 24 × 60 × 60 × 1000.
 */
private const val DAY = 86_400_000L

@ExperimentalTime
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /**
     * The fixture has both a one-week free trial and a three-day intro price, so each eligibility
     * picks a different offer.
     */
    private val sku = SkuDetails(
        """{"productId":"gold","type":"subs","title":"Gold","description":"All","price":"€2.00",
        "price_amount_micros":2000000,"price_currency_code":"EUR","subscriptionPeriod":"P1M",
        "freeTrialPeriod":"P1W","introductoryPrice":"€1.00","introductoryPriceAmountMicros":1000000,
        "introductoryPricePeriod":"P3D"}"""
    )

    @Test
    fun productTypeGivesSkuType() {
        assertEquals("inapp", ItemProductType(ItemType.CONSUMABLE).toSku())
        assertEquals("subs", SubsProductType.toSku())
    }

    @Test
    fun skuDetailsGiveProductDetails() {
        val details = sku.toProductDetails(EligibilityType.FREE_TRIAL)
        // The P1M period becomes 28 days, not a calendar month.
        assertEquals(listOf("gold", "Gold", "All", 2_000_000L, "€2.00", "EUR", 28 * DAY),
            with(details) { listOf(productCode, title, description, priceAmountMicros,
                formattedPrice, priceCurrencyCode, productSubscriptionPeriod) })
        assertEquals(ItemProductType(ItemType.CONSUMABLE), details.productType)
        assertEquals(7 * DAY, details.productSubscriptionOfferDetails?.freePeriod)
        assertEquals(ProductPurchaseStatus.NEW, details.productPurchaseStatus)
        assertSame(sku, details.androidProductDetails)
    }

    @Test
    fun eligibilityChoosesOffer() {
        // NONE gives no offer. FREE_TRIAL costs 0, has an empty price string and uses the trial
        // period. INTRO uses the introductory price and its period.
        assertNull(sku.toSubscriptionOffer(EligibilityType.NONE))
        assertEquals(ProductSubscriptionOfferDetails(EligibilityType.FREE_TRIAL, 0, "", 7 * DAY),
            sku.toSubscriptionOffer(EligibilityType.FREE_TRIAL))
        assertEquals(ProductSubscriptionOfferDetails(EligibilityType.INTRO, 1_000_000, "€1.00", 3 * DAY),
            sku.toSubscriptionOffer(EligibilityType.INTRO))
    }

    @Test
    fun periodGivesMilliseconds() {
        // A week counts as 7 days, a month as 28 and a year as 12 × 28 = 336, so P2W gives 14
        // days.
        assertEquals(listOf(2 * DAY, 14 * DAY, 28 * DAY, 336 * DAY),
            listOf("P2D", "P2W", "P1M", "P1Y").map(::convertPeriodToDuration))
    }

    @Test
    fun emptyPeriodGivesZeroAndUnknownUnitGivesMinusOne() {
        // An empty period gives 0, while an unknown unit or a combined period such as P1Y2M gives
        // -1.
        assertEquals(0L, convertPeriodToDuration(""))
        assertEquals(-1L, convertPeriodToDuration("P1H"))
        assertEquals(-1L, convertPeriodToDuration("P1Y2M"))
    }
}
