/*
 * Shows one feedback conversation as chat bubbles. Incoming replies use the left layout with the
 * sender's bitmap and name. The user's own messages use the right layout with the account's head
 * image, which is loaded through Universal Image Loader, and a send-status icon. Each row is then
 * filled by content type: voice shows a length read from the AMR file and plays on tap through one
 * shared MediaPlayer, text shows the message, and a picture decodes the cached image and, on tap,
 * opens the file through a VIEW intent from the current AdviceReply activity. refreshData swaps
 * the backing list and redraws.
 */
package com.brilerix.sdk.activity.advicereport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.basemodule.voice.AmrParser;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.DateTimeUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.io.File;
import java.util.List;

/**
 * 聊天界面适配器
 * 
 */
public class AdviceReplyAdapter extends BaseAdapter {

    private static final String TAG = "AdviceReplyAdapter";

    /**
     * Request code passed to startActivityForResult when a picture is opened for viewing.
     */
    public static final int ACTIVITY_GET_IMAGE = 3;

    /**
     * Despite the name, this is a wildcard image type, so any image viewer can accept the file.
     */
    public static final String MIME_TYPE_IMAGE_JPEG = "image/*";

    /**
     * 条目布局加载器
     */
    private LayoutInflater mInflater;

    /**
     * 消息对象数据
     */
    private List<AdviceInfo> mAdviceReplyList;

    /**
     * 上下文
     */
    private Context ctx;


    /**
     * One player serves every row, so starting one clip stops any clip that is already playing.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    
    private ImageLoadingListener mImageLoadingListener;
    private DisplayImageOptions options;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param replyList 消息对象数据
     */
    public AdviceReplyAdapter(Context context, List<AdviceInfo> replyList) {
        ctx = context;
        mAdviceReplyList = replyList;
        mInflater = LayoutInflater.from(context);
        // Head images are cached on disk only, not in memory, and are decoded as ARGB_8888.
        options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    }

    /**
     * 替换列表数据并刷新
     * 
     * @param replyList 消息对象数据
     */
    public void refreshData(List<AdviceInfo> replyList) {
        // The adapter keeps the caller's list itself, so later changes to that list appear at the
        // next notify.
        mAdviceReplyList = replyList;
        notifyDataSetChanged();
    }

    /**
     * 实现数量接口方法
     */
    @Override
    public int getCount() {
        return mAdviceReplyList.size();
    }

    /**
     * 实现数据项对象获取接口方法
     */
    @Override
    public Object getItem(int position) {
        return mAdviceReplyList.get(position);
    }

    /**
     * 实现数据项ID获取接口方法
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids move whenever the list changes.
        return position;
    }

    /**
     * 实现获取视图类型接口方法
     */
    @Override
    public int getItemViewType(int position) {
        // 根据坐标从私有数据中获取数据类型
        return mAdviceReplyList.get(position).getReplyType() ? IMsgViewType.IMVT_COM_MSG
            : IMsgViewType.IMVT_TO_MSG;
    }

    /**
     * 实现获取视图类型个数接口方法
     */
    @Override
    public int getViewTypeCount() {
        // 分类 IMVT_COM_MSG, IMVT_TO_MSG 的总数
        return 2;
    }

    /**
     * 条目视图持有者
     */
    static class ViewHolder {
        public ImageView headIv;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvTime;
        public ImageView statusIv;
        public ImageView picIv;
        public LinearLayout mTvContentLl;
        public boolean isComMsg = true;
        public TextView tvSendTime;
    }

    /**
     * 视图项类型接口
     */
    public interface IMsgViewType {
        // 对方发来的数据
        int IMVT_COM_MSG = 0;

        // 对方接收到的数据
        int IMVT_TO_MSG = 1;
    }
    /**
     * 实现数据项视图获取接口方法
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdviceInfo advice = mAdviceReplyList.get(position);
        ViewHolder viewHolder = null;

        // getViewTypeCount returns 2, so ListView recycles only views of the same type, and a
        // reused convertView already has the right left or right layout.
        if (convertView == null) {
            // 根据消息类型加载左侧或右侧布局
            if (getItemViewType(position) == IMsgViewType.IMVT_COM_MSG) {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }

            viewHolder = new ViewHolder();

            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.headIv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.picIv = (ImageView)convertView.findViewById(R.id.iv_picture);
            viewHolder.mTvContentLl = (LinearLayout)convertView.findViewById(R.id.text_content_ll);
            viewHolder.statusIv = (ImageView)convertView.findViewById(R.id.status_iv);
            // The holder is stored on the view so that recycled rows skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Incoming replies take their head image and name from the message itself; the user's own
        // rows take them from AccountInformation instead.
        if (advice.mIsComingReply) {
            if (advice.getUserHeadImg() != null) {
                viewHolder.headIv.setImageBitmap(advice.getUserHeadImg());
            } else {
               viewHolder.headIv.setImageResource(R.drawable.service_call_bt_nor);
            }
            viewHolder.tvUserName.setText(advice.mUserName);
            //对方回复隐藏发送状态
            viewHolder.statusIv.setVisibility(View.INVISIBLE);
        } else {
            // With no head image URL, a fixed default drawable is shown.
            if(!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl())){
                ImageLoader.getInstance().displayImage(
                    AccountInformation.getInstance().getHeadImgUrl(), viewHolder.headIv, options);
            } else {
                viewHolder.headIv.setImageResource(R.drawable.default_friend_head_img);
            }
            viewHolder.tvUserName.setText(AccountInformation.getInstance().getNickNameOrPhone());
            //显示消息发送状态
            if(advice.getStatus()==AdviceInfo.STATUS_SUCCESSED){
                viewHolder.statusIv.setBackgroundResource(R.drawable.msg_state_sent);
            }else if(advice.getStatus()==AdviceInfo.STATUS_FAILED){
                viewHolder.statusIv.setBackgroundResource(R.drawable.voice_tag_remind_icon);
            }else{
                // Idle and sending states must clear the background, because a recycled view may
                // still show the icon of an earlier row.
                viewHolder.statusIv.setBackgroundDrawable(null);
            }
        }


        // A timestamp of 0 clears the date text.
        if(advice.mTimestamp > 0) {
            String date = DateTimeUtil.date2String(advice.mTimestamp,
                "yyyy年MM月dd日");
            viewHolder.tvSendTime.setText(date);
        } else {
            viewHolder.tvSendTime.setText("");
        }
        // Each branch sets the visibility of the content views, because a recycled row keeps
        // whatever state its last item left.
        if (advice.mContentType == AdviceInfo.VOICE_TYPE) {
            viewHolder.mTvContentLl.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvTime.setVisibility(View.VISIBLE);
            viewHolder.picIv.setVisibility(View.GONE);
            viewHolder.tvContent.setText("");
            // An empty text with a speaker icon on its right serves as the voice bubble.
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_outgoing_voice_playing, 0);
            int duration = AmrParser.getDuration(advice.mVoicePath);
            // Integer division drops the fraction, so a value of 4500 displays as 4".
            viewHolder.tvTime.setText(duration/1000 + "\"");
        } else if(advice.mContentType == AdviceInfo.TEXT_TYPE) {
            viewHolder.mTvContentLl.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvTime.setVisibility(View.GONE);
            viewHolder.picIv.setVisibility(View.GONE);
            viewHolder.tvContent.setText(advice.getText());
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if(advice.mContentType == AdviceInfo.PIC_TYPE) {
            viewHolder.mTvContentLl.setVisibility(View.GONE);
            viewHolder.picIv.setVisibility(View.VISIBLE);
            // With no cached file path, a downloading placeholder is shown.
            if(StringUtil.isNullOrEmpty(advice.getImagePath())) {
                viewHolder.picIv.setImageResource(R.drawable.pic_downloading);
            }
            else {
                // The cached file is decoded again each time the row is bound.
                viewHolder.picIv.setImageBitmap(BitmapUtil.getBitmapNative(advice.getImagePath()));
            }
        }

        // Listeners are set again on every bind so they capture this row's advice, not the advice
        // of a row the view showed earlier; only voice content reacts to the tap.
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放录音
                if (advice.mContentType == AdviceInfo.VOICE_TYPE) {
                    playMusic(advice.mVoicePath);
                }
            }
        });
        viewHolder.picIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original image path is preferred, then the compressed cache path; with
                // neither set, the tap does nothing.
                Intent getImage = new Intent("android.intent.action.VIEW");
                if(!StringUtil.isNullOrEmpty(advice.getOriginalImgPath())){
                    getImage.setDataAndType(Uri.fromFile(new File(advice.getOriginalImgPath())),
                        MIME_TYPE_IMAGE_JPEG);
                } else if(!StringUtil.isNullOrEmpty(advice.getImagePath())) {
                    getImage.setDataAndType(Uri.fromFile(new File(advice.getImagePath())),
                            MIME_TYPE_IMAGE_JPEG);
                } else {
                    return;
                }
                // The viewer is started only when the foreground activity is an AdviceReply;
                // otherwise the tap is ignored.
                if(MyActivityListManager.getInstance().getCurrentActivity() instanceof AdviceReply){
                    ((AdviceReply)MyActivityListManager.getInstance().getCurrentActivity()).startActivityForResult(getImage, ACTIVITY_GET_IMAGE);
                }
            }
        });

        // 返回组织好的Item视图
        return convertView;
    }
    
    private void playMusic(String name) {
        try {

            // The player is stopped if it is playing, then reset to the idle state, because
            // MediaPlayer accepts setDataSource only in that state. prepare blocks until the file
            // is ready, and then playback starts.
            if (mMediaPlayer.isPlaying()) {  
                  mMediaPlayer.stop();  
            } 
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.prepare();// 准备  
            mMediaPlayer.start();  
            
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            // A bad path or unreadable file is printed and swallowed, so playback fails without
            // any message to the user.
            e.printStackTrace();
        }
  
    }
    
    private void stop() {
        
    }
}
