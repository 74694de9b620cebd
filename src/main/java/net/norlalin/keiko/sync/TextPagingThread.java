/*
 * Paginates text to fit a page of given width and height on a background thread, and can find the
 * page for a saved reading position. The constructor works out linesPerPage and posts code 1 with
 * an adjusted line height. run splits out [attach] image blocks, wraps text with breakText into
 * pages of linesPerPage lines, and counts every line. It then posts 11 with the target page when
 * progress is above 0, 10 with the line total, and 3 with the pages, in that order.
 */
package net.norlalin.keiko.sync;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.display.ReplacementDictionary;
import net.norlalin.keiko.lib.EventSink;

public class TextPagingThread extends Thread {
	private String text;
	private ArrayList pages;
	private float lineHeight;
	private float width;
	private float height;
	private TextPaint paint;
	
	/**
	 * A fraction of the total line count; the default -1, and 0, skip the page jump. Call
	 * setProgress before start so that run reads it.
	 */
	private double progress = -1;
	
	public AppController app = AppController.getInstance();
	
	EventSink listener;
	
	private int linesPerPage;
	
	public TextPagingThread(String in_t, float in_s, float in_f, float in_w, float in_h, EventSink in_l) {
		this.listener = in_l;
		this.text = in_t;
		this.width = in_w;
		this.height = in_h;
		this.pages = new ArrayList();
		
		// 设置 TextPaint。
		this.paint = new TextPaint();
		this.paint.setTextSize(in_s);
		
		// 计算行高。
		Paint.FontMetrics fm = this.paint.getFontMetrics();
		this.lineHeight = fm.bottom - fm.top;
		this.lineHeight = this.lineHeight * in_f;
		// 注意：此处重新计算行高，使各行均匀填满页面高度。
		this.linesPerPage = (int)Math.floor(this.height / this.lineHeight);
		// The leftover height is spread over the lines: height 1000 and line height 48 give 20
		// lines covering 960, so each line grows by 40/20 to 50.
		this.lineHeight = this.lineHeight + (this.height - this.linesPerPage * this.lineHeight) / this.linesPerPage;
		this.sendResult(1, this.lineHeight);
	}
	
	public void setProgress(double p) {
		this.progress = p;
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		int lineSum = 0;
		
		if(this.app.settings.prefs.translateText) {
			this.text = ReplacementDictionary.translateFor(this.app.activity, this.text, 0);
		}

		ArrayList ol = new ArrayList();
		String[] fs = this.text.split("\\[attach\\]");
		String[] st;
		// A leading block that is empty once newlines are removed and it is trimmed, as when the
		// text starts with [attach], adds no page.
		if(!fs[0].replaceAll("\n", "").trim().equals("")) {
			ol.add(fs[0]);
		}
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
				// Image pages count toward lineSum too: the marker and each name add one, so
				// "IMG:x,y" adds 3.
				lineSum++;
				String[] arr = s.substring(4).split(",");
				for(String is : arr) {
					buffer.add(is);
					lineSum++;
				}
				this.pages.add(buffer); // 注意格式。
			} else {
				String[] segs = s.split("\n");
				int segc = segs.length;
				
				for(int j=0; j<segc; j++) {
					// 添加前两个全角空格。
					segs[j] = "　　" + segs[j];
					while(true) {
						w = this.paint.breakText(segs[j], true, this.width, null);
						if(buffer.size() == this.linesPerPage) { // Max: lines per page.
							this.pages.add(buffer);
							buffer = new ArrayList();
						}
						buffer.add(segs[j].substring(0, w));
						lineSum++;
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
		
		if(this.progress > 0) {
			// 计算页码跳转。
			int to = (int)Math.ceil(this.progress * lineSum);
			int temp = 0, length = this.pages.size();
			
			for(int i=0; i<length; i++) {
				ArrayList sink = (ArrayList)this.pages.get(i);
				temp += sink.size();
				if(temp >= to) {
					// 确定目标页码。
					this.sendResult(11, i);
					break;
				}
			}
		}

		this.sendResult(10, lineSum);
		this.sendResult(3, this.pages);
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new TextPagingResultTask(this, what, obj));
	}
}
