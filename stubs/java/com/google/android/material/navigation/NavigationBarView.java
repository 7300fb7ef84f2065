// Stand-in for Material's NavigationBarView: a horizontal row of equal-width buttons, one per item of
// the app:menu resource; the selected one is in the selected state, which the button style shows.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class NavigationBarView extends LinearLayout {
    private final Menu menu;
    private OnItemSelectedListener listener;
    private int selectedItemId;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        // Every menu item gets a button here, with no cap on the count, whereas Material's bottom
        // bar throws when given more than five items.
        for (int i = 0; i < menu.size(); i++) {
            int itemId = menu.getItem(i).getItemId();
            Button button = new Button(context);
            button.setOnClickListener(v -> setSelectedItemId(itemId));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (menu.size() > 0) {
            selectedItemId = menu.getItem(0).getItemId();
        }
        refresh();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item == null) {
            return;
        }
        if (listener == null || listener.onNavigationItemSelected(item)) {
            selectedItemId = itemId;
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount() && i < menu.size(); i++) {
            Button button = (Button) getChildAt(i);
            MenuItem item = menu.getItem(i);
            boolean selected = item.getItemId() == selectedItemId;
            // Each button shows only the item's title; Material's bar also draws the item's icon.
            button.setText(item.getTitle());
            button.setSelected(selected);
        }
    }

    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
