/*
 * Pop-up menu shown as a full-screen dialog whose rows are built from a map of integer keys to
 * labels. init inflates the menu layout and builds the dialog. fillMenu, or showMenu and
 * showMenuWithSelected, rebuild the rows and store the callback. showAtCorner places the item
 * container in one corner and shows it. A row click reports its key to the callback and then
 * dismisses, and each dismissal calls the callback's onDismissed when one is set. All public
 * methods except dismissMenu, onMenuShown and onItemDismissed call init lazily.
 */
package net.norlalin.keiko.lib;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;

public class MenuDialog {
    public AppController app;
    protected View contentView;
    protected View closeView = null;
    protected LinearLayout itemContainer = null;
    public Dialog dialog;
    /**
     * Replaced on each fill. MenuItemClickListener reads it and ignores clicks while it is null.
     */
    ItemSelectCallback callback = null;
    public boolean initialized = false;


    /**
     * One listener is shared by all rows. It tells them apart by view id, which fillMenu sets to
     * the map key.
     */
    private View.OnClickListener itemClickListener = new MenuItemClickListener(this);


    /**
     * Not guarded itself; the other methods check initialized so the layout and dialog are created
     * once.
     */
    public void init() {
        app = AppController.getInstance();
        contentView = app.layoutInflater.inflate(R.layout.cover_menu, null);
        try {
            closeView = contentView.findViewById(R.id.dialog_cancel);
        }
        catch (Exception ex) {}
        try {
            itemContainer = (LinearLayout) contentView.findViewById(R.id.menu_items);
        }
        catch (Exception ex) {}

        dialog = new Dialog(app.activity, R.style.Dialog);
        // Same window setup as BaseDialog: optional empty animation, a screen-filling window
        // pinned to the top, and the back key cancels.
        if (!app.settings.settings.animateDialogs) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideEmpty;
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);
        dialog.setCancelable(true);
        dialog.setContentView(this.contentView);

        if (closeView != null) {
            closeView.setOnClickListener(new MenuCloseClickListener(this));
        }
        dialog.setOnDismissListener(new MenuDismissListener(this));

        initialized = true;

        if (app.statusBarOverlap) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            else if (android.os.Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }


    public void showMenu(Map items, ItemSelectCallback callback) {
        // Passes an empty selection, so no row is shown as selected.
        showMenuWithSelected(items, new ArrayList<Integer>(), callback);
    }


    public void onMenuShown() {
    }


    public void showMenuWithSelected(Map items, ArrayList selected, ItemSelectCallback callback) {
        fillMenu(items, null, selected, callback);
    }


    /**
     * Rebuilds every row from scratch. Keys must be Integers, since any other key throws
     * ClassCastException at the casts. Rows follow the map's iteration order, so a LinkedHashMap
     * keeps insertion order. If the layout has no menu_items container, only the callback is
     * stored.
     */
    public void fillMenu(Map items, Map icons, ArrayList selected, ItemSelectCallback callback) {
        if (!initialized)
            init();

        this.callback = callback;

        if (itemContainer != null) {
            itemContainer.removeAllViews();
            Set set = items.entrySet();
            Iterator iter = set.iterator();

            while (iter.hasNext()) {
                Map.Entry me = (Map.Entry)iter.next();
                // negative keys are separator lines
                if ((int)me.getKey() < 0) {
                    View line = new View(app.activity);
                    // Example: at density 2 the line is 1 px tall, with 4 px of margin above and
                    // below.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.5f * app.displayMetrics.density));
                    params.setMargins(0, (int)(2 * app.displayMetrics.density), 0, (int)(2 * app.displayMetrics.density));
                    line.setPadding((int)(app.displayMetrics.density), 0, 0, 0);
                    line.setLayoutParams(params);
                    line.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.menuLine));
                    itemContainer.addView(line);
                    continue;
                }

                TextView rowView = new TextView(app.activity);
                // Rows are 40 dp tall, which is 120 px at density 3. The text size of 13 is in sp.
                rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(40 * app.displayMetrics.density)));
                rowView.setText((CharSequence)me.getValue());
                // The key becomes the row's view id, and that id is what the callback later
                // receives.
                rowView.setId((Integer)me.getKey());
                rowView.setTextSize(13);
                rowView.setMaxLines(1);
                rowView.setSingleLine();
                rowView.setTextColor(ContextCompat.getColor(app.activity, R.color.textPreset));
                rowView.setGravity(Gravity.CENTER);

                // selected holds keys. A match draws the row bold in the selected color, and
                // indexOf uses equals, so Integer entries match Integer keys.
                if (selected.indexOf(me.getKey()) != -1) {
                    rowView.getPaint().setFakeBoldText(true);
                    rowView.setTextColor(ContextCompat.getColor(app.activity, R.color.textSelected));
                }

                rowView.setClickable(true);
                rowView.setBackgroundResource(R.drawable.bg_list_item);
                rowView.setOnClickListener(itemClickListener);

                // Rows with an icon switch from centered text to vertically centered text, with
                // the drawable at the left. An icon value that is not an Integer resource id is
                // skipped.
                if (icons != null && icons.containsKey(me.getKey())) {
                    rowView.setGravity(Gravity.CENTER_VERTICAL);

                    try {
                        rowView.setCompoundDrawablesWithIntrinsicBounds(((Integer) icons.get(me.getKey())).intValue(), 0, 0, 0);
                    }
                    catch (Exception ex) {}
                }

                itemContainer.addView(rowView);
            }
        }
    }


    /**
     * corner is one of "tl", "tr", "bl" or "br". padX is the margin from the chosen side, and padY
     * the margin from the chosen top or bottom. Any other value adds no alignment rules, leaving
     * only the width. Example: "br" with padX 16 and padY 24 gives a right margin of 16 and a
     * bottom margin of 24.
     */
    public void showAtCorner(View anchor, String corner, int padX, int padY, int width) {
        if (!initialized)
            init();

        // The background is chosen on each call, so a dark-mode change applies the next time the
        // menu opens this way.
        if (app.settings.settings.darkMode)
            itemContainer.setBackgroundResource(R.drawable.bg_menu_dark);
        else
            itemContainer.setBackgroundResource(R.drawable.bg_menu_light);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (corner) {
            case "tl":
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(padX, padY, 0, 0);
                break;

            case "tr":
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, padY, padX, 0);
                break;

            case "bl":
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(padX, 0, 0, padY);
                break;

            case "br":
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 0, padX, padY);
                break;
        }

        itemContainer.setLayoutParams(params);
        showDialog(anchor);
    }


    public void showDialog(View anchor) {
        if (!initialized)
            init();

        // onMenuShown is a no-op hook that runs right after the dialog is shown.
        dialog.show();
        onMenuShown();
    }


    public void enableFullScreen() {
        if (!initialized)
            init();

        try {
            this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception ex) {}
    }


    public void disableFullScreen() {
        if (!initialized)
            init();

        try {
            this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception ex) {}
    }


    /**
     * Unlike most methods, this does not call init, so dialog is null until the menu has been set
     * up.
     */
    public void dismissMenu() {
        dialog.dismiss();
    }


    /**
     * Called from MenuDismissListener for every dismissal, including after an item click. A
     * selection therefore yields onItemSelected followed by onDismissed.
     */
    public void onItemDismissed() {
        if (callback != null)
            callback.onDismissed();
    }
}
