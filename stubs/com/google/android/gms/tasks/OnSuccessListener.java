/* Stand-in for Google Play services location (the served client needs the Play services app): success callback of a Task. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
