/*
 * Backs a swipeable list of new-friend entries: one row per UserSummary, plus a trailing "add
 * friend" row that opens AddFriendEntryActivity. Tapping a row's info area plays that user's voice
 * tag. A local file is played straight through the shared MediaPlayer; otherwise the tag is
 * downloaded, written under the user's local folder, saved to the database and then played. The
 * tapped row's frame animation is kept in a shared field, so the completion, stop and download
 * callbacks all act on that same animation.
 */
package com.brilerix.sdk.activity.friend.newfriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.CircleImageView;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.activity.friend.AddFriendEntryActivity;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.voice.IPlayer;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends SwipeAdapter{
	/**
	 * May be replaced through setList by any list, including null; getCount and getView treat null
	 * as empty, so only the add row is shown.
	 */
	private List<UserSummary> newFriendList;
	private Context context;
	private DisplayImageOptions options;
	
	private LayoutInflater inflater;	
	private CustomProgress mProgress;
	private MediaPlayer mPlayer;
	/**
	 * Set only when a row is tapped, so it always points at the most recently tapped row's
	 * animation, not at a fixed row.
	 */
	private AnimationDrawable anim;
	
	private static final String TAG = "FriendListAdapter";

	private int type = -1;
	
	
	/**
	 * Width given to each row's right-hand button panel.
	 */
	private int mRightWidth = 0;
	
	/**
	 * Stops the tapped row's animation when playback ends; anim is set before any playback starts,
	 * so it is not null here.
	 */
	IPlayer.OnCompletionListener intComp = new IPlayer.OnCompletionListener(){
		@Override
		public void onCompletion() {
			if(anim.isRunning()){
				anim.stop();
			}		
		}
	};
	
	/**
	 * The player is created here so the tap handler can call mPlayer.isPlaying without a null
	 * check.
	 */
	public NewFriendAdapter(Context ctx, int rightWidth){
		mRightWidth = rightWidth;
		context = ctx;
	    inflater = LayoutInflater.from(context);
	    options = new DisplayImageOptions.Builder()
	                  .cacheInMemory(true)
	                  .cacheOnDisc(true)
	                  .bitmapConfig(Bitmap.Config.ARGB_8888)
	                  .build();
	    newFriendList = new ArrayList<UserSummary>();
	    initPlayer();
	}
	
	/**
	 * Only swaps the reference, so later edits to the passed list show through; the caller has to
	 * refresh the view.
	 */
	public void setList(List<UserSummary> list, int listType) {
		newFriendList = list;
		type = listType;
	}

	@Override
	public int getCount() {		
		// Counts one extra row for the add button: 3 summaries give 4 rows, with positions 0 to 2
		// for users and 3 for the add row.
		if(newFriendList == null){
			return 1;
		} else {
			return newFriendList.size() + 1; //加上最后一个添加按钮
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add-row position and for any position when the list is null.
		if (newFriendList != null && position >= 0 && position < newFriendList.size()) {
			return newFriendList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView;
		
		// Positions at or beyond the list size render the add row; a new view is inflated on every
		// call rather than reusing convertView.
		if(newFriendList == null || position >= newFriendList.size()){
		    itemView = inflater.inflate(R.layout.activity_group_create_item, null);
		    TextView createTv = (TextView) itemView.findViewById(R.id.create_item_tv);
		    createTv.setText("加好友");
		    LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.activity_group_create_ll);
		    ll.setOnClickListener(mOnClickListener);
		} else {
			itemView = inflater.inflate(R.layout.new_friend_list_item, null);
			final TextView nameTV = (TextView) itemView.findViewById(R.id.friend_item_name);
			TextView fromTv = (TextView)itemView.findViewById(R.id.from_tv);
			CircleImageView headImg = (CircleImageView) itemView.findViewById(R.id.friend_item_img_rciv);
			ImageView voiceTagIv = (ImageView) itemView.findViewById(R.id.voice_tag_iv);
		    
			LinearLayout addFriendLl = (LinearLayout)itemView.findViewById(R.id.right_item_ll1);
			LinearLayout delFriendLl = (LinearLayout)itemView.findViewById(R.id.right_item_ll2);
		    FrameLayout unreadFl = (FrameLayout)itemView.findViewById(R.id.unread_msg_fl);
		    // The voice tag image's background must be an AnimationDrawable, or this cast throws.
		    final AnimationDrawable rowAnim = (AnimationDrawable)voiceTagIv.getBackground();		
		    final UserSummary summary = newFriendList.get(position);		    		
		    nameTV.setText(summary.nickName);
		    // Source 20 is labelled only for status 11 or 13; any other status keeps the layout's
		    // default text.
		    if(summary.from == 20){
		    	if(summary.status == 11){
		    		fromTv.setText("被忽略");
		    	} else if(summary.status == 13){
		    		fromTv.setText("未处理");
		    	}
		    	
		    } else if(summary.from == 21){
		    	fromTv.setText("手机联系人");
		    }
		    // hasRead 0 shows the unread badge; INVISIBLE keeps its space, so rows stay aligned.
		    if(summary.hasRead == 0){
		    	unreadFl.setVisibility(View.VISIBLE);
		    } else {
		    	unreadFl.setVisibility(View.INVISIBLE);
		    }
		    if(!StringUtil.isNullOrEmpty(summary.headImgUrl)){
				//显示头像
				ImageLoader.getInstance().displayImage(summary.headImgUrl, headImg, options);				
			} else {
				//没有头像地址时显示默认头像
				headImg.setImageResource(R.drawable.default_friend_head_img);
			}
		    
		    // The left part fills the row, while the right panel is fixed at mRightWidth.
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout RL = (RelativeLayout) itemView.findViewById(R.id.item_left);
			RL.setLayoutParams(params);
			
			LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout rightRL = (LinearLayout) itemView.findViewById(R.id.item_right_rl);
			rightRL.setLayoutParams(rightParams);
		    
		    LinearLayout groupLL = (LinearLayout) itemView.findViewById(R.id.friend_item_info_ll);
		    groupLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!StringUtil.isNullOrEmpty(summary.voiceTagFile)){
						//1. 如果有本地语音标签，直接播放
						if(mPlayer.isPlaying()){
							stopVoiceTag();
						} else {
							anim = rowAnim;
							playVoiceTag(summary.voiceTagFile);
						}
						
					} else if(!StringUtil.isNullOrEmpty(summary.voiceTagUrl)){
						//2. 没有本地语音标签，则去下载语音标签数据
						//显示进度框
						anim = rowAnim;
						// The progress dialog is dismissed by the download listener whether the
						// download succeeds or fails.
						mProgress = CustomProgress.show(context, "正在下载语音标签", true, null);
						HttpDownloader downloader = new HttpDownloader(summary.voiceTagUrl, new VoiceTagDownloadListener(summary));
						downloader.get(summary.voiceTagUrl);
					}  else {
						Toast.makeText(context, "该用户没有录制语音标签", Toast.LENGTH_SHORT).show();
					}
				}
			});
		    
		    addFriendLl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != mItemsListener){
						// Reports action code 1 for add and 2 for delete, with the row position
						// captured when the view was built.
						mItemsListener.onRightItemsClick(1, position);
					}					
				}
			});
		    
		    delFriendLl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != mItemsListener){
						mItemsListener.onRightItemsClick(2, position);
					}					
				}
			});
		}
	    
	    return itemView;
	}	
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AddFriendEntryActivity.class);
			context.startActivity(intent);
		}
	};
	
	private void initPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(intComp);
	}

	private void playVoiceTag(String voiceTagFile) {
		if(!anim.isRunning()){
			anim.start();
		}
		if(mPlayer == null){
			mPlayer = new MediaPlayer();
		}
		mPlayer.start(voiceTagFile, true);
	}	
	
	//停止播放语音标签
	private void stopVoiceTag(){
		if(anim.isRunning()){
			anim.stop();
		}
		if(mPlayer != null){
			mPlayer.stop();
		}
	}
	
	/**
	 * 下载语音标签的数据
	 * */
	private class VoiceTagDownloadListener implements HttpDownloader.DownloadListener{
		/**
		 * The summary is kept so the saved file path can be written back into it.
		 */
		private UserSummary mUserSummary;
		
		//构造函数
		public VoiceTagDownloadListener(UserSummary summary){
			mUserSummary = summary;
		}
		@Override
		public void onDownloadFinished(String url, int status,
				byte[] binaryData) {
			if(mProgress != null){
				mProgress.dismiss();
			}
			
			// Status 1 counts as success; a success with null data only dismisses the progress
			// dialog.
			if (status == 1){
				if(binaryData != null){
					String userLocal = FileManager.getUserLocal(mUserSummary.userId);
					// The tag is written to a fixed name, voiceTag.data, in the user's local
					// folder; a return of 0 means it was saved, and any other result plays nothing
					// and shows no message.
					int ret = FileOperationUtil.writeFile(userLocal + "voiceTag.data", binaryData, 0, binaryData.length);
					if(ret == 0 ){ //保存文件成功
						mUserSummary.voiceTagFile = userLocal + "voiceTag.data";
						// Storing the summary with its file path, keyed by the signed-in account,
						// lets later taps take the local-file branch without downloading.
						SdcardDataBaseManager.getInstance().insertNewFriend(AccountInformation.getInstance().getUserId(), mUserSummary);
						playVoiceTag(mUserSummary.voiceTagFile);
					}
				}
			} else {
				Toast.makeText(context, "语音标签下载失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
