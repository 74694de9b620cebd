/*
 * Handles the JSON response for tab 1's list. On code 0 it stores the page number, page count and
 * items on the owner, then renders them or, when the page isn't visible, only sets currentTab to
 * 1. On a server message, an error code or a parse failure it shows a toast, hides tab 1's
 * load-more footer and rolls replyPage back by one.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class CommentListCallback extends JsonResponseHandler
{
    final CommentNoticePage owner;
    CommentListCallback(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try
        {
            if(response.getInt("code")==0)
            {
                response=response.getJSONObject("data");
                owner.replyPage=response.getInt("nowPage");
                // Page count assumes 20 items per page, rounded up: a count of 41 gives ceil(2.05)
                // = 3.
                owner.replyPageCount=(int) Math.ceil(response.getInt("count")/20f);
                owner.replyArray=response.getJSONArray("items");
                if(owner.visibleState==1) owner.renderItems(1);
                else owner.currentTab=1;
            }
            else if(response.has("msg"))
            {
                Toast.makeText(owner.app.activity,response.getString("msg"),Toast.LENGTH_SHORT).show();
                owner.hideLoadMore(1);
                owner.replyPage--;
            }
            else showToast(2131034373);
        }
        catch(Exception e)
        {
            showToast(2131034373);
        }
    }

    /**
     * Used by both the error-code path and the catch block, so every failure also undoes replyPage
     * and hides the footer.
     */
    @Override
    public void showToast(int resId)
    {
        super.showToast(resId);
        owner.hideLoadMore(1);
        owner.replyPage--;
    }
}
