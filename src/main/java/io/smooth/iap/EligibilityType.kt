package io.smooth.iap

/** User's eligibility for a subscription offer, based on last purchases */
enum class EligibilityType {
    NONE,
    FREE_TRIAL,
    INTRO
}
