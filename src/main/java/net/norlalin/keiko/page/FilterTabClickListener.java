/*
 * Toggles the three filter dropdowns (sort, status and category) when one of their tabs is tapped.
 * The tapped tab is stored as owner.selectedTab and filterPanel is made visible. Then each of
 * three blocks either opens its own panel after highlighting the options that match the current
 * filter values, or, for the other tabs, resets that tab to plain text with a down arrow and hides
 * its panel. Tapping a tab whose panel is already open calls hideSortPanel and returns early.
 * Otherwise the selected tab ends drawn in the accent color with an up arrow.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;

class FilterTabClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    FilterTabClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        int optionCount;
        // Every tab must be a LinearLayout whose child 0 is a TextView and child 1 an ImageView.
        // The closing restyle of selectedTab and the per-tab resets rely on this.
        owner.selectedTab = (LinearLayout)view;
        owner.filterPanel.setVisibility(View.VISIBLE);
        // Sort tab tapped: the option TextView whose tag string equals owner.sortOrder is
        // highlighted.
        if ((view.getId()) == (R.id.sortOptionList)) {

            // A second tap on an open panel closes it instead. The early return also skips hiding
            // the other panels and restyling the tab.
            if ((owner.sortOptions.getVisibility()) == (View.VISIBLE)) {
                owner.hideSortPanel();
                return;
            }

            optionCount = (owner.sortOptions.getChildCount());
            for (int i=0; i < optionCount; i++) {
                // only the odd children are option items
                if ((i % 2) != 1) {
                    continue;
                }
                TextView v = ((TextView)owner.sortOptions.getChildAt(i));
                // Tags are compared as strings, so owner.sortOrder must hold exactly the same text
                // as an option's tag. If nothing matches, every option is reset to the plain
                // style.
                if ((v.getTag().toString()).equals(owner.sortOrder)) {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.accent)));
                    ((owner.sortOptions.getChildAt(i))).setBackgroundResource(R.drawable.text_selected);
                }
                else {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
                    ((owner.sortOptions.getChildAt(i))).setBackgroundResource(R.drawable.text_unselected);

                }
            }

            // The panel is shown only after every option has been restyled.
            owner.sortOptions.setVisibility(View.VISIBLE);

            
        }
        // For any tab other than sort, the sort tab is reset and its panel hidden, so at most one
        // dropdown stays open. For example, with sort open, tapping status hides sort here, and
        // the status block below opens its own panel.
        if ((view.getId()) != (R.id.sortOptionList)) {
            ((TextView)owner.sortTab.getChildAt(0)).setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
            ((ImageView)owner.sortTab.getChildAt(1)).setImageResource(R.drawable.ic_arrow_down);
            owner.sortOptions.setVisibility(View.GONE);
        }
        // Status tab: same pattern as sort, matching the odd children's tags against
        // owner.signFilter.
        if ((view.getId()) == (R.id.statusOptionList)) {
            if ((owner.statusOptions.getVisibility()) == (View.VISIBLE)) {
                owner.hideSortPanel();
                return;
            }

            optionCount = (owner.statusOptions.getChildCount());
            for (int i=0; i < optionCount; i++) {
                if ((i % 2) != 1) {
                    continue;
                }
                TextView v = ((TextView)owner.statusOptions.getChildAt(i));
                if ((v.getTag().toString()).equals(owner.signFilter)) {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.accent)));
                    ((owner.statusOptions.getChildAt(i))).setBackgroundResource(R.drawable.text_selected);
                }
                else {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
                    ((owner.statusOptions.getChildAt(i))).setBackgroundResource(R.drawable.text_unselected);

                }
            }

            owner.statusOptions.setVisibility(View.VISIBLE);

            
        }
        if ((view.getId()) != (R.id.statusOptionList)) {
            ((TextView)owner.statusTab.getChildAt(0)).setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
            ((ImageView)owner.statusTab.getChildAt(1)).setImageResource(R.drawable.ic_arrow_down);
            owner.statusOptions.setVisibility(View.GONE);
        }
        // Category tab: the panel holds three flow groups, matched against wordFilter,
        // statusFilter and extraFilter in turn. Every child of each group is checked, not only odd
        // ones, so each group can show its own highlighted chip.
        if ((view.getId()) == (R.id.categoryOptionList)) {

            if ((owner.filterOptions.getVisibility()) == (View.VISIBLE)) {
                owner.hideSortPanel();
                return;
            }
            // count is reused for the child count of each flow in turn.
            int count = owner.sortFlow.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView v = ((TextView)owner.sortFlow.getChildAt(i));
                if ((v.getTag().toString()).equals(owner.wordFilter)) {
                    // Matching chips take tag_normal as their highlight background, and unmatched
                    // chips take filter_item.
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.accent)));
                    ((owner.sortFlow.getChildAt(i))).setBackgroundResource(R.drawable.tag_normal);
                }
                else {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
                    ((owner.sortFlow.getChildAt(i))).setBackgroundResource(R.drawable.filter_item);

                }
            }
            count = owner.statusFlow.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView v = ((TextView)owner.statusFlow.getChildAt(i));
                if ((v.getTag().toString()).equals(owner.statusFilter)) {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.accent)));
                    ((owner.statusFlow.getChildAt(i))).setBackgroundResource(R.drawable.tag_normal);
                }
                else {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
                    ((owner.statusFlow.getChildAt(i))).setBackgroundResource(R.drawable.filter_item);

                }
            }
            count = owner.filterFlow.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView v = ((TextView)owner.filterFlow.getChildAt(i));
                if ((v.getTag().toString()).equals(owner.extraFilter)) {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.accent)));
                    ((owner.filterFlow.getChildAt(i))).setBackgroundResource(R.drawable.tag_normal);
                }
                else {
                    v.setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
                    ((owner.filterFlow.getChildAt(i))).setBackgroundResource(R.drawable.filter_item);

                }
            }

            // filterOptions is shown only after all three groups are styled.
            owner.filterOptions.setVisibility(View.VISIBLE);

            
        }
        // Any tab other than category resets the category tab and hides filterOptions.
        if ((view.getId()) != (R.id.categoryOptionList)) {
            ((TextView)owner.categoryTab.getChildAt(0)).setTextColor((ContextCompat.getColor(owner.app.activity, R.color.text)));
            ((ImageView)owner.categoryTab.getChildAt(1)).setImageResource(R.drawable.ic_arrow_down);
            owner.filterOptions.setVisibility(View.GONE);
        }
        ((TextView)owner.selectedTab.getChildAt(0)).setTextColor((ContextCompat.getColor(owner.app.activity, R.color.accent)));
        ((ImageView)owner.selectedTab.getChildAt(1)).setImageResource(R.drawable.ic_arrow_up);

    }
}
