/*
 * Receives the IntentSenderRequest built when location settings need user action.
 */
package com.mp3.quran2.tools

import androidx.activity.result.IntentSenderRequest

interface LocationSettingsResultListener {
    fun onLocationSettingsResult(intentSenderRequest: IntentSenderRequest)
}
