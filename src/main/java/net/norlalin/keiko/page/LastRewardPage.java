/*
 * Shows a scrollable list of recently rewarded books. reload sends a lastRewardBooks request, and
 * its JSON reply reaches RewardBooksCallback, which stores the items in rewardItems. If the page
 * is visible, the callback calls populateBooks at once; otherwise it sets pendingReload so that
 * trackPageStart posts a RewardReloadTask later. populateBooks inflates one card per reward and
 * queues a cover and an avatar DisplayOptions per card into cardItems, which a LazyImageList then
 * loads against the scroll view. The lifecycle hooks recycle, clear or update that list, and the
 * refresh spinner is turned on in onPushing and off once cards are built or an error toast is
 * shown.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.MaxWidthLayoutListener;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.display.ReplacementDictionary;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastRewardPage extends Page {
	private ApiClient requester;
	private LinearLayout itemContainer;
	private RelativeLayout rootLayout;
	private kScrollView scrollView;
	SwipeRefreshLayout refreshLayout;
	/**
	 * Null until populateBooks builds it; each populate drops and rebuilds it, and every lifecycle
	 * hook checks it for null first.
	 */
	private LazyImageList listLayout=null;
	private int itemWidth;
	private int itemHeight;
	private int gap;
	private int unitSpacing;
	private int contentHeight;
	private int cornerRadius;
	private int padding;
	/**
	 * Prints at most one decimal and no trailing zero; used only by formatCount.
	 */
	private DecimalFormat countFormat=new DecimalFormat("#.#");
	private DisplayImageOptions coverOptions;
	private DisplayImageOptions smallCoverOptions;
	private DisplayImageOptions roundCoverOptions;
	private DisplayImageOptions roundSmallOptions;
	/**
	 * Holds two DisplayOptions per card, cover then avatar, in card order; it is cleared at the
	 * start of each populate.
	 */
	private ArrayList cardItems;
	/**
	 * Set when a reply arrives while visibleState is not 1, so trackPageStart knows to build the
	 * cards on the next start.
	 */
	boolean pendingReload=false;
	/**
	 * Items from the last successful reply; each entry must hold book and user objects plus unit
	 * and value, or populateBooks stops at it.
	 */
	JSONArray rewardItems;
	
	@Override
	protected void initBackButton() {
		initPage(R.layout.page_reward,"pReward");
		requester=new ApiClient();
		// The shared response handler gets the activity as context for its toasts, and decryption
		// is turned off for these replies.
		this.callback3.setContext(app.activity);
		this.callback3.disableDecryption();
		// Rounded displayers with 20dp corners for small images and 4dp for covers, converted to
		// pixels by the screen density.
		roundSmallOptions=new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(app.displayMetrics.density*20))).build();
        roundCoverOptions=new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(app.displayMetrics.density*4))).build();
        // With animation disabled, the plain rounded options are reused; otherwise
        // CoverFadeListener displayers with the same radii are used.
        if(app.settings.prefs.disableAnimation){
        	coverOptions=roundCoverOptions;
        	smallCoverOptions=roundSmallOptions;
        }else{
        	coverOptions=new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new CoverFadeListener(200,(int)(app.displayMetrics.density*4))).build();
    		smallCoverOptions=new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new CoverFadeListener(200,(int)(app.displayMetrics.density*20))).build();
        }
		super.initBackButton();
		itemContainer=(LinearLayout)root.findViewById(R.id.c_reward_container);
		rootLayout=(RelativeLayout)root.findViewById(R.id.c_root);
		scrollView=(kScrollView)root.findViewById(R.id.sv_reward);
		refreshLayout=(SwipeRefreshLayout)root.findViewById(R.id.sr_refresh);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity,R.color.theme_color));
		refreshLayout.setOnRefreshListener(new RewardRefreshListener(this));
		gap=(int)(12*app.displayMetrics.density);
		unitSpacing=(int)(5*app.displayMetrics.density);
		cornerRadius=(int)(4*app.displayMetrics.density);
		padding=(int)(15*app.displayMetrics.density);
		// Card size comes from screen width: at 1080px and density 3, 1080-45-63-72 = 900, a third
		// is 300, and 80% gives itemWidth 240 and itemHeight 360, a 2:3 cover.
		itemWidth=app.displayMetrics.widthPixels-padding-(int)(21*app.displayMetrics.density)-(int)(24*app.displayMetrics.density);
		itemWidth=(int)(itemWidth/3f);
		itemWidth=(int)(itemWidth*0.8f);
		itemHeight=(int)(itemWidth*1.5f);
		// With the same metrics, 45+45+240+36+6*15 = 456; this value is passed to every card's
		// MaxWidthLayoutListener.
		contentHeight=padding+padding+itemWidth+gap+unitSpacing*6;
		cardItems=new ArrayList();
	}
	
	/**
	 * Requests lastRewardBooks with a body such as {"fields":["id",...,"cat"],"pageSize":30}.
	 * callback3 handles the reply, and only an exception thrown while building or sending the
	 * request shows the toast here.
	 */
	public void reload(){
		try{
			JSONObject json=new JSONObject();
			JSONArray f=new JSONArray();
			f.put("id");
			f.put("name");
			f.put("cover");
			f.put("author");
			f.put("words");
			f.put("fav");
			f.put("cat");
			json.put("fields",f);
			json.put("pageSize",30);
			requester.requestByName("lastRewardBooks",json.toString(),this.callback3);
		}catch(Exception e){
			this.callback3.showToast(R.id.network_error);
		}
	}
	
	/**
	 * Rebuilds the whole list from rewardItems and touches views, so it runs on the UI thread; the
	 * deferred path reaches it through root.post.
	 */
	final void populateBooks(){
		// Old state goes first: the previous LazyImageList is recycled and dropped and all card
		// views are removed, so repeated reloads do not stack cards.
		cardItems.clear();
		if(listLayout!=null){
			listLayout.recycle();
			listLayout.clear();
			listLayout=null;
		}
		itemContainer.removeAllViews();
		try{
			int len=rewardItems.length();
			JSONObject reward,book,user;
			LinearLayout card;
			TextView tv;
			ImageView img;
			int i,topmargin;
			String str,p,categories;
			JSONArray cat;
			Integer personId;
			for(i=0;i<len;++i){
				reward=rewardItems.getJSONObject(i);
				book=reward.getJSONObject("book");
				user=reward.getJSONObject("user");
				// Each card sits one stride of itemHeight+gap below the previous one; with the
				// example metrics, card 2 starts at 36+2*396 = 828.
				topmargin=gap+i*(itemHeight+gap);
				//书籍卡片
				card=(LinearLayout)app.layoutInflater.inflate(R.layout.content_reward,itemContainer,false);
				LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)card.getLayoutParams();
				lp.height=itemHeight;
				card.setLayoutParams(lp);
				card.setOnClickListener(this.bookClickListener);
				// The cover URL is stored as a card tag for the detail page and also given to the
				// cover DisplayOptions below.
				p="https://img.example/v1/image/jump?X-DEVICE=1&path="+book.getString("cover")+"&type=book&size=min250";
				// The card's view id is the book id, which RewardBookClickListener reads back with
				// getId along with these tags.
				card.setId(book.getInt("id"));
				card.setTag(R.id.c_book_author_name,book.getString("author"));
				card.setTag(R.id.c_book_cover_url,p);
				card.setTag(R.id.c_book_id,"");
				card.setTag(R.id.c_book_title,book.getString("name"));
				// Gives the card's first child the cover size plus a right gap, matching the cover
				// DisplayOptions size.
				lp=new LinearLayout.LayoutParams(itemWidth,itemHeight);
				lp.setMargins(0,0,gap,0);
				card.getChildAt(0).setLayoutParams(lp);
				//标题、昵称
				tv=(TextView)card.findViewById(R.id.tv_book_title);
				tv.setText(book.getString("name"));
				tv=(TextView)card.findViewById(R.id.c_book_nick);
				// With translateText on, the nickname passes through ReplacementDictionary before
				// it is shown.
				if(app.settings.prefs.translateText)tv.setText(ReplacementDictionary.translateFor(app.activity,user.getString("nick"),0));
				else tv.setText(user.getString("nick"));
				//收藏
				tv=(TextView)card.findViewById(R.id.c_book_words);
				tv.setText(book.getString("fav")+" "+app.activity.getString(R.string.fav));
				//分类
				cat=book.getJSONArray("cat");
				// Joins up to three category names with " / " and no separator after the last: ids
				// [4,7,9,2] give the names for 4, 7 and 9, and an empty array leaves the tags
				// blank.
				int min=Math.min(3,cat.length());
				categories="";
				for(int j=0;j<min;++j){
					if(j+1==min)categories+=app.settings.categories.names.get(cat.getInt(j));
					else categories+=app.settings.categories.names.get(cat.getInt(j))+" / ";
				}
				tv=(TextView)card.findViewById(R.id.c_book_tags);
				tv.setText(categories);
				//礼品
				img=(ImageView)card.findViewById(R.id.c_reward_pic);
				// Unit 1 shows as points; any other unit shows as coupons.
				if(reward.getInt("unit")==1){
					str=app.activity.getString(R.string.point);
					img.setImageResource(R.drawable.pic_point);
				}else{
					str=app.activity.getString(R.string.coupon2);
					img.setImageResource(R.drawable.pic_coupon);
				}
				str+=" x"+formatCount(reward.getInt("value"));
				tv=(TextView)card.findViewById(R.id.c_reward_diamond);
				tv.setText(str);
				// tv is switched back to the nickname view, which MaxWidthLayoutListener receives
				// with the card, screen width, contentHeight and avatar size on the text wrapper's
				// layout passes.
				tv=(TextView)card.findViewById(R.id.c_book_nick);
				View text_wrapper=card.findViewById(R.id.l_content);
    			ViewTreeObserver vto=text_wrapper.getViewTreeObserver();
    			vto.addOnGlobalLayoutListener(new MaxWidthLayoutListener(text_wrapper,card,tv,app.displayMetrics.widthPixels,contentHeight,unitSpacing*4));
    			//设置个人信息点击事件
    			personId=user.getInt("id");
    			View avatarWrapper=card.findViewById(R.id.c_user_profile);
    			avatarWrapper.setTag(R.id.c_user_id,personId);
    			// The user click listener passes this avatar URL on to the profile page.
    			avatarWrapper.setTag(R.id.c_book_cover_url,"https://img.example/v1/image/jump?X-DEVICE=1&path="+user.getString("avatar")+"&type=avatar&size=min80");
    			avatarWrapper.setOnClickListener(this.userClickListener);
    			//设置LazyImageList
    			DisplayOptions cover=new DisplayOptions(0,topmargin,itemWidth,itemHeight,p,0);
    			cover.stubImageRes=R.drawable.cover_default;
    			cover.aspectRatio=cornerRadius;
    			cover.setCacheInMemory(false);
    			cover.setConsiderExif(false);
    			this.cardItems.add(cover);
    			//头像
    			p="https://img.example/v1/image/jump?X-DEVICE=1&path="+user.getString("avatar")+"&type=avatar&size=min80";
    			// The avatar is a square of 4 unitSpacing (60px in the example), placed after the
    			// cover at itemWidth+gap and ending at the card's bottom: 828+360-60 = 1128 for
    			// card 2.
    			DisplayOptions avatar=new DisplayOptions(itemWidth+gap,topmargin+itemHeight-unitSpacing*4,unitSpacing*4,unitSpacing*4,p,0);
    			avatar.stubImageRes=R.drawable.avatar_default;
    			avatar.loadingDrawable=this.smallCoverOptions;
    			avatar.failDrawable=this.roundSmallOptions;
    			avatar.setCacheInMemory(false);
    			avatar.setConsiderExif(false);
    			this.cardItems.add(avatar);
    			itemContainer.addView(card);
			}
			//设置LazyImageList
			if(listLayout==null){
				// Built only when the loop finishes; a reward missing a field ends the loop
				// through the exception, keeping the cards added so far without a list, while the
				// spinner below still stops.
				listLayout=new LazyImageList(cardItems,rootLayout,scrollView,itemHeight+gap,2,(int)(app.displayMetrics.heightPixels-55*app.displayMetrics.density),coverOptions,roundCoverOptions);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		refreshLayout.setRefreshing(false);
	}
	
	/**
	 * Counts under 10000 print as they are; larger ones are divided by 10000 and shown with at
	 * most one decimal plus the ten-thousand suffix, so 20000 gives 2 and 15300 gives 1.5.
	 */
	private String formatCount(int val){
		if(val<10000)return val+"";
		else return countFormat.format(val/10000f)+"万";
	}
	
	@Override
	public void pushPage(){
		super.pushPage();
	}
	
	@Override
	public void fireCallback() {}
	
	@Override
	public void onHidden(){
		// Hiding only recycles the images; the list object is kept for onCovered and later
		// populates.
		if(this.listLayout!=null)this.listLayout.recycle();
    }
	
	@Override
    public void trackPageEnd(){
		// Leaving the page recycles and clears the list but keeps the reference; the next
		// populateBooks replaces it.
		if(this.listLayout!=null){
			this.listLayout.recycle();
			this.listLayout.clear();
		}
    	super.trackPageEnd();
    }
	
    @Override
    public void onPushing() {
    	// The spinner stays on until populateBooks or an error path in RewardBooksCallback turns
    	// it off.
    	this.refreshLayout.setRefreshing(true);
    }
	
    @Override
    public void trackPageStart(){
    	// A reply stored while the page was not visible is rendered now, queued on root so it runs
    	// on the UI thread after this start returns.
    	if(this.pendingReload){
    		this.root.post(new RewardReloadTask(this));
    	}
    	super.trackPageStart();
    }

	@Override
	public void onCovered(){
		// Asks the existing list to update; nothing happens before the first populate.
		if(this.listLayout!=null)this.listLayout.postUpdate();
    }
	
	/**
	 * Shared by every card and avatar; each listener holds this page to reach its app and fields.
	 */
	private View.OnClickListener bookClickListener=new RewardBookClickListener(this);
	private View.OnClickListener userClickListener=new RewardUserClickListener(this);
	
	private JsonResponseHandler callback3=new RewardBooksCallback(this);
}
