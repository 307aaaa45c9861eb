/*
 * Builder gathers a title, a menu resource, a list or grid choice and a listener, and its show()
 * turns the menu's visible items into the list the dialog is built from. The constructor builds
 * all the content at once: an optional bold title above a GridView fed by ItemsAdapter, with one
 * column for a list and three for a grid. The dialog's show() styles the window only after
 * super.show(), pinning it to the bottom at full width on white. A tap closes the sheet first and
 * then passes the tapped item's menu id, not its position, to the listener.
 */
package com.e2g2.views.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen listing the items of a menu resource, as a list or as a
 * grid, under an optional title. Tapping an item closes the sheet and calls the listener with the
 * item's id (for example R.id.share_facebook) as "which".
 */
public class BottomSheet extends Dialog {

    private final CharSequence mTitle;
    private final List<MenuItem> mItems;
    private final boolean mGrid;
    private final DialogInterface.OnClickListener mListener;

    /**
     * The fields are set before createContentView runs, because it reads mTitle, mItems and mGrid
     * while building the views.
     */
    private BottomSheet(Context context, CharSequence title, List<MenuItem> items, boolean grid,
                        DialogInterface.OnClickListener listener) {
        super(context);
        mTitle = title;
        mItems = items;
        mGrid = grid;
        mListener = listener;
        // Android needs window features requested before setContentView, so this call has to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside cancels the sheet without calling the listener, which only runs on an
        // item tap.
        setCanceledOnTouchOutside(true);
        setContentView(createContentView(context));
    }

    @Override
    public void show() {
        super.show();
        // The window is styled after super.show(); if getWindow() returns null the dialog keeps
        // its default look.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            // Full width, and the height wraps the content, so the sheet grows with the number of
            // items.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createContentView(Context context) {
        // 16 dp in pixels; at density 2.0 this is 32 px, so the half paddings below come to 16 px.
        final int padding = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Only vertical padding here; the title and each cell carry their own horizontal padding.
        root.setPadding(0, padding / 2, 0, padding / 2);

        if (mTitle != null) {
            TextView title = new TextView(context);
            title.setText(mTitle);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        GridView grid = new GridView(context);
        // The same GridView serves both layouts; a list is just a grid with one column.
        grid.setNumColumns(mGrid ? 3 : 1);
        grid.setVerticalSpacing(padding / 2);
        grid.setAdapter(new ItemsAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet closes whether or not a listener was set.
                dismiss();
                if (mListener != null) {
                    // The position indexes the same mItems list the adapter shows, so it always
                    // names the tapped item; its menu id is passed as which.
                    mListener.onClick(BottomSheet.this, mItems.get(position).getItemId());
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel, so 16 dp at density 1.5 gives 24 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A cell per menu item: its icon above the title in a grid, left of it in a list.
     */
    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view was made by this method, so the cast holds; the padding and gravity
            // are set only when a cell is created, while the text and icon are set again on every
            // bind.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                Context context = parent.getContext();
                int padding = dp(context, 16);
                cell = new TextView(context);
                cell.setPadding(padding, padding / 2, padding, padding / 2);
                cell.setCompoundDrawablePadding(padding / 2);
                cell.setGravity(mGrid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
                cell.setMinHeight(dp(context, 48));
            }
            MenuItem item = getItem(position);
            cell.setText(item.getTitle());
            Drawable icon = item.getIcon();
            if (mGrid) {
                // A null icon is passed through as is, leaving a cell with only its title.
                cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            } else {
                cell.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            return cell;
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private CharSequence mTitle;
        /**
         * Zero means no menu was set; inflateItems then returns an empty list.
         */
        private int mMenuRes;
        private boolean mGrid;
        private DialogInterface.OnClickListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * The menu resource whose visible items the sheet shows.
         */
        public Builder sheet(int menuRes) {
            mMenuRes = menuRes;
            return this;
        }

        /**
         * Called with the chosen item's id as "which".
         */
        public Builder listener(DialogInterface.OnClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Lays the items out in a grid of three columns instead of a list.
         */
        public Builder grid() {
            mGrid = true;
            return this;
        }

        public BottomSheet show() {
            // The menu is inflated again on each call, so every show() builds a new, separate
            // sheet.
            BottomSheet sheet = new BottomSheet(mActivity, mTitle, inflateItems(), mGrid, mListener);
            sheet.show();
            return sheet;
        }

        private List<MenuItem> inflateItems() {
            List<MenuItem> items = new ArrayList<>();
            if (mMenuRes == 0) {
                // With no menu resource the sheet shows only the title, if one was set.
                return items;
            }
            // PopupMenu is only used for the Menu it creates; it is never shown.
            PopupMenu popupMenu = new PopupMenu(mActivity, new View(mActivity));
            Menu menu = popupMenu.getMenu();
            popupMenu.getMenuInflater().inflate(mMenuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                // Hidden items are skipped, so a sheet position can differ from the item's index
                // in the menu, but the id passed to the listener is unchanged.
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i));
                }
            }
            return items;
        }
    }
}
