/*
 * Copies whatever page.debugInfoView shows at that moment to the clipboard, even a progress line
 * if the report is unfinished, and confirms with a short toast.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

class DebugInfoCopyListener implements View.OnClickListener {
	
	final DebugInfoPage page;
	
	DebugInfoCopyListener(DebugInfoPage p) {
		
		page = p;
	}
	
	
	@Override
	public void onClick(View v) {
		
		page.app.clipboardManager.setText(page.debugInfoView.getText().toString());
		Toast.makeText(page.app.activity, page.app.activity.getString(R.string.debuginfo_copy), Toast.LENGTH_SHORT).show();
		
	}
	
}
