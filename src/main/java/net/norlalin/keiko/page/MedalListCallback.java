/*
 * Handles the medal list response. It first stops the refresh spinner, and on code 0 it clears
 * pageViews and rebuilds them from data.items through buildMedalPage with false. Other codes and
 * parse errors end in a toast. After any outcome it sends an allMedals request handled by
 * medal.errorCallback.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class MedalListCallback extends JsonResponseHandler
{
    final MyMedalPage medal;
    MedalListCallback(MyMedalPage medal)
    {
        this.medal=medal;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try
        {
            medal.refreshLayout.setRefreshing(false);
            if(response.getInt("code")==0)
            {
                medal.pageViews.clear();
                JSONArray array=response.getJSONObject("data").getJSONArray("items");
                medal.buildMedalPage(array,false);
            }
            else if(response.has("msg")) Toast.makeText(medal.app.activity,response.getString("msg"),Toast.LENGTH_SHORT).show();
            else showToast(2131034373);
        }
        catch(Exception e)
        {
            showToast(2131034373);
        }
        // Placed after the try/catch, so this follow-up request is sent even when the response
        // above failed.
        medal.apiClient.requestByName("allMedals","{}",medal.errorCallback);
    }

    @Override
    public void showToast(int resId)
    {
        super.showToast(resId);
    }
}
