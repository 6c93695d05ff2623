/*
 * Where a ServiceStatusView sits in a stack, which selects its corners and margin.
 */
package com.talrivio.fragments.main

enum class ServiceStatusViewPosition {
    TOP,
    MIDDLE,
    BOTTOM,
}
