/*
 * A one-column GridLayout that shows VerticalMenuItem views and drives selection by touch, by
 * up/down/confirm key commands, or by a posted message. addItems stores the items and rebuilds the
 * child views through resetMenu. resetMenu also attaches each item's image views, so later calls
 * can change their backgrounds, selection markers and overlays. currentItem is the shared cursor:
 * onClickCommand moves it in a cycle between startIndex and the last item, setItemSelected shows
 * its marker, and confirmation or notifyItemClicked reports it to the ItemEventListener.
 */
package android.view.ext.verticalmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brilerix.sdk.R;
import com.brilerix.sdk.basemodule.voice.TTSListPlayer;
import com.brilerix.sdk.bizmodule.log.LogSystem;
import com.brilerix.sdk.bizmodule.log.MainType;
import com.brilerix.sdk.bizmodule.log.SubType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class VerticalMenu extends GridLayout{
	private final static String TAG="VerticalMenu";
	/**
	 * Values for setVerticalActivity. Only V_MAIN_ACTIVITY changes behaviour here, turning on
	 * spoken item names when the selection moves.
	 */
	public final static int  V_MAIN_ACTIVITY=1;
	public final static int  V_NAVI_ACTIVITY=2;
	private static final int DEFAULT_ITEM_WIDTH = 60;
	private static final boolean DEFAULT_CLOSE_ON_CLICK = true;
	private List<VerticalMenuItem> menuItems;
	private ItemEventListener listener;
	public static final int UP_COMMAND=1;
	public static final int DOWN_COMMAND=2;
	public static final int CONFIRM_COMMAND=3;
	// 当前选定的选项
	private int currentItem = 0;
	//循环选择的起始项索引
	private int startIndex = 0;
	//将项目-”开启/关闭状态“
	private Map<Integer,Boolean> itemState;
	private int mVertivalActivity=0;
	private TTSListPlayer ttsListPlayer = new TTSListPlayer();
	private DisplayImageOptions options;
	//覆盖图片的网址
	private String mOverlayImageUrl="";
	/**
	 * Created along with the view, so it is bound to the Looper of the constructing thread, and
	 * messages from notifyItemClicked are handled there.
	 */
	private VerticalHandler mHandler=new VerticalHandler();

	public VerticalMenu(final Context context) {			
		super(context);
		init(context, null, 0);
	}

	public VerticalMenu(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public VerticalMenu(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}


	private void init(final Context context, final AttributeSet attrs, final int defStyle) {
		// The styled attributes are obtained and recycled at once; no value is read from them.
		if (attrs != null) { 
			final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalMenu, defStyle, 0);
			typedArray.recycle();
		}

		itemState=new HashMap<Integer, Boolean>();
		this.menuItems = new ArrayList<VerticalMenuItem>();
		this.setColumnCount(1);
		this.setOrientation(GridLayout.VERTICAL);

		options= new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(false)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
	}

	//设置覆盖图片的网址
	public void setOverlayImage(String imgUrl){
		mOverlayImageUrl=imgUrl;
	}

	/**
	* 替换全部项目
	* @param items 项目列表
	* @param itemsState 项目的开启/关闭状态
	*/
	public void addItems(final List<VerticalMenuItem> items,Map<Integer,Boolean> itemsState) {
		this.menuItems.clear();
		this.menuItems.addAll(items);
		// The caller's map object itself is kept, not copied, so later changes made by the caller
		// are seen here.
		this.itemState=itemsState;
		this.resetMenu(); // 重新显示项目以显示更改
	}


	//清空菜单布局。重新显示菜单
	private void resetMenu() {	
		// Rebuilding discards every earlier child, so any background set by setItemStatus,
		// setvoiceonoff or openMenu is lost and each item gets fresh image views.
		this.removeAllViews();				
		this.setColumnCount(this.menuItems.size());//设置列
		//循环创建项目并显示它们
		for (final VerticalMenuItem menuItem : this.menuItems) {
				//使用vertical_item.xml创建子视图
				final View viewLl = LayoutInflater.from(this.getContext()).inflate(R.layout.vertical_item, this, false);		
				final ImageView overlayItem=(ImageView)viewLl.findViewById(R.id.overlay_iv);
				final ImageView quickItem=(ImageView)viewLl.findViewById(R.id.vertical_item_iv);
				quickItem.setBackgroundResource(menuItem.getQuickItemImgId());	
				final ImageView quickSelectedItem=(ImageView)viewLl.findViewById(R.id.selected_item);
				// The selection marker starts hidden. Only items with a positive selected-image id
				// get the marker linked here for setItemSelected and initItem to toggle.
				quickSelectedItem.setVisibility(View.GONE);
				if(menuItem.getQuickSelectedImgId()>0){
					quickSelectedItem.setBackgroundResource(menuItem.getQuickSelectedImgId());	
					menuItem.setQuickSelectedView(quickSelectedItem);
				}
				
				menuItem.setOverlayView(overlayItem);
				menuItem.setView(quickItem);
				viewLl.setTag(menuItem.getId());
				this.addView(viewLl); //将动态创建的子视图添加到网格布局

				//定义和设置调用处理程序
				quickItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View view) {
						// A touch reports this row's item with actionType 1, independent of
						// currentItem.
						VerticalMenu.this.onClick(menuItem,1);
						switch (menuItem.getId()) {
						case MenuItemId.PHONE_ID:		
							break;
						case MenuItemId.MUSIC_ID:
							
							break;	
						case MenuItemId.GROUP_CHAT_ID:		
							break;	
						default:
							break;
						}						
					}
				});
		}
	}
	
	private void setItemSelected(int currentItem){
		
		// The spoken name is chosen by passing the position index to verticalMenuTTSPlayer, which
		// matches it against MenuItemId values.
		if(mVertivalActivity == V_MAIN_ACTIVITY){
			verticalMenuTTSPlayer(currentItem);
		}
		Log.v(TAG, "currentItem = " + currentItem);
		// Shows the marker only at the given position and hides the others, so at most one linked
		// marker is visible afterwards.
		for(int i = 0;i<menuItems.size();i++){
			if(i == currentItem){
				ImageView iv = menuItems.get(i).getQuickSelectedView();
				if(iv != null) {
					iv.setVisibility(View.VISIBLE);
				}
			} else {
				ImageView iv = menuItems.get(i).getQuickSelectedView();
				if(iv != null) {
					iv.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void notifyItemClicked() {
		// The listener is not called here. The message is handled later on the handler's thread,
		// and the item reported is whichever sits at currentItem at that time.
		mHandler.sendEmptyMessage(0);
	}
	
	public void refreshItemOverlay(int id,Bitmap bm){
		// id is a list position, not an item id. A null bitmap hides the overlay and any other
		// bitmap shows it.
		ImageView overlayView = menuItems.get(id).getOverlayView();
		if(overlayView != null) {
			if(bm == null) {
				overlayView.setVisibility(View.GONE);
			} else {
				overlayView.setVisibility(View.VISIBLE);
			}
			overlayView.setImageBitmap(bm);
		}
	}
	/**
	 * Sets both the cursor and the lower bound of the selection cycle, so positions below index
	 * are then unreachable by up/down commands.
	 */
	public void setInitCurrentIndex(int index){
		startIndex = index;
		currentItem = index;
	}
	
	public void setVerticalActivity(int activity){
		mVertivalActivity = activity;
	}
	
	public void onClickCommand(final int command){
		Log.v(TAG, "startIndex = " + startIndex);
		if(command == VerticalMenu.UP_COMMAND){
			// Selection wraps within startIndex to size-1. With five items and startIndex 1, UP
			// from 1 goes to 4 and DOWN from 4 goes back to 1.
			if(currentItem <= startIndex){
				currentItem = menuItems.size() - 1;
			}else{
				currentItem--;
			}
			setItemSelected(currentItem);
		}else if(command == VerticalMenu.DOWN_COMMAND){	
			if(currentItem >= menuItems.size() - 1){
				currentItem = startIndex;
			}else{
				currentItem++;
			}
			setItemSelected(currentItem);
		}else if(command == VerticalMenu.CONFIRM_COMMAND){	
			// Confirming counts a usage event for the known shortcut ids, then reports the current
			// item with actionType 2.
			VerticalMenuItem menuItem = menuItems.get(currentItem);
			switch (menuItem.getId()) {
			case MenuItemId.PHONE_ID:		
				LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(),SubType.MainActivityEvent.PhoneClickEvent.toInt());
				break;
			case MenuItemId.MUSIC_ID:			
				LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(),SubType.MainActivityEvent.MusicClickEvent.toInt());		
				break;	
			case MenuItemId.GROUP_CHAT_ID:	
				LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(),SubType.MainActivityEvent.GroupChatClickEvent.toInt());
				break;	
			case MenuItemId.PONY_DA_ID:	
				LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(),SubType.MainActivityEvent.DriveVideoClickEvent.toInt());
				break;	
			case MenuItemId.CAR_SHAKE_ID:	
				LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(),SubType.MainActivityEvent.CarShakeClickEvent.toInt());
				break;
			default:
				break;
			}
			VerticalMenu.this.onClick(menuItem,2);
		}
	}
	
	public void setItemClickedListener(final ItemEventListener clickListener) {
		this.listener = clickListener;
	}
	
	//调用ItemEventListener类中抽象接口的itemOnClicked方法
	private void onClick(VerticalMenuItem menuItem,int actionType) {
		if (this.listener != null) {
			this.listener.itemOnClicked(menuItem.getId(),actionType);
		}
	}

	//菜单操作。 如果菜单被隐藏，则显示它
	public void menuOpration(){
		// Opens only a GONE menu; a visible or INVISIBLE one is left as it is.
		if(this.getVisibility()==View.GONE){
			openMenu();
		}else if(this.getVisibility()==View.VISIBLE){
		}
	}

	/**
	 * 点击事件监听器接口
	 */
	public interface ItemEventListener {

		/**
		 * 当选择项目时调用
		 * actionType 的值：0代表notifyItemClicked触发，1代表触屏操作，2代表光标按键确认
		 */
		public void itemOnClicked(int menuItemId,int actionType);

	}
	
	//设置该项目的状态和背景
	public void setItemStatus(int ItemId,boolean status){
		// ItemId is used as a list position to look up the item, and the item's view exists only
		// after resetMenu has run.
		VerticalMenuItem menuItem=menuItems.get(ItemId);
		if(menuItem!=null){
			ImageView iv=menuItem.getView();
			int openBgId=menuItem.getOpenBgId();
			int closeBgId=menuItem.getCloseBgId();
			
			if(status){
			    iv.setBackgroundResource(openBgId);    
			}else{
				iv.setBackgroundResource(closeBgId);  
			}
		}
	}
	
	//设置该项目的声音打开或关闭
	public void setvoiceonoff(int ItemId,int voiceimage){
		VerticalMenuItem menuItem=menuItems.get(ItemId);
		if(menuItem!=null){
			ImageView iv=menuItem.getView();
			iv.setBackgroundResource(voiceimage);    
		}
	}

	public void showMenuByRing(){
		setVisibility(View.VISIBLE);
		// Unlike showMenuByTouch, this also shows the marker at currentItem and may speak its
		// name.
		setItemSelected(currentItem);
	}
	
	public void showMenuByTouch(){
		setVisibility(View.VISIBLE);
	}

	public void closeMenu() {
		setVisibility(View.GONE);	
		// Hiding clears all markers but keeps currentItem, so the next showMenuByRing marks the
		// same item again.
		initItem();
	}
	
	public boolean isMenuVisible(){
		boolean ret = false;
		if(getVisibility() == View.VISIBLE){
			ret = true;
		}
		return ret;
	}
	
	public void initItem(){
		for(VerticalMenuItem mi : menuItems){
			ImageView iv = mi.getQuickSelectedView();
			if(iv != null){
				iv.setVisibility(View.GONE);
			}
		}
	}

	private void openMenu() {
		this.setVisibility(View.VISIBLE);			
		// resetMenu must run before the highlight, because it replaces the view that receives the
		// background.
		this.resetMenu();			
		VerticalMenuItem menuItem = menuItems.get(currentItem);
		//设置一个背景，以便于突出当前项目
		menuItem.getView().setBackgroundResource(R.color.menu_background);
	}
	
	private class VerticalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(listener != null) {
				VerticalMenuItem menuItem = menuItems.get(currentItem);
				listener.itemOnClicked(menuItem.getId(),0);
			} 
			super.handleMessage(msg);
		}
	}
	
	
	public void verticalMenuTTSPlayer(int id){	
		// Queues a Chinese spoken name for the shortcut ids; other values add nothing.
		switch (id) {
		case MenuItemId.PHONE_ID:		
			ttsListPlayer.additem("电话");
			break;
		case MenuItemId.MUSIC_ID:	
			ttsListPlayer.additem("音乐");
			break;	
		case MenuItemId.GROUP_CHAT_ID:	
			ttsListPlayer.additem("语聊");
			break;	
		case MenuItemId.PONY_DA_ID:	
			ttsListPlayer.additem("马上嗒");
			break;	
		case MenuItemId.CAR_SHAKE_ID:	
			ttsListPlayer.additem("晃一晃");
			break;
		default:
			break;
		}		
	}
}
