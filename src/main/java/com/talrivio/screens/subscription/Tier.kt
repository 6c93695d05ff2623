/*
 * Display data for one tier; each benefit pairs an image resource id with a string resource id.
 */
package com.talrivio.screens.subscription

class Tier(val id: String, val title: String, val price: String, val freeTrialPeriod: String,
           val isPurchased: Boolean, val benefits: List<Pair<Int, Int>>)
