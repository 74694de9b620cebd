package net.norlalin.keiko.page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;

class ItemClickListener4 implements View.OnClickListener {
    final DownloadPage page;

    ItemClickListener4(DownloadPage parent) {
        page=parent;
    }
    // click the list item
    @Override
    public void onClick(View v) {
        // The snNumber tag holds the item order, which is also the view id looked up under
        // itemRoot.
        int order=Integer.valueOf(v.getTag(R.id.snNumber).toString());
        // while the list container is shown, forward the click to the item's third child
        if (page.listContainer.getVisibility()==View.VISIBLE) {
            ((RelativeLayout)page.itemRoot.findViewById(order)).getChildAt(2).performClick();
            return;
        }
        // actionHandler is cast and called with the order, text and snPath tag only when
        // hasHandler reports a FileActionHandler.
        if (page.app.hasHandler(FileActionHandler.class)) {
            ((FileActionHandler)page.app.actionHandler)
                    .handle(order,((TextView)v).getText().toString(),v.getTag(R.id.snPath).toString());
        }
    }
}
