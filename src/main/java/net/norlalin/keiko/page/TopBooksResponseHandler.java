package net.norlalin.keiko.page;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;
import org.json.JSONObject;

class TopBooksResponseHandler extends JsonResponseHandler
{
    final HomePageView owner;

    TopBooksResponseHandler(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onRawResponse(JSONObject json, String hash)
    {
        try
        {
            if (json.getInt("code") == 0)
            {
                // The hash works as a cursor: a response identical to the one on screen is
                // skipped, so the list is not rebuilt.
                if (!owner.topBookCursor.equals(hash))
                {
                    HomePageView.bindTopBooksFor(owner, json.getJSONObject("data"));
                    // The cursor moves only after filling succeeds, so the same data is tried
                    // again if bindTopBooksFor throws.
                    owner.topBookCursor = hash;
                }
            }
            else
            {
                showToast(R.id.sys_invalid_response);
            }
        }
        catch (Exception e)
        {
            showToast(R.id.sys_invalid_response);
        }
    }

    @Override
    public void showToast(int textResource)
    {
        super.showToast(textResource);
    }
}
