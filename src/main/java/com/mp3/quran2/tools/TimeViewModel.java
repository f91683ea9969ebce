/*
 * Holds a single time value as LiveData. setMutableLiveData uses setValue, so it must be called on
 * the main thread.
 */
package com.mp3.quran2.tools;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TimeViewModel extends ViewModel {
    private final MutableLiveData<Long> mutableLiveData = new MutableLiveData<>();

    public void setMutableLiveData(long time) {
        mutableLiveData.setValue(time);
    }

    public LiveData<Long> getMutableLiveData() {
        return mutableLiveData;
    }
}
