/*
 * Switches the top-books ranking between time ranges when one of the title bar's buttons is
 * tapped. Each child of topTitleBar is cast to TextView; the tapped one is disabled and styled
 * active, and all others are re-enabled and styled inactive. Choosing a range clears the top
 * scroller's views and cache, refreshes the badges and reloads the list.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import net.norlalin.keiko.R;

class TopTimeRangeClickListener implements View.OnClickListener
{
    final HomePageView owner;

    TopTimeRangeClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        for (int i = 0, l = owner.topTitleBar.getChildCount(); i < l; i++)
        {
            TextView target = (TextView)owner.topTitleBar.getChildAt(i);

            if (target.getId() == view.getId())
            {
                // Disabling the active button keeps it from being tapped again until another range
                // is chosen.
                target.setEnabled(false);
                target.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.dark_grey));
                target.setBackgroundResource(R.drawable.top_header_button_active);

                // Any id other than this week or latest selects month; where the default label
                // sits among the cases does not change that.
                switch (target.getId())
                {
                    case R.id.button_this_week:
                        owner.topTimeRange = "week";
                        break;
                    default:
                        owner.topTimeRange = "month";
                        break;
                    case R.id.button_latest:
                        owner.topTimeRange = "new";
                        break;
                }

                owner.topScroller.recycleViews();
                owner.topScroller.invalidateCache();
                owner.refreshTopBadges();
                owner.loadTopBooks();
            }
            else
            {
                target.setEnabled(true);
                target.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.grey));
                target.setBackgroundResource(R.drawable.top_header_button_inactive);
            }
        }
    }
}
