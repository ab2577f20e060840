/*
 * Builds a bottom-anchored action sheet entirely in code. builder() creates the dialog window, the
 * rounded item block and the fixed cancel row, addSheetItem queues items, and show() lays the
 * queued items into the block before showing it. builder() must run first, because setCancelable,
 * setCanceledOnTouchOutside and show all use the dialog it creates, and show fills the
 * layoutContent it creates. Items are rebuilt on every show, so items added between shows appear
 * the next time. A tap on an item or on cancel dismisses the dialog; only items call a listener.
 */
package com.evrinia.gold.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: the items in the order added, then a cancel item. Views are built in code.
 * Usage: new GFRActionSheetDialog(context).builder().addSheetItem(...)...show(). A tap on an item
 * closes the sheet and calls its listener with the item's 1-based position.
 */
public class GFRActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each string is a hex colour handed to Color.parseColor in createItemView, which throws
         * on a string it cannot parse.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout layoutContent;
    /**
     * Kept in the order added and never cleared, so adding the same item twice shows it twice.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public GFRActionSheetDialog(Context context) {
        this.context = context;
    }

    public GFRActionSheetDialog builder() {
        // margin is 8dp, used for the padding around the sheet and the gap above cancel; at
        // density 2.0 that is 16 px.
        int margin = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        layoutContent.setBackground(roundBackground());
        root.addView(layoutContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row goes into root, outside layoutContent, so removeAllViews in setSheetItems
        // never removes it and it stays below the items with its own rounded background.
        TextView txtCancel = createItemView("取消", SheetItemColor.Blue);
        txtCancel.setTypeface(Typeface.DEFAULT_BOLD);
        txtCancel.setBackground(roundBackground());
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is only assigned further down this method, but the listener reads it only
                // on a tap, after builder has returned.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
        cancelParams.topMargin = margin;
        root.addView(txtCancel, cancelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The transparent background lets the margin around the white rounded blocks show what
        // lies behind. The zero decor padding and the MATCH_PARENT width make the sheet span the
        // full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // Reuses the platform's input-method animation, so the sheet slides in from the bottom
        // edge like a keyboard.
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return this;
    }

    public GFRActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public GFRActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  the item's text
     * @param color    the text colour; null is Blue
     * @param listener called with the item's 1-based position after the sheet closes
     */
    public GFRActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                             OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    /**
     * Fills the item block, with a thin line between items.
     */
    private void setSheetItems() {
        // Clearing first keeps repeated show calls from stacking a second copy of every row.
        layoutContent.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            // which is 1-based: the first item added reports 1 and the third reports 3.
            final int which = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            // A 1px divider goes before every item except the first, so n items get n-1 dividers.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#D5D5D5"));
                layoutContent.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView txtItem = createItemView(sheetItem.name,
                    sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color);
            txtItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss comes before the listener call, so the listener runs while the
                    // sheet is already closing.
                    dialog.dismiss();
                    sheetItem.itemClickListener.onClick(which);
                }
            });
            layoutContent.addView(txtItem, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
        }
    }

    private TextView createItemView(String text, SheetItemColor color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.parseColor(color.getName()));
        return textView;
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel: 45dp at density 2.75 gives 123.75
        // + 0.5 = 124.25, which the cast cuts to 124.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
}
