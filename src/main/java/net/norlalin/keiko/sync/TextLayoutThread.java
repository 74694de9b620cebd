/*
 * Splits text into pages of at most 30 display lines for a given width and text size, on a
 * background thread. The constructor posts code 1 with the line height. run optionally translates
 * the text, cuts out [attach]...[/attach] image blocks, and wraps each text block with
 * TextPaint.breakText. It then posts code 3 with the pages: each page is a list of strings, and an
 * image page is "[[IMG]]" followed by the comma-separated names.
 */
package net.norlalin.keiko.sync;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.display.ReplacementDictionary;
import net.norlalin.keiko.lib.EventSink;

public class TextLayoutThread extends Thread {
	private String text;
	private ArrayList pages;
	private float lineHeight;
	private float width;
	private TextPaint paint;
	
	public AppController app = AppController.getInstance();
	
	EventSink listener;
	
	public TextLayoutThread(String in_t, float in_s, float in_f, float in_w, EventSink in_l) {
		this.listener = in_l;
		this.text = in_t;
		this.width = in_w;
		this.pages = new ArrayList();
		
		// 设置 TextPaint。
		this.paint = new TextPaint();
		this.paint.setTextSize(in_s);
		
		// 计算行高。
		Paint.FontMetrics fm = this.paint.getFontMetrics();
		// Full font extent, bottom minus top, scaled by in_f: an extent of 40 with factor 1.5
		// gives 60.
		this.lineHeight = fm.bottom - fm.top;
		this.lineHeight = this.lineHeight * in_f;
		this.sendResult(1, this.lineHeight);
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		if(this.app.settings.prefs.translateText) {
			this.text = ReplacementDictionary.translateFor(this.app.activity, this.text, 0);
		}

		ArrayList ol = new ArrayList();
		// Example: "A[attach]x,y[/attach]B" gives the pieces "A", "IMG:x,y" and "B".
		String[] fs = this.text.split("\\[attach\\]");
		String[] st;
		ol.add(fs[0]);
		for(int i=1, t=fs.length; i<t; i++) {
			st = fs[i].split("\\[\\/attach\\]");
			ol.add("IMG:" + st[0].toString());
			if(st.length > 1) {
				ol.add(st[1]);
			}
		}
		
		int size = ol.size();
		String s;
		for(int i=0; i<size; i++) {
			s = (String)ol.get(i);
			
			int w = 0;
			ArrayList buffer = new ArrayList();
			
			if(s.startsWith("IMG:")) {
				buffer.add("[[IMG]]"); // 这是图片的标识。
				String[] arr = s.substring(4).split(",");
				for(String is : arr) {
					buffer.add(is);
				}
				this.pages.add(buffer); // 注意格式。
			} else {
				// split drops trailing empty strings, so trailing blank lines vanish, while inner
				// blank lines become lines holding only the indent.
				String[] segs = s.split("\n");
				int segc = segs.length;
				
				for(int j=0; j<segc; j++) {
					// 添加前两个全角空格。
					segs[j] = "　　" + segs[j];
					while(true) {
						w = this.paint.breakText(segs[j], true, this.width, null);
						// The check runs before each add, so a full page is flushed only when a
						// further line arrives; each text piece also starts a fresh page.
						if(buffer.size() == 30) { // Max: 30 lines per page.
							this.pages.add(buffer);
							buffer = new ArrayList();
						}
						buffer.add(segs[j].substring(0, w));
						segs[j] = segs[j].substring(w);
						if(segs[j].length() <= 0) {
							break;
						}
					}
				}
				
				if(buffer.size() > 0) {
					this.pages.add(buffer);
				}
			}
		}

		this.sendResult(3, this.pages);
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new TextLayoutResultTask(this, what, obj));
	}
}
