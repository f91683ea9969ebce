/* Stand-in for the side-menu library com.yalantis.contextmenu (not served): tap callback. */
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
