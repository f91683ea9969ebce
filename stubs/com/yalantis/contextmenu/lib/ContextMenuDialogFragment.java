/*
 * Stand-in for the side-menu library com.yalantis.contextmenu (not served): a dialog below the
 * action bar listing the menu objects, one row each (icon, title, divider). A tap reports the
 * row's position to the click listener and closes the menu; a long press reports it too.
 */
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

public class ContextMenuDialogFragment extends DialogFragment {
    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    private MenuParams menuParams;
    private OnMenuItemClickListener itemClickListener;
    private OnMenuItemLongClickListener itemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.menuParams = menuParams;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The rows are plain views that appear without any animation, unlike the library's menu,
        // which animates its items in and out.
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menuParams.menuObjects.size(); i++) {
            list.addView(row(menuParams.menuObjects.get(i), i));
        }
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(menuParams.closableOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.END);
        window.getAttributes().y = menuParams.actionBarSize;
        return dialog;
    }

    private View row(MenuObject item, final int position) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout line = new LinearLayout(requireContext());
        line.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(requireContext());
        if (item.bitmap != null) {
            icon.setImageBitmap(item.bitmap);
        } else if (item.drawable != null) {
            icon.setImageDrawable(item.drawable);
        } else if (item.resource != 0) {
            icon.setImageResource(item.resource);
        }
        int size = menuParams.actionBarSize;
        line.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(requireContext());
        title.setText(item.title);
        title.setPadding(size / 4, 0, size / 4, 0);
        line.addView(title);
        row.addView(line);
        View divider = new View(requireContext());
        if (item.dividerColor != 0) {
            divider.setBackgroundColor(ContextCompat.getColor(requireContext(), item.dividerColor));
        }
        row.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(view, position);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onMenuItemLongClick(view, position);
                }
                return true;
            }
        });
        return row;
    }
}
