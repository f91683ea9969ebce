/*
 * Pairs a prayer name with its time held as a Long.
 */
package com.mp3.quran2.tools

data class CurrentInfo(
    val prayerName: String,
    val prayerTime: Long
)
