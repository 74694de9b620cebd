/*
 * Click listener for the use or disuse button on one medal row; it sends setMedal with the page's
 * refreshCallback as the reply handler.
 */
package net.norlalin.keiko.page;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class MedalChangeClickListener implements View.OnClickListener
{
    final MyMedalPage medal;
    /**
     * The row's medal object; only its id is read, and only when the tag is not "off".
     */
    final JSONObject item;
    MedalChangeClickListener(MyMedalPage medal,JSONObject item)
    {
        this.medal=medal;
        this.item=item;
    }
    
    @Override
    public void onClick(View view)
    {
        try
        {
            // The "off" tag cancels the worn medal and clears it locally at once. Any other tag
            // sends this item's id instead.
            if(view.getTag().equals("off"))
            {
                medal.apiClient.requestByName("setMedal","{\"id\":\"cancel\"}",medal.refreshCallback);
                medal.app.settings.user.medal=null;
                medal.currentMedalName=null;
            }
            else medal.apiClient.requestByName("setMedal","{\"id\":\""+item.getString("id")+"\"}",medal.refreshCallback);
        }
        catch(JSONException e)
        {
            // On a missing id only the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }
}
