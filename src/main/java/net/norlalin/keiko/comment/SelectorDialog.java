/*
 * Presents a scrollable single-choice list built from a JSON array of objects with "k" and "v".
 * populate makes one row per entry, tagged with k and labelled v, and marks a preselected row;
 * openWithSelection shows the dialog and posts a scroll to that row. Taps go to
 * SelectorItemClickListener, which restores the previous row and highlights the new one through
 * selectItem. Callers read selectedKey and selectedText, which onDismissed clears. Close, cancel
 * and dismiss reach the base dialog only when the handler's isBusy, isReady or isActive check
 * returns false.
 */
package net.norlalin.keiko.comment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectorDialog extends BaseDialog {

    private LinearLayout.LayoutParams itemLayoutParams;
    public LinearLayout itemContainer;

    kScrollView scrollView;

    /**
     * Index and view id of the highlighted row, or -1 when none. The click listener uses it to
     * find the row to restore.
     */
    int selectedId = -1;
    public String selectedText = null;
    public String selectedKey = null;
    TextView previousSelected;

    private int itemHeight;
    int scrollOffset;

    private DefaultHandler callback;

    private View.OnClickListener itemClickListener = new SelectorItemClickListener(this);

    public SelectorDialog() {
        super(R.layout.selector, "dSelector");
    }

    @Override
    public void onCreated() {
        this.itemContainer = (LinearLayout) this.contentView.findViewById(R.id.selectorContainer);

        // Rows are 40 density-independent pixels tall, for example 80 px at density 2.0. This
        // height also sets the scroll offset.
        this.itemHeight = (int) (this.app.displayMetrics.density * 40.0f);

        this.itemLayoutParams = new LinearLayout.LayoutParams(-1, this.itemHeight);

        this.scrollView = (kScrollView) this.contentView.findViewById(R.id.selectorScroll);
    }

    public void populate(JSONArray items, String valueKey, String defaultValue) {
        if (!this.shown) {
            this.show2();
        }

        // selectedId is reset before the old rows are removed, so the click listener never looks
        // up an id from the previous list.
        this.selectedId = -1;
        this.scrollView.scrollTo(0, 0);

        this.itemContainer.removeAllViews();
        // Any JSON error, such as a missing "k" or "v", stops the loop but keeps the rows already
        // added.
        try {
            int itemCount = items.length();
            this.scrollOffset = 0;

            for (int index = 0; index < itemCount; index++) {
                JSONObject itemObj = items.getJSONObject(index);

                TextView itemView = new TextView(this.app.activity);
                itemView.setLayoutParams(this.itemLayoutParams);
                // The view id equals the list index, which lets the click listener find this row
                // through findViewById(selectedId).
                itemView.setId(index);
                itemView.setGravity(17);
                itemView.setTextColor(ContextCompat.getColor(this.app.activity, R.color.itemColor));
                itemView.setTextSize(15.0f);
                itemView.setTag(R.id.dataItemKey, itemObj.getString("k"));
                itemView.setText(itemObj.getString("v"));
                itemView.setOnClickListener(this.itemClickListener);

                this.itemContainer.addView(itemView);

                // A key match scrolls so the row sits about three rows below the top. For example,
                // index 10 with 80 px rows gives (10 - 3) * 80 = 560, while indexes 0 to 3 give 0
                // and no scroll is posted.
                if (valueKey != null && itemObj.getString("k").equals(valueKey)) {
                    this.scrollOffset = Math.max(0, (index - 3) * this.itemHeight);
                    this.selectItem(itemView);
                }

                // A label match also selects the row but leaves scrollOffset alone. Whichever
                // selectItem call runs last sets selectedKey and selectedText.
                if (defaultValue != null && itemObj.getString("v").equals(defaultValue)) {
                    this.selectItem(itemView);
                }
            }
        } catch (Exception ignored) {
        }

        // If nothing matched, the first row is selected. With an empty list, getChildAt returns
        // null, the resulting exception is swallowed and nothing is selected.
        if (this.selectedText == null) {
            try {
                this.selectItem((TextView) this.itemContainer.getChildAt(0));
            } catch (Exception ignored) {
            }
        }
    }

    void selectItem(TextView itemView) {
        // Only applies the highlight and records the selection; restoring the previous row is the
        // click listener's job. The background is black at alpha 17 of 255.
        this.selectedKey = (String) itemView.getTag(R.id.dataItemKey);
        this.selectedText = itemView.getText().toString();
        this.selectedId = itemView.getId();

        itemView.setTextColor(ContextCompat.getColor(this.app.activity, R.color.itemActiveColor));
        itemView.setTypeface(Typeface.DEFAULT_BOLD);
        itemView.setBackgroundColor(Color.argb(17, 0, 0, 0));
    }

    public void openWithSelection(View anchor, String title, String buttonText, DefaultHandler handler) {
        super.showWithText(anchor, title, buttonText);

        this.callback = handler;

        // No scroll is posted for offset 0, since populate already scrolled to the top.
        if (this.scrollOffset != 0) {
            this.scrollView.post(new ScrollToSelectedRunnable(this));
        }
    }

    @Override
    public void closeDialog() {
        if (this.callback != null) {
            // While the handler reports busy, a close request is ignored and the dialog stays
            // open.
            if (!this.callback.isBusy()) {
                super.closeDialog();
            }
        } else {
            super.closeDialog();
        }
    }

    @Override
    public void cancelDialog() {
        if (this.callback != null) {
            // Cancel is ignored while the handler's isReady returns true.
            if (!this.callback.isReady()) {
                super.cancelDialog();
            }
        } else {
            super.cancelDialog();
        }
    }

    @Override
    public void onDismissed() {
        // The selection is cleared before the handler check, so it is reset even when the base
        // onDismissed is skipped.
        this.selectedId = -1;
        this.selectedText = null;
        this.selectedKey = null;
        this.scrollOffset = 0;

        if (this.callback != null) {
            if (!this.callback.isActive()) {
                super.onDismissed();
            }
        } else {
            super.onDismissed();
        }
    }
}
