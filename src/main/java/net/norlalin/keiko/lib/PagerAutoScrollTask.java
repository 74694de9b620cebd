/*
 * Timer task that, on each run, sends event id 1 to the pager's page listener when one is set.
 */
package net.norlalin.keiko.lib;

import java.util.TimerTask;

class PagerAutoScrollTask extends TimerTask
{
	final kViewPager pager;
	
	PagerAutoScrollTask (kViewPager viewPager)
	{
		super();
		pager = viewPager;
	}
	
	@Override
	public void run ()
	{
		if (pager.pageListener != null) {
			pager.pageListener.onEventId(1);
		}
	}
}
