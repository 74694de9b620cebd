/*
 * Records, on each press on the list's overlay, the list's scroll offset and the finger's screen
 * Y, zeroes touchDistance, and never consumes the touch.
 */
package net.norlalin.keiko.comment;

import android.view.MotionEvent;
import android.view.View;

class ScrollStartListener implements View.OnTouchListener{
	 final CommentList page;
		
	ScrollStartListener(CommentList page){
		this.page=page;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			page.scrollStartY =page. scrollView.getScrollY();
			page.touchY=event.getRawY();
			page.touchDistance=0;
		}
		return false;
	}

}
