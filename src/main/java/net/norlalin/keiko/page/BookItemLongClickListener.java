/*
 * Long-pressing a book item vibrates briefly, passes three of the view's tags as strings to the
 * shelf manager and shows the shelf view for it.
 */
package net.norlalin.keiko.page;

import android.view.View;

class BookItemLongClickListener implements View.OnLongClickListener
{
    final HomePageView owner;

    BookItemLongClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view)
    {
        owner.vibrator.vibrate(50);
        owner.app.shelfManager.setArgs
            (
                view.getTag(2131034387).toString(),
                view.getTag(2131034393).toString(),
                view.getTag(2131034381).toString()
            );

        owner.app.shelfManager.showView(view);

        // Returning false reports the long click as not consumed.
        return false;
    }
}
