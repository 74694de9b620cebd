/*
 * Shows the comments under one parent comment in a sliding panel, fetched 20 at a time from the
 * commentGetByParent API and built row by row in code. open() stores which users to badge and
 * which parent to load, requests page 1 and slides the panel in. commentArray holds the latest
 * page, and loadComments turns it into rows in listLayout and avatar descriptors in items, which
 * the LazyImageGrid pager lays out. The loading and reachedEnd flags gate loadNextPage:
 * hideLoadingHint clears loading and showEndHint sets reachedEnd. reload and onDismissed both tear
 * down the pager, caches and rows, and many small listener classes hold this instance to reach its
 * package-private state.
 */
package net.norlalin.keiko.comment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.display.DateFormatter;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageGrid;
import net.norlalin.keiko.lib.Layouter;
import net.norlalin.keiko.lib.Placeholder;
import net.norlalin.keiko.lib.TouchListener;
import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.page.LoginPage;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentList extends BaseDialog{
	
	/**
	 * Footer shown while a further page loads; loadNextPage appends it and hideLoadingHint removes
	 * it.
	 */
	TextView loadingHint;
	/**
	 * Raw screen Y of the last press, set by ScrollStartListener and zeroed on open and reload.
	 */
	float touchY;
	ObjectAnimator showAnimator;
	private ObjectAnimator hideAnimator;
	LinearLayout listLayout;
	kScrollView scrollView;
	RelativeLayout headerLayout;
	ApiClient api;
	JSONObject requestParams;
	/**
	 * Avatar descriptors, one per row and in row order; the pager holds this same list, so it is
	 * cleared and refilled, never replaced.
	 */
	ArrayList items;
	private View overlay;
	/**
	 * Reset to false on every open.
	 */
	boolean loaded=false;
	Map sortOptions;
	protected ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	int maxNickWidth;
	int smallSpacing;
	int mediumSpacing;
	int avatarSize;
	int tinySpacing;
	int hairlineSpacing;
	int iconHeight;

	
	JsonResponseHandler responseHandler=new CommentSubmitCallback(this);
	private LinearLayout contentLayout;

	public CommentList(){
		super(R.layout.comment_list, "dCommentList");
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreated(){
		
		api=new ApiClient();
		imageLoader=ImageLoader.getInstance();
        // With disableFade the plain rounded displayer is used, otherwise CoverFadeListener; both
        // round by 30dp and cache on disk and in memory.
        if(app.settings.config.optBoolean("disableFade")){
    		imageOptions = new DisplayImageOptions.Builder()
    		.cacheOnDisk(true)
    		.cacheInMemory(true)
    		.imageScaleType(ImageScaleType.EXACTLY)
    		.displayer(new RoundedBitmapDisplayer((int) (30 * app.displayMetrics.density)))
    		.build();
        }else{
    		imageOptions = new DisplayImageOptions.Builder()
    		.cacheOnDisk(true)
    		.cacheInMemory(true)
    		.imageScaleType(ImageScaleType.EXACTLY)
    		.displayer(new CoverFadeListener(200,(int)(30 * app.displayMetrics.density)))
    		.build();
        	
        }
		
		// Both response handlers get the activity context and the same disableDecryption call
		// before any request is sent.
		commentCallback.setContext(app.activity);
		commentCallback.disableDecryption();
		responseHandler.setContext(app.activity);
		responseHandler.disableDecryption();

		contentLayout=(LinearLayout) contentView.findViewById(R.id.contentLayout);
		listLayout=(LinearLayout) contentView.findViewById(R.id.listLayout);
		// Keeps the list at least one screen tall even when a page holds only a few rows.
		listLayout.setMinimumHeight(app.displayMetrics.heightPixels);
		scrollView=(kScrollView) contentView.findViewById(R.id.scrollView);
		scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		scrollView.setOverScrollRange(0);
		
		overlay=contentView.findViewById(R.id.overlay);
		// Presses on the overlay record where a drag starts; touches on the scroll view itself go
		// to CommentTouchListener.
		overlay.setOnTouchListener(new ScrollStartListener(this));
		scrollView.setOnTouchListener(new CommentTouchListener(this));
		
		// Tapping the error view retries through RetryClickListener.
		contentView.findViewById(R.id.loadingError).setOnClickListener(new RetryClickListener(this));

		 // Slides the panel from 20% of screen height down to fully open; on a 2000px screen that
		 // is from 400px to 0.
		 showAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY",
				 app.displayMetrics. heightPixels * 0.2f, 0);
		 showAnimator.setDuration(200);
		 // Slides the panel from one full screen height, off screen, up to the 20% position;
		 // open() starts this one after parking the panel at screen height.
		 hideAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY",
				 app.displayMetrics. heightPixels ,app.displayMetrics. heightPixels * 0.2f);
		 hideAnimator.addListener(new ListAnimationListener(this));
		 hideAnimator.setDuration(200);
		 
		 sendButton=(TextView) contentView.findViewById(R.id.sendComment);
		 sendButton.setOnClickListener(new WriteCommentClickListener(this));
		 closeIcon=(ImageView) contentView.findViewById(R.id.closeComment);
		 closeIcon.setOnClickListener(new WriteCommentResetClickListener(this));
		 
		 // Sizes in px from density; at density 2: small 10, medium 30, avatar 60, tiny 20,
		 // hairline 4, icon 22 (22.5 truncated by the int cast).
		 smallSpacing=(int) (5*app.displayMetrics.density);
		 mediumSpacing=(int) (15*app.displayMetrics.density);
		 avatarSize=(int) (30*app.displayMetrics.density);
		 tinySpacing=(int) (10*app.displayMetrics.density);
		 hairlineSpacing=(int) (2*app.displayMetrics.density);
		 iconHeight=(int) (11.25f*app.displayMetrics.density);
		 
	  	 // A tenth of the screen height, e.g. 200px on a 2000px screen.
	  	 peekHeight= app.displayMetrics. heightPixels * 0.1f;
		// Both hint footers share one LayoutParams; each is added to listLayout only after being
		// removed, see loadNextPage and showEndHint.
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		endHint=new TextView(app.activity);
		endHint.setLayoutParams(params);
		endHint.setPadding(0, mediumSpacing, 0, mediumSpacing);
		endHint.setGravity(Gravity.CENTER);
		endHint.setText(app.activity.getResources().getString(R.string.load_all_comments));
		endHint.setTextColor(0xFF9FA0A0);
		endHint.setTextSize(16);
		
		loadingHint=new TextView(app.activity);
		loadingHint.setLayoutParams(params);
		loadingHint.setPadding(0, mediumSpacing, 0, mediumSpacing);
		loadingHint.setGravity(Gravity.CENTER);
		loadingHint.setText(app.activity.getResources().getString(R.string.loading_now));
		loadingHint.setTextColor(0xFF9FA0A0);
		loadingHint.setTextSize(16);
		
		// Keyed by comment id; loadComments fills it and reload and onDismissed clear it.
		userCache=new SparseArray();
		items=new ArrayList();
		// LinkedHashMap keeps insertion order, so iterating yields key 1 (reply) before key 2
		// (copy).
		sortOptions=new LinkedHashMap();
		sortOptions.put(1, app.activity.getString(R.string.reply));
		sortOptions.put(2, app.activity.getString(R.string.copy));

        
        // Screen height minus 150dp; at density 2 on a 2000px screen, 2000 - 300 = 1700px.
        maxListHeight=app.displayMetrics. heightPixels-(int)(150*app.displayMetrics.density);

	       //calculate max comment user text width, it's used for hiding nick if exceed, calculated loosely
        maxNickWidth=(int) ((app.displayMetrics. widthPixels-avatarSize-avatarSize-avatarSize-tinySpacing-tinySpacing-tinySpacing-hairlineSpacing)*0.5f);

        
        	
		
	}
	
	
	public void open(View view,int id,int userId,int replyUserId,int replyId,boolean reply) {
		// The dialog is built only when not already shown; otherwise the existing views are
		// reused.
		if(!shown){
			createDialog(true);
		}

		// Parks the panel one screen height down so hideAnimator, started last, brings it in from
		// off screen.
		contentLayout.setTranslationY(app.displayMetrics.heightPixels);
		loaded=false;
		touchY=0;
		// Reattached on every open because onDismissed sets it to null.
		scrollView.setOverScrollListener(scrollListener);

		titleView.setText("Loading...");
		
		// loadComments badges rows whose author matches selectedUserId or replyUserId;
		// includeParent asks the first request to return the parent comment as well.
		this.selectedUserId=userId;
		this.replyUserId=replyUserId;
    	this.includeParent=reply;
    	this.firstReplyId=replyId;
    	
    	this.parentId=id;
    	// Per-open state reset before the first request goes out.
    	replyCount =0;
    	refreshing=false;
    	requestFirstPage();

		showView(view);

		hideAnimator.start();
		
	}
	
	 /**
	  * Expects each comment to carry id, author (id, nick, avatar, flag), content, date in
	  * seconds, like and liked. Any exception while reading the page stops the remaining rows, but
	  * control still falls through to clearing refreshing, removing the loading hint and, when
	  * currentPage equals totalPages, adding the end hint.
	  */
	 final void loadComments(){
		int i,length=commentArray.length();
		JSONObject replyFrom;
		int id;
		Long diff;
    	// Sampled once so every row of this page ages against the same instant.
    	final  Long currentTime=System.currentTimeMillis();

		try{
			for(i=0;i<length;i++){
				JSONObject comment=commentArray.getJSONObject(i);
				id=comment.getInt("id");
        		JSONObject author=comment.getJSONObject("author");
        		// replyFrom stays null unless the comment has a replyFrom object with a non-null
        		// uid; a non-null value switches the header to the "nick reply nick" form below.
        		replyFrom=null;
        		if(comment.has("replyFrom") 
            			&&!comment.getJSONObject("replyFrom").isNull("uid") ){
            		replyFrom=comment.getJSONObject("replyFrom");
            	}
        	    	
            	
	       		String authorAvatar="https://api.example/v1/image/jump?X-DEVICE=1&path="
	       				+author.getString("avatar")+"&type=avatar&size=min80";

	            //define root layout 
				RelativeLayout root=new RelativeLayout(app.activity);
				root.setPadding(0, mediumSpacing, 0, 0);
				root.setBackgroundResource(R.drawable.selectable_1dp);
				root.setClickable(true);
				root.setOnClickListener(itemClickListener);
	            // The row's view id is the comment id, and the author id and nick travel as tags,
	            // so handlers given only this view can recover them without the JSON.
	            root.setId(id);
	            root.setTag(2131034395,author.getInt("id"));
	            root.setTag(2131034380, author.getString("nick"));

	            

	            //ai icon
	            LinearLayout leftLayout=new LinearLayout(app.activity);
	            leftLayout.setOrientation(LinearLayout.VERTICAL);
	            // Top padding of one avatar size keeps the badges below the avatar area.
	            leftLayout.setPadding(mediumSpacing, avatarSize, 0, 0);
	            leftLayout.setLayoutParams(new RelativeLayout.LayoutParams(avatarSize+mediumSpacing+tinySpacing, LayoutParams.WRAP_CONTENT));


	            // Flags 1, 2 and 11 each add one badge and any other value adds none; the
	            // selected-user and reply-user checks below are independent, so a row can stack up
	            // to three badges.
	            if(author.getInt("flag")==1){
			        ImageView aiIcon=new ImageView(app.activity);
			        LinearLayout.LayoutParams aiIconParams=new LinearLayout.LayoutParams(avatarSize,iconHeight);
			        aiIconParams.setMargins(0, hairlineSpacing, 0, 0);
			        aiIcon.setLayoutParams(aiIconParams);
	            	aiIcon.setImageResource(R.drawable.ic_ai);
			        leftLayout.addView(aiIcon);
	            }else if(author.getInt("flag")==2){
			        ImageView aiIcon=new ImageView(app.activity);
			        LinearLayout.LayoutParams aiIconParams=new LinearLayout.LayoutParams(avatarSize,iconHeight);
			        aiIconParams.setMargins(0, hairlineSpacing, 0, 0);
			        aiIcon.setLayoutParams(aiIconParams);
			        aiIcon.setImageResource(R.drawable.ic_ai_seiyuu);
			        leftLayout.addView(aiIcon);
	            }else if(author.getInt("flag")==11){
			        ImageView aiIcon=new ImageView(app.activity);
			        LinearLayout.LayoutParams aiIconParams=new LinearLayout.LayoutParams(avatarSize,iconHeight);
			        aiIconParams.setMargins(0, hairlineSpacing, 0, 0);
			        aiIcon.setLayoutParams(aiIconParams);
			        aiIcon.setImageResource(R.drawable.ic_ai_minor);
			        leftLayout.addView(aiIcon);
	            }
	            
	            if(author.getInt("id")==selectedUserId){
			        ImageView aiIcon=new ImageView(app.activity);
			        LinearLayout.LayoutParams aiIconParams=new LinearLayout.LayoutParams(avatarSize,iconHeight);
			        aiIconParams.setMargins(0, hairlineSpacing, 0, 0);
			        aiIcon.setLayoutParams(aiIconParams);
			        aiIcon.setImageResource(R.drawable.ic_ai_comment_selected);
			        leftLayout.addView(aiIcon);
	            }
	            if(author.getInt("id")==replyUserId){
			        ImageView aiIcon=new ImageView(app.activity);
			        LinearLayout.LayoutParams aiIconParams=new LinearLayout.LayoutParams(avatarSize,iconHeight);
			        aiIconParams.setMargins(0, hairlineSpacing, 0, 0);
			        aiIcon.setLayoutParams(aiIconParams);
			        aiIcon.setImageResource(R.drawable.ic_ai_reply_user);
			        leftLayout.addView(aiIcon);
	            }
	            
	            
	            root.addView(leftLayout);

				//handle name and content
				LinearLayout rightLayout=new LinearLayout(app.activity);
				rightLayout.setOrientation(LinearLayout.VERTICAL);
	            RelativeLayout.LayoutParams rightLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            rightLayoutParams.setMargins(avatarSize+tinySpacing+mediumSpacing, 0, mediumSpacing, 0);
	            rightLayout.setLayoutParams(rightLayoutParams);

	            //user info
				TextView name = new TextView(app.activity);
	            name.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	            name.getPaint().setFakeBoldText(true);
				// The signed-in user's own nick gets the master colour.
				if(author.getInt("id")==app.settings.user.uid){
		            name.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_nick_master));
				}else{
		            name.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_nick_user));
				}
	            name.setTextSize(13);
	            name.setIncludeFontPadding(false);
				name.setText(author.getString("nick"));
	            // The view id carries the author id for userClickListener.
	            name.setId(author.getInt("id"));
	            name.setOnClickListener(userClickListener);
				// Without replyFrom the nick stands alone; otherwise it goes into a horizontal row
				// with the reply label and the target nick.
				if(replyFrom==null){
	    			rightLayout.addView(name);
				}else{
	    			LinearLayout replyDetailLayout=new LinearLayout(app.activity);
	    			replyDetailLayout.setOrientation(LinearLayout.HORIZONTAL);
	    			replyDetailLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	            	
		            // Both nicks are capped at maxNickWidth and ellipsized to one line so the pair
		            // and the label fit across the row.
		            name.setMaxWidth(maxNickWidth);
		            name.setEllipsize(TextUtils.TruncateAt.END);
		            name.setSingleLine();
		            name.setMaxLines(1);
	    			replyDetailLayout.addView(name);
		            
	    			TextView reply = new TextView(app.activity);
	    			reply.setLayoutParams(new LinearLayout.LayoutParams(avatarSize+smallSpacing, LayoutParams.WRAP_CONTENT));
	                reply.setGravity(Gravity.CENTER);
	        		reply.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_text_reply));
	        		reply.setTextSize(13);
	        		reply.setIncludeFontPadding(false);
	        		reply.setText(app.activity.getString(R.string.reply));
	        		replyDetailLayout.addView(reply);
	        		
	    			TextView nameTo = new TextView(app.activity);
	    			nameTo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    			nameTo.getPaint().setFakeBoldText(true);
	                
	                if(replyFrom.getInt("uid")==app.settings.user.uid){
	                	nameTo.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_nick_master));
	    			}else{
	                	nameTo.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_nick_user));
	    			}
                
	                nameTo.setMaxWidth(maxNickWidth);
	                nameTo.setEllipsize(TextUtils.TruncateAt.END);
	                nameTo.setSingleLine();
	                nameTo.setMaxLines(1);
	            	nameTo.setTextSize(13);
	            	nameTo.setIncludeFontPadding(false);
		        	nameTo.setText(replyFrom.getString("nick"));
		        	nameTo.setId(replyFrom.getInt("uid"));
		            nameTo.setOnClickListener(userClickListener);
	        		replyDetailLayout.addView(nameTo);
	        		rightLayout.addView(replyDetailLayout);

				}
					
 
				//rich text
            	kRichText textView=new kRichText(app.activity);
                RelativeLayout.LayoutParams textViewParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(0, tinySpacing-hairlineSpacing-hairlineSpacing,0, 0);
                textView.setLayoutParams(textViewParams);
                // Text size is passed in px (13 times density) together with the density itself.
                textView.setContent(comment.getString("content"),ContextCompat.getColor(app.activity, R.color.text_info),13*app.displayMetrics.density,app.displayMetrics.density);
                rightLayout.addView(textView);
                
                //bottom info
                LinearLayout bottomLayout=new LinearLayout(app.activity);
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams bottomLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tinySpacing+tinySpacing);
                // The parent comment gets double the bottom margin here and a tinySpacing-tall
                // divider below instead of 1dp, setting it apart from its replies.
                if(id==parentId){
                	bottomLayoutParams.setMargins(0, smallSpacing, 0,tinySpacing+tinySpacing);
                }else{
                	bottomLayoutParams.setMargins(0, smallSpacing, 0,tinySpacing);       
                }
                bottomLayout.setLayoutParams(bottomLayoutParams);

				TextView time = new TextView(app.activity);
	            LinearLayout.LayoutParams timeParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tinySpacing+tinySpacing);
	            timeParams.weight=1;
	            time.setGravity(Gravity.CENTER_VERTICAL);
	            time.setLayoutParams(timeParams);
				time.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_text_date));
				time.setTextSize(12);
	            time.setIncludeFontPadding(false);
				// date is in seconds, so it is scaled to ms before subtracting.
				diff=currentTime-comment.getLong("date") * 1000L;
				// Older than 7 days (604,800,000 ms, which still fits in an int) shows the full
				// date. Otherwise the largest nonzero of hours (days counted in), minutes and
				// seconds is shown with its suffix. splitDuration gives {y, d, h, m, s}.
				if(diff>1000*60*60*24*7){
					time.setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm:ss",comment.getLong("date")* 1000L));
				}else{
					int[] timeDiff=app.webNavigator.splitDuration(diff/1000.0f);
					if(timeDiff[1]!=0||timeDiff[2]!=0){
		     			// The two ints are added before the string is appended; e.g. 90,000,000 ms
		     			// is 25 h, split as d=1, h=1, shown as "25" plus the hours suffix.
		     			time.setText(timeDiff[1]*24+timeDiff[2]+app.activity.getString(R.string.before_hours));
						
					}else if(timeDiff[3]!=0){
		     			 // E.g. 150 s splits as m=2, s=30 and shows "2" plus the minutes suffix.
		     			 time.setText(timeDiff[3]+app.activity.getString(R.string.before_minutes));
					}else if(timeDiff[4]!=0){
		      			time.setText(timeDiff[4]+app.activity.getString(R.string.before_seconds));
					}else{
		     			 time.setText(app.activity.getString(R.string.justnow));
					}
				}
                bottomLayout.addView(time);
                
			    TextView numLike = new TextView(app.activity);
			    numLike.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tinySpacing+tinySpacing));
			    numLike.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			    numLike.setTextSize(12);
	        	// The like count is shown as the server sends it.
	        	numLike.setText(comment.getString("like"));
	        	numLike.setPadding(0, 0, 0, 0);
	        	numLike.setCompoundDrawablePadding(smallSpacing);
	            numLike.setOnClickListener(likeClickListener);

				// Only liked rows get the tag "1"; the tag, icon and colour carry the liked state
				// on the view, and its id is the comment id.
				if(comment.getBoolean("liked")==false){
					numLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_like,0, 0, 0);
					numLike.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_text_like));
				}else{
					numLike.setTag("1");
		        	numLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_item_favorite,0, 0, 0);
		        	numLike.setTextColor(ContextCompat.getColor(app.activity, R.color.comment_text_liked));
				}
				numLike.setId(id);
	            
    			bottomLayout.addView(numLike);

	            rightLayout.addView(bottomLayout);
	            root.addView(rightLayout);

                //add more action icon
                ImageView moreIcon=new ImageView(app.activity);
            	// Overflow icon pinned to the row's top right, opening the per-comment menu via
            	// moreClickListener.
            	RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(mediumSpacing+tinySpacing+tinySpacing+hairlineSpacing, mediumSpacing+tinySpacing);
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
            	moreIcon.setPadding(0, 0,  tinySpacing+hairlineSpacing, 0);
            	moreIcon.setLayoutParams(layoutParams);
            	moreIcon.setImageResource(R.drawable.ic_reader_more);
            	moreIcon.setClickable(true);
            	moreIcon.setOnClickListener(moreClickListener);
                root.addView(moreIcon);
                
                //divider
                View divider=new View(app.activity);
                RelativeLayout.LayoutParams dividerParams;
                if(id==parentId){
                	dividerParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,tinySpacing);
                }else{
                	dividerParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (app.displayMetrics.density));
                }
                dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.ALIGN_PARENT_BOTTOM);
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundResource(R.color.comment_divider);
                root.addView(divider);
                


                // Avatar descriptor for this row, tied to the comment id through parent; the
                // default avatar drawable shows until the image loads.
                DisplayOptions options=new DisplayOptions(mediumSpacing,0,avatarSize,avatarSize,authorAvatar,id);
                options.parent=id;
                options.cacheInMemory=true;
                options.stubImageRes=R.drawable.ic_ai_avatar_default;
                
    			 // Maps comment id to the author id and avatar URL for later lookups.
    			 userCache.put(id,new Pair(author.getInt("id"),authorAvatar));
                items.add(options);
     			
                 // The row is added right after its descriptor, so rows and items stay in the same
                 // order.
                 listLayout.addView(root);

			}
			// The pager is created once per open and keeps a reference to items. Later pages just
			// append to items and lay the pager out again.
			if(pager==null){
				pager=new LazyImageGrid(items,listLayout,scrollView,15,imageOptions);
				pager.setScrollListener(pagerCallback);
				pager.setClickListener(loadListener);
			}		
			pager.refreshChildCount();
			pager.scheduleInitialLayout();
				
		}catch(Exception e){}
		
		// Reached after every page, whether or not parsing finished; hideLoadingHint also clears
		// loading.
		refreshing=false;
		hideLoadingHint();
		// The last page adds the end hint, which also sets reachedEnd.
		if(currentPage==totalPages){
			showEndHint();
		}
	
	}

	/**
	 * When set, the first-page request asks for the parent comment too.
	 */
	private boolean includeParent=false;
 	/**
 	 * The page most recently received, read by loadComments.
 	 */
 	JSONArray commentArray;
  	/**
  	 * currentPage and totalPages are both set to 1 by every first-page request.
  	 */
  	int currentPage,replyCount=0,totalPages;
  	/**
  	 * True from sending a request until hideLoadingHint; blocks loadNextPage.
  	 */
  	boolean loading=false;
  	/**
  	 * Set by showEndHint and cleared by requestFirstPage; blocks loadNextPage.
  	 */
  	boolean reachedEnd=false;
  	boolean refreshing=false;

	/**
	 * Resets paging to page 1 of 1, clears reachedEnd and sets loading so loadNextPage stays idle,
	 * then asks for 20 comments under parentId. A failure while building the params shows
	 * error_invalid_value instead of sending.
	 */
	private void requestFirstPage(){
		loading=true;
    	reachedEnd=false;
    	currentPage =1;
    	totalPages=1;
        try {
        	requestParams = new JSONObject();
            requestParams.put("page",currentPage);
            requestParams.put("pageSize",20);
            requestParams.put("id",parentId);
            // currentPage was just set to 1, so include_parent follows includeParent alone.
            if(currentPage ==1 && includeParent){
            	requestParams.put("include_parent",1);
            }
            api.requestByName("commentGetByParent",requestParams.toString(), commentCallback);
        } catch (Exception e) {
            commentCallback.showToast(R.id.error_invalid_value);//throw toast error if something wrong on app side
        }
	}
	 /**
	  * Returns at once while loading or after the end; otherwise marks loading, moves the loading
	  * hint to the bottom and asks for the page after currentPage.
	  */
	 final void loadNextPage(){
		if( loading||reachedEnd){
			return;
		}
		loading=true;
		try{
		// Removing first keeps the hint last and avoids adding a view that already has a parent,
		// which Android rejects.
		listLayout.removeView(loadingHint);
		}catch(Exception e){}

		listLayout.addView(loadingHint);
        try {
        	requestParams = new JSONObject();
            // E.g. currentPage 3 asks for page 4; currentPage 0 asks for page 1.
            requestParams.put("page",Math.max(1, currentPage+1));
            requestParams.put("pageSize",20);
            requestParams.put("id",parentId);
            // The parent is included only when currentPage is 0, that is, when this request is for
            // page 1.
            if(currentPage ==0 && includeParent){
            	requestParams.put("include_parent",1);
            }
            api.requestByName("commentGetByParent",requestParams.toString(), commentCallback);
        } catch (Exception e) {
            commentCallback.showToast(R.id.error_invalid_value);//throw toast error if something wrong on app side
        }
	}
	
	/**
	 * Called after every page so loadNextPage can fire again.
	 */
	final void hideLoadingHint(){
		try{
		listLayout.removeView(loadingHint);
		}catch(Exception e){}
		loading=false;
	}

	private TextView endHint,sendButton;
	private ImageView closeIcon;
	/**
	 * Sets reachedEnd, which keeps loadNextPage idle until requestFirstPage clears it;
	 * remove-then-add leaves a single end hint at the bottom.
	 */
	final void showEndHint(){
		reachedEnd=true;
		try{
		listLayout.removeView(endHint);
		}catch(Exception e){}

		listLayout.addView(endHint);
	}


	/**
	 * Clears the rows and asks for page 1 again: retry after an error, pull-down at the top, or
	 * the parent comment deleted.
	 */
	final void reload(){
		// The pager is reset, detached and dropped before items is cleared, so the next
		// loadComments builds a fresh one over the emptied list.
		if(pager!=null){
			pager.reset();
			pager.detach();
			pager=null;
		}
		userCache.clear();
		items.clear();
		listLayout.removeAllViews();
		touchY=0;
		// Puts the scroll listener back and restarts from page 1 with the current parentId.
		scrollView.setOverScrollListener(scrollListener);
		requestFirstPage();
	}

	String draftContent,draftImage;
	/**
	 * Null until the first page is laid out and again after reload or dismissal.
	 */
	LazyImageGrid pager=null;


	/**
	 * Attached in open and reload and removed in onDismissed.
	 */
	private Layouter scrollListener =new ScrollDeltaListener(this);
 	/**
 	 * Set by ScrollStartListener on each press; touchDistance restarts at 0 then.
 	 */
 	int scrollStartY =0,touchDistance=0;
 	int maxListHeight;
 	float peekHeight;

	SparseArray userCache;

	DefaultHandler touchListener=new CommentSubmitter(this);
	DefaultHandler overScrollListener=new CommentSubmitter(this);

	
 	int selectedUserId=0;
 	int replyUserId=0;
 	int firstReplyId=0;
	int parentId;
	
	int offsetY=0,offsetZ=0,pendingCount=0;

	DefaultHandler refreshListener=new CommentDeleteDialogCallback(this);
 	
 	DefaultHandler scrollChangeListener=new ReportDialogCallback(this);

	
	View.OnClickListener likeClickListener=new LikeClickListener(this);
		
 	JsonResponseHandler replyCallback=new EmptyCallback(this);


    private JsonResponseHandler commentCallback=new CommentListCallback(this);
    
    
		Runnable scrollRunnable=new ReloadTask(this);
		

	/**
	 * Hides the list, sends the user to the login page and clears the callback that would show the
	 * list again.
	 */
	final void requestLogin() {
		
		app.getTopPage().clearCallback();
		dialog.hide();
		// The pager is reset so no images stay on screen while the login page is shown.
		pager.reset();
		Toast.makeText(app.activity, app.activity.getString(R.string.refresh_to_show_comment), Toast.LENGTH_SHORT).show();

		 // The login page is configured only when navigation succeeds, since only then is
		 // currentPage a LoginPage.
		 if(app.navigateTo(LoginPage.class)){
			 ((LoginPage) app.currentPage).showPhoneLoginMode(false);
		  }	
		
	}

	private View.OnClickListener userClickListener=new ReplyButtonClickListener(this);

	Placeholder eventListener=new ShowInputCallback(this);
	private Callback loadListener=new ReplyMenuCallback(this);

	private BoundsListener pagerCallback=new CommentScrollListener(this);

	View.OnClickListener itemClickListener=new CommentClickListener(this);
 	View.OnClickListener moreClickListener=new CommentMenuClickListener(this);


	ItemSelectCallback callbackAdapter=new CommentMenuActionCallback(this);
 	
	/**
	 * Tears down what reload tears down, then also scrolls to the top, detaches both scroll view
	 * listeners and cancels pending requests before the base class finishes.
	 */
	@Override
 	public void onDismissed(){

		if(pager!=null){
			pager.reset();
			pager.detach();
			pager=null;
		}
		userCache.clear();
		items.clear();
		listLayout.removeAllViews();
		scrollView.scrollTo(0,0);
		scrollView.setOverScrollListener((Layouter)null);
		scrollView.setTouchListener((TouchListener)null);
		
       try {
		  // Any exception from cancelling is ignored so super.onDismissed always runs.
		  api.cancelAllRequests(true);
	} catch (Exception e) {
		
	}
	super.onDismissed();
}	

}
