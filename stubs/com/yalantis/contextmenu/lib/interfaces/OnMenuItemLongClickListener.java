/* Stand-in for the side-menu library com.yalantis.contextmenu (not served): long-press callback. */
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
