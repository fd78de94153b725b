package io.smooth.iap.product

/** Possible product types */
sealed interface ProductType

/** A one-time item */
data class ItemProductType(val itemType: ItemType) : ProductType

/** A subscription */
object SubsProductType : ProductType

enum class ItemType {
    CONSUMABLE
}
