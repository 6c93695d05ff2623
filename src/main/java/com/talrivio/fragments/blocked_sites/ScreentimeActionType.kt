package com.talrivio.fragments.blocked_sites

enum class ScreentimeActionType {
    CATEGORY_TIMER,
    CATEGORY_TIMETABLE,
    RESTRICTION_TIMER,
    RESTRICTION_TIMETABLE,
    APP_TIMER,
    APP_TIMETABLE,
    DOMAIN_TIMER,
    DOMAIN_TIMETABLE
}
