package com.mp3.quran2;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import mp3.quran2.UIManager;

/**
 * Tells the screen, which is also the context it listens from, when a call rings or is answered.
 */
public class ListenToPhoneState extends PhoneStateListener {
    private final UIManager uiManager;

    public ListenToPhoneState(UIManager uiManager) {
        this.uiManager = uiManager;
        TelephonyManager telephonyManager = (TelephonyManager) ((Context) uiManager).getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            uiManager.waitForPhoneCall(true);
        }
    }
}
