/*
 * Forwards event sink notifications to the home page: event id 1 runs its page runnable on the UI
 * thread, and every other id is ignored.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.EventSink;

class EventSinkListener extends EventSink
{
    final HomePageView owner;

    EventSinkListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEventId(int eventId)
    {
        switch (eventId)
        {
            case 1:
                owner.app.activity.runOnUiThread(owner.pageRunnable);
                break;
        }
    }
}
