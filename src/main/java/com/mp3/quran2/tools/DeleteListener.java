/*
 * Callback that passes the path of the file picked for deletion.
 */
package com.mp3.quran2.tools;

public interface DeleteListener {
    void onDeleteClick(String filePath);
}
