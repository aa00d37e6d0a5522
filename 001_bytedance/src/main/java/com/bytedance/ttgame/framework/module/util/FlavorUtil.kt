package com.bytedance.ttgame.framework.module.util

/** The flavor this SDK is built as. */
private const val FLAVOR = "i18n"

fun isCnFlavor(): Boolean = FLAVOR.startsWith("cn")

fun isI18nFlavor(): Boolean = FLAVOR == "i18n"
