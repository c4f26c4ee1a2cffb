package com.lorrovia.sdk.ubform.sdk.page

/**
 * Page types of a form, with the name the form JSON uses.
 */
enum class PageType(val type: String) {
    BANNER("banner"),
    FORM("form"),
    END("end")
}
