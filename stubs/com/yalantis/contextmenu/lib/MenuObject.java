/* Stand-in for the side-menu library com.yalantis.contextmenu (not served): one menu entry. */
package com.yalantis.contextmenu.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Stores a title and any divider color, resource, bitmap or drawable set.
 */
public class MenuObject {
    final String title;
    int dividerColor;
    int resource;
    Bitmap bitmap;
    Drawable drawable;

    public MenuObject() {
        this("");
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public void setDividerColor(int colorResource) {
        this.dividerColor = colorResource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
