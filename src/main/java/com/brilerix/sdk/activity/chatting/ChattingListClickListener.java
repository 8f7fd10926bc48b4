/*
 * Handles taps and long presses on chat list rows, each of whose views carries an ItemDataTag
 * holding the message, its list position and a view type. A tap on an outgoing message's state
 * button resends it, and any other tap plays a voice message or opens an image, downloading the
 * file first when it is missing locally. The inner VoiceDownload listener handles each download
 * result: it writes the bytes to the message's Attachment path, updates the SD card database, and
 * either plays the voice or saves a scaled preview image. A long press opens a dialog that offers
 * resend and delete. The fields msg and mProgress are shared across these calls.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basemodule.voice.ActivityAutoPlay;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.io.File;
import java.io.IOException;

//处理聊天列表条目的点击和长按事件
class ChattingListClickListener implements View.OnClickListener, View.OnLongClickListener
{
    private static final String TAG = "ChattingListClickListener";

    private ChattingActivity         ui;

    /**
     * Set by onLongClick and read by the no-argument dialog's delete handler, so that handler
     * depends on a long press having happened first.
     */
    private MsgInfo                  msg;

    /**
     * Values compared against ItemDataTag.viewType; only VIEW_TYPE_STATE_BTN changes the path
     * taken in onClick.
     */
    public static final int          VIEW_TYPE_NORMAL      = 0;

    public static final int          VIEW_TYPE_AVATAR      = 1;

    public static final int          VIEW_TYPE_STATE_BTN   = 2;

    /**
     * Static, so the earpiece or speaker choice is shared by every listener instance; it starts in
     * normal mode.
     */
    private static boolean           isNormal              = true;

    /**
     * Set to true by the no-argument dialog's delete option; nothing in this class sets it back to
     * false.
     */
    public static boolean            isDelete              = false;

    private ActivityAutoPlay         autoPlay;
    
    /**
     * Progress dialog shown while an image downloads and dismissed when VoiceDownload reports a
     * result; a second image download replaces the reference.
     */
    private CustomProgress mProgress;

    public ChattingListClickListener(ChattingActivity ui, ActivityAutoPlay autoPlay)
    {
        this.ui = ui;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onClick(View v)
    {
    	// The cast expects every view registered with this listener to carry an ItemDataTag; any
    	// other tag throws ClassCastException.
    	ItemDataTag tag = (ItemDataTag) v.getTag();
        MsgInfo msg = tag.msgInfo;
        if (msg != null)
        {
        	Log.v(TAG, "msg.id = " + msg.id);
        	Log.v(TAG, "msg.path = " + msg.Attachment);
            // A tap on the state button of an incoming message falls through to the voice and
            // image handling.
            if (tag.viewType == VIEW_TYPE_STATE_BTN && msg.isOutgoing())
            {
                dealClickStateBtn(tag.position, msg);
            }
            else
            {
            	dealClickVoiceEvent(tag.position, msg);
            }
        }

    }

    /**
     * 处理消息显示发送状态按钮的点击事件
     */
    private void dealClickStateBtn(int position, MsgInfo msg)
    {
    	VoicePlayerManager.getInstance().sendVoiceToServer(msg);
    }

    /**
     * 处理点击播放语音事件或者显示位图
     */
    private void dealClickVoiceEvent(final int position, MsgInfo msg)
    {
    	//处理点击语音
    	if(msg.contentType == 3)
    	{
        	// A length of zero or less counts as not yet downloaded.
        	long length = FileOperationUtil.readFileLength(msg.Attachment);
        	if (length <=0)
        	{
        		//如果该语音没有下载，则自动下载该语音及其后的语音
        		STHandlerThread.postToMainThread(new Runnable()
        		{					
        			@Override
        			public void run()
        			{
        				// Downloads the tapped voice and the two after it. Only the first (i == 0)
        				// plays when finished, and null, non-voice or already downloaded items are skipped.
        				for (int i = 0; i < 3; i++)
        				{
                			// The null check skips positions for which the adapter returns null.
                			// For example, a tap at position 5 considers positions 5, 6 and 7.
                			MsgInfo msgInfo = ui.adapter.getItem(position + i);
                			boolean flag = false;
                			if(i == 0) flag = true;
                			// The tapped item is fetched without further checks, because it is
                			// already known to be missing; the items after it must be voice
                			// messages with no local file.
                			if (msgInfo!=null && (i == 0 || (msgInfo.contentType == 3
                					&& FileOperationUtil.readFileLength(msgInfo.Attachment) <= 0)))
                			{
                				HttpDownloader dl = new HttpDownloader(msgInfo.id, new VoiceDownload(position, msgInfo, flag));
                    			dl.get(msgInfo.voiceUrl);
                			}
        				}
        			}
        		});
        	}
        	else
        	{
        		// The file is present, so it is handed straight to autoPlay for playback.
        		autoPlay.dealClickEvent(position, msg);
        	}
    	}
    	else if(msg.contentType == 2)
    	{
        	// 判断图片有没有下载到本地
    		long length = FileOperationUtil.readFileLength(msg.imageFile);
        	// Image messages are judged by imageFile, the scaled copy written after download; when
        	// that file is missing, the full image is fetched behind a progress dialog.
        	if(length <= 0 )
        	{
        		mProgress = CustomProgress.show(ui, "正在下载图片。。。", true, null);
        		HttpDownloader dl = new HttpDownloader(msg.id, new VoiceDownload(position, msg, false));
    			dl.get(msg.voiceUrl);
        	}
        	else
        	{
        		 // The preview exists, so the full-size Attachment file is opened in an external
        		 // viewer from the current activity.
        		 Intent intent = new Intent();
                 intent.setAction(android.content.Intent.ACTION_VIEW);
                 intent.setDataAndType(Uri.fromFile(new File(msg.Attachment)), "image/*");
                 MyActivityListManager.getInstance().getCurrentActivity().startActivity(intent);
        	}
    	}
    }

    // 处理点击下载语音事件
    public void dealDownloadVoiveEvent(int position, MsgInfo msg)
    {
    	// Downloads the file without auto-play; a null or empty URL only shows a failure toast.
    	if(StringUtil.isNullOrEmpty(msg.voiceUrl) == false)
    	{
    		Log.v(TAG, "msg.voiceUrl = " + msg.voiceUrl);
    		HttpDownloader dl = new HttpDownloader(msg.id, new VoiceDownload(position, msg, false));
			dl.get(msg.voiceUrl);
    	}
    	else
    	{
    		Toast.makeText(MyApplication.getAppContext(), "下载失败", Toast.LENGTH_SHORT).show();
    	}
    }

    /**
     * One instance per download, carrying the message, its position and whether to play it when
     * done; it serves both voice and image downloads.
     */
    private class VoiceDownload implements HttpDownloader.DownloadListener
    {
    	private MsgInfo      downloadMsg;
    	private boolean playFlag = false;
    	private int position;

    	public VoiceDownload(int position, MsgInfo msg, boolean flag)
    	{
    		downloadMsg = msg;
    		playFlag = flag;
    		this.position = position;
    	}

    	@Override
    	public void onDownloadFinished(String id, int status, byte[] binaryData)
    	{
    		// Runs on every result, including voice downloads, which never create the dialog.
    		if(mProgress != null)
    		{
    			mProgress.dismiss();
    		}
    		// A status of 0 means failure; content types other than voice and image fail silently.
    		if (status == 0)// 如果下载失败
    		{
    			if(downloadMsg.contentType == 3)
    			{
    				Toast.makeText(MyApplication.getAppContext(), "语音下载失败", Toast.LENGTH_SHORT).show();
    			}
    			else if(downloadMsg.contentType == 2)
    			{
    				Toast.makeText(MyApplication.getAppContext(), "图片下载失败", Toast.LENGTH_SHORT).show();
    			}
    		}
    		else if (status == 1 && binaryData != null)// 下载成功
    		{
    			// Cleared before the write, so it stays false even if writing the file fails.
    			downloadMsg.needDownload = false;
    			int ret = -1;
    			// 将下载下来的文件字节流写入本地文件
    			ret = FileOperationUtil.writeFile(downloadMsg.Attachment, binaryData, 0, binaryData.length);
    			// A nonzero return from writeFile skips playback and the database update.
    			if (ret == 0 && downloadMsg.contentType == 3)//如果是语音
    			{
    				if(playFlag)
    				{
    					autoPlay.dealClickEvent(position, downloadMsg);
    				}
    				// Records the voice as downloaded for the current user, so it is not fetched
    				// again.
    				SdcardDataBaseManager.getInstance().updateVoiceDownloadState(
        					AccountInformation.getInstance().getUserId(), downloadMsg.id, false);
    			}
    			else if(ret == 0 && downloadMsg.contentType == 2)//如果是位图
    			{
    				if(mProgress != null)
    				{
    					mProgress.dismiss();
    				}
    				
    				Bitmap oriBm = BitmapUtil.getBitmapNative(downloadMsg.Attachment);
    				if(oriBm != null)
    				{
    					int imageWidth = oriBm.getWidth();
	    				int imageHeight = oriBm.getHeight();
	    				int targetWidth = imageWidth;
	    				int targetHeight = imageHeight;
	    				// Caps the shorter side at 300 and keeps the aspect ratio. For example,
	    				// 1200x900 gives a scale of 300/900, so the result is 400x300; 900x1600
	    				// becomes 300x533; and 600x200 stays as it is because its shorter side is
	    				// under 300.
	    				if (imageWidth >= imageHeight)
	    				{
	    					if (imageHeight >= 300)
	    					{
	    						targetHeight = 300;
	    						float scale = ((float) targetHeight) / imageHeight;
	    						targetWidth = (int) (imageWidth * scale);
	    					}
	    				}
	    				else
	    				{
	    					if (imageWidth >= 300)
	    					{
	    						targetWidth = 300;
	    						float scale = ((float) targetWidth) / imageWidth;
	    						targetHeight = (int) (imageHeight * scale);
	    					}
	    				}
	    				
	    				Bitmap showBm = BitmapUtil.scaleBtmap(oriBm, targetWidth,targetHeight);
	    				try
	    				{
	    					// This JPEG, saved at quality 100, is the imageFile that a later tap
	    					// checks before opening the full image.
	    					BitmapUtil.saveBitmapToImage(showBm, 100, Bitmap.CompressFormat.JPEG, downloadMsg.imageFile,false);
	    					// The bitmap, status 4 and the database row are set only if saving
	    					// succeeds; on IOException the list is still refreshed, without them.
	    					downloadMsg.image = showBm;
	    					downloadMsg.setStatus(4);
	    					SdcardDataBaseManager.getInstance().updateImageDownloadState(AccountInformation.getInstance().getUserId(), downloadMsg.id, false, downloadMsg.imageFile);
	    				} catch (IOException e)
	    				{
	    					e.printStackTrace();
	    				}
	    				ui.adapter.notifyDataSetChanged();
    				}
    			}
    		}
    	}
    }

	/**
	 * Returning true consumes the long press, so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		ItemDataTag tag = (ItemDataTag) v.getTag();
        msg = tag.msgInfo;
        showVoiceConfigDialog(msg);
		return true;
	}

	/**
	 * The back key cannot dismiss the dialog; only the option handlers close it.
	 */
	private void showVoiceConfigDialog(final MsgInfo msg)
	{
		View view = ui.getLayoutInflater().inflate(R.layout.alert_dialog_voice_config_select, null);
		final Dialog dialog = new BaseDialog(ui, R.style.SexSelectDialog, view);
		dialog.setCancelable(false);
		LinearLayout separateLl = (LinearLayout) view.findViewById(R.id.separate_ll);
		LinearLayout voiceRepeat = (LinearLayout) view.findViewById(R.id.voice_select_ll);
		LinearLayout voiceDelete = (LinearLayout) view.findViewById(R.id.voice_delete);
		// 设置标题
		TextView title = (TextView) view.findViewById(R.id.voice_config_dialog_title_tv);
		title.setText(AccountInformation.getInstance().getNickNameOrPhone());

		TextView voiceSelectTv = (TextView) view.findViewById(R.id.voice_select_tv);
		// Resend is offered only for status 5; otherwise the option and its separator are hidden.
		if(msg.getStatus() == 5)
		{
			voiceRepeat.setVisibility(View.VISIBLE);
			voiceRepeat.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					// The status is set before resending so that the refreshed list shows the new
					// state at once.
					msg.setStatus(1);
					// serviceName depends on contentType: 2 gives 21, 1 gives 22, 3 gives 1, and
					// any other type keeps 0.
					byte serviceName = 0;
					if(msg.contentType == 2)
					{
						serviceName = 21;
					}
					else if(msg.contentType == 1)
					{
						serviceName = 22;
					}
					else if(msg.contentType == 3)
					{
						serviceName = 1;
					}
					VoicePlayerManager.getInstance().sendVoiceToServer2(msg, serviceName, 2);
					dialog.dismiss();
					ui.adapter.notifyDataSetChanged();
				}
			});
		}
		else
		{
			separateLl.setVisibility(View.GONE);
			voiceRepeat.setVisibility(View.GONE);
		}

		voiceDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Removes the message record and deletes its Attachment file before the list is
				// refreshed.
				MsgDatabase.getInstance().removeMsg(msg.id);
				SdcardDataBaseManager.getInstance().deleteVoice(msg.Attachment);
				dialog.dismiss();
				ui.adapter.notifyDataSetChanged();
			}
		});

		// Centres the dialog and sets its animation before showing it.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.HeadImgDialog);
		dialog.show();
	}

	/**
	 * A variant that toggles audio routing or enters multi-select delete mode, using the msg field
	 * set by onLongClick.
	 */
	private void showVoiceConfigDialog()
	{
		View view = ui.getLayoutInflater().inflate(R.layout.alert_dialog_voice_config_select, null);
		final Dialog dialog = new BaseDialog(ui, R.style.SexSelectDialog, view);
		dialog.setCancelable(false);
		LinearLayout voicePlayMethod = (LinearLayout) view.findViewById(R.id.voice_select_ll);
		LinearLayout voiceDelete = (LinearLayout) view.findViewById(R.id.voice_delete);
		TextView title = (TextView) view.findViewById(R.id.voice_config_dialog_title_tv);
		TextView voicePlayMethodTV = (TextView) view.findViewById(R.id.voice_select_tv);
		// The label names the mode the next tap switches to: earpiece while in normal mode,
		// speaker otherwise.
		if (isNormal)
		{
			voicePlayMethodTV.setText("听筒模式");
		}
		else
		{
			voicePlayMethodTV.setText("扬声器模式");
		}

		voicePlayMethod.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Alternates between MODE_IN_CALL and MODE_NORMAL and flips the shared isNormal
				// flag to match.
				AudioManager audioManager = (AudioManager) ui.getSystemService(Context.AUDIO_SERVICE);
				if (isNormal)
				{
					audioManager.setMode(AudioManager.MODE_IN_CALL); // 设置声音模式为普通或是通话模式。
					isNormal = false;
				}
				else
				{
					audioManager.setMode(AudioManager.MODE_NORMAL); // 设置声音模式为普通或是通话模式。
					isNormal = true;
				}
				dialog.dismiss();
			}
		});

		voiceDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				// Only marks the message and sets the delete-mode flags before showing the delete
				// button; no data is removed here.
				msg.isDelete = true;
				isDelete = true;
				ui.isDelete = true;
				ui.showDeleteBtn();
				ui.adapter.notifyDataSetChanged();
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.HeadImgDialog);
		dialog.show();
	}

}
