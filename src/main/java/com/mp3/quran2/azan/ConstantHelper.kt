package com.mp3.quran2.azan

object ConstantHelper {
    /** Id of the prayer notification; a new one replaces the last. */
    const val NOTIFY_ID = 7701
}
