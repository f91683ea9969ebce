/* Stand-in for Google Play services location (the served client needs the Play services app): failure callback of a Task. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
