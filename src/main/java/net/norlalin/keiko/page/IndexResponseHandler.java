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
        // The spinner stops before parsing, so it also stops when the response fails.
        owner.refreshLayout.setRefreshing(false);

        try
        {
            if (json.getInt("code") == 0)
            {
                try
                {
                    // Any previous write thread is cancelled first. Errors, including a null
                    // loadThread, are ignored.
                    owner.loadThread.cancel();
                }
                catch (Exception e) { }

                // A new write thread gets this response's hash before the UI is filled.
                owner.loadThread = new IndexWriteThread(hash);
                owner.loadThread.start();
                owner.fillIndexData(json.getJSONObject("data").getJSONArray("index"));
            }
            else
            {
                showToast(R.string.text_network_error);
            }
        }
        catch (Exception e)
        {
            showToast(R.string.text_network_error);
        }

        // Reached on every path, success or error.
        owner.app.finishLoading();
    }

    @Override
    public void showToast(int textResource)
    {
        owner.refreshLayout.setRefreshing(false);
        super.showToast(textResource);
    }
}
