/*
 * Handles the paged medal response. On code 0 it collects the objects under the keys "1", "2" and
 * so on in data, builds them with buildMedalPage(…, true), and replaces medals with the resulting
 * pageViews. It then notifies the adapter on the UI thread and stops the refresh spinner. Errors
 * end in a toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class MedalPagesCallback extends JsonResponseHandler
{
    final MyMedalPage medal;
    MedalPagesCallback(MyMedalPage medal)
    {
        this.medal=medal;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        super.onResponse(response);
        try
        {
            if(response.getInt("code")==0)
            {
                JSONArray array=new JSONArray();
                response=response.getJSONObject("data");
                // Stops at the first missing key: with keys 1, 2 and 4 only two entries are read,
                // and with no key "1" the array stays empty.
                for(int i=1; response.has(""+i); i++) array.put(response.getJSONObject(i+""));
                medal.buildMedalPage(array,true);

                medal.medals.clear();
                medal.medals.addAll(medal.pageViews);
                medal.app.activity.runOnUiThread(new AdapterNotifier(this));
                medal.refreshLayout.setRefreshing(false);
            }
            else if(response.has("msg")) Toast.makeText(medal.app.activity,response.getString("msg"),Toast.LENGTH_SHORT).show();
            else showToast(2131034373);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int resId)
    {
        super.showToast(resId);
    }
}
