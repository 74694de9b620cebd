/*
 * Popup menu that builds one styled TextView row per DownloadCategory and reports the tapped row's
 * id to a DefaultHandler. onCreated precomputes the row layout and paddings in pixels, and
 * setItems reuses them. setItems can run before show because it builds the dialog itself. Each row
 * carries its category id as its view id, which MenuItemClickListener passes to the listener
 * before dismissing.
 */
package net.norlalin.keiko.comment;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DownloadCategory;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class MenuDialog extends BaseDialog {
    public LinearLayout menuContainer;
    private LinearLayout.LayoutParams itemParams;
    private int itemHorizontalPadding;
    private int itemIconPadding;
    private ArrayList items;
    DefaultHandler listener;

    /**
     * A single listener instance serves every row and tells the rows apart by view id.
     */
    private OnClickListener itemClickListener = new MenuItemClickListener(this);

    public MenuDialog() {
        super(R.layout.popup_lp_menu, "pLpMenu");
    }

    @Override
    public void onCreated() {
        menuContainer = (LinearLayout)contentView.findViewById(R.id.menu_container);

        // Dimensions are dp scaled by density; for example, at density 3 a row is 120 px tall with
        // a 30 px gap below it.
        itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40 * app.displayMetrics.density));
        itemParams.setMargins(0,0,0,(int)(10 * app.displayMetrics.density));
        itemHorizontalPadding = (int)(15 * app.displayMetrics.density);
        itemIconPadding = (int)(12 * app.displayMetrics.density);
    }

    public void setItems(ArrayList items) {
        // Ensures menuContainer exists before rows are added.
        if(!shown) createDialog(true);
        // The same list reference skips the rebuild, so a list changed in place keeps its old
        // rows, because only identity is compared.
        if(items == this.items) return;
        // Clears the old rows so that a new list replaces them rather than appending to them.
        menuContainer.removeAllViews();

        TextView item;
        int count = items.size();
        DownloadCategory i;
        for(int x = 0; x < count; x++) {
            // Every element must be a DownloadCategory, or the cast throws ClassCastException.
            i = (DownloadCategory)items.get(x);
            item = new TextView(app.activity);
            item.setLayoutParams(itemParams);
            item.setId(i.id);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(app.activity, R.color.white));
            item.setTextSize(15);
            item.setBackgroundResource(R.drawable.rounded_rectangle);
            item.setSingleLine(true);
            item.setMaxLines(1);
            item.setText(i.label);
            item.setPadding(itemHorizontalPadding,0,itemHorizontalPadding,0);
            // An icon resource id of 0 means no icon, so neither a drawable nor icon padding is
            // set.
            if(i.iconResId != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(i.iconResId,0,0,0);
                item.setCompoundDrawablePadding(itemIconPadding);
            }
            item.setOnClickListener(itemClickListener);
            menuContainer.addView(item);
        }

        this.items = items;
    }

    public void show(View convertView, DefaultHandler listener) {
        // While the app is locked or suspended the menu is not shown and the previous listener is
        // kept.
        if(app.locked || app.suspended) return;
        super.showView(convertView);
        this.listener = listener;
    }
}
