/*
 * Handles the response for tab 2's notices. On code 0 it stores the page number, page count,
 * items, ref map and counters on the owner and rebuilds userCache keyed by user id. It then
 * renders the notices or, when the page isn't visible, only sets currentTab to 2. Failures show a
 * toast, hide tab 2's load-more footer and roll noticePage back by one.
 */
package net.norlalin.keiko.page;

import android.util.SparseArray;
import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class ReplyListCallback extends JsonResponseHandler
{
    final CommentNoticePage owner;
    ReplyListCallback(CommentNoticePage owner)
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
                owner.noticePage=response.getJSONObject("pages").getInt("page");
                // Uses 20 items per page, rounded up: a total of 20 gives 1 page and 21 gives 2.
                owner.noticePageCount=(int) Math.ceil(response.getJSONObject("pages").getInt("total")/20f);
                owner.noticeArray=response.getJSONArray("items");
                owner.refMap=response.getJSONObject("ref");
                owner.noticeCounts=response.getJSONObject("counter");
                JSONArray array=response.getJSONArray("users");
                // A fresh SparseArray replaces the old cache, so users not in this response are
                // dropped; for a repeated id, the last object put wins.
                owner.userCache=new SparseArray<JSONObject>();
                for(int i=0,n=array.length(); i<n; i++)
                    owner.userCache.put(array.getJSONObject(i).getInt("id"),array.getJSONObject(i));

                if(owner.visibleState==1) owner.renderNotices();
                else owner.currentTab=2;
            }
            else if(response.has("msg"))
            {
                Toast.makeText(owner.app.activity,response.getString("msg"),Toast.LENGTH_SHORT).show();
                owner.hideLoadMore(2);
                owner.noticePage--;
            }
            else showToast(2131034373);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            showToast(2131034373);
        }
    }

    /**
     * Shared by the error-code path and the catch block, so both undo noticePage and hide the
     * footer.
     */
    @Override
    public void showToast(int resId)
    {
        super.showToast(resId);
        owner.hideLoadMore(2);
        owner.noticePage--;
    }
}
