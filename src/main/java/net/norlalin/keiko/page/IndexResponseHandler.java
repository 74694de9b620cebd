/*
 * Processes the JSON index response for the home page. A response with code 0 cancels the current
 * index write thread, starts a new one with the response hash, and renders the sections from
 * data.index. Any other code, or an exception while reading the JSON, shows an invalid-response
 * toast. The refresh spinner is stopped in every path, and an update check follows.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.sync.IndexWriteThread;
import org.json.JSONObject;

class IndexResponseHandler extends JsonResponseHandler
{
    final HomePageView owner;

    IndexResponseHandler(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onRawResponse(JSONObject json, String hash)
    {
        owner.refreshLayout.setRefreshing(false);

        try
        {
            if (json.getInt("code") == 0)
            {
                try
                {
                    // Any exception from cancelling is swallowed, so the new thread still starts.
                    owner.loadThread.cancel();
                }
                catch (Exception e) { }

                owner.loadThread = new IndexWriteThread(hash);
                owner.loadThread.start();
                HomePageView.renderSectionsFor(owner, json.getJSONObject("data").getJSONArray("index"));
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

        // Runs after both the success and the failure paths.
        owner.app.checkUpdate();
    }

    @Override
    public void showToast(int textResource)
    {
        owner.refreshLayout.setRefreshing(false);
        super.showToast(textResource);
    }
}
