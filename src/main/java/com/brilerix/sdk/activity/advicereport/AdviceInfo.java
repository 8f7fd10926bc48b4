/*
 * Holds one feedback message, either a thread in the feedback list or a single reply in a
 * conversation, as public fields with get/set pairs. The constants form four groups: action codes,
 * content types (10 to 12), send states (20 to 23) and reply directions (1 and 2). Every field
 * starts as an empty string, 0 or null, except mStatus, which starts at STATUS_IDLE, and
 * mIsComingReply, which starts as true. The two list adapters read mContentType to choose text,
 * picture or voice rendering, and read mIsComingReply to choose the left or right bubble.
 */
package com.brilerix.sdk.activity.advicereport;

import android.graphics.Bitmap;

/**
 * 问题反馈信息结构体定义
 */
public class AdviceInfo {
    /**
     * Action codes are stored through setReplyOrCreateAction or setAction; the codes 1 to 3 and 50
     * to 54 share one int space, so new codes must avoid these values.
     */
    public static final int ACTION_CREATE = 1;      // 创建反馈
    public static final int ACTION_REPLY = 2;       // 回复反馈
    public static final int ACTION_REPLY_CLOSE = 3; // 回复结束
    public static final int ACTION_ADVICE_COMMIT = 50; // 文字提交
    public static final int ACTION_STREAM_COMMIT = 51; // 流式提交
    public static final int ACTION_COMMIT_PIC = 54;    // 提交图片
    public static final int ACTION_COMMIT_VOICE = 53;  // 提交语音
    /**
     * AdviceReport's list adapter compares content types against the literals 10, 11 and 12, so
     * changing these values breaks that screen.
     */
    public static final int TEXT_TYPE = 10;
    public static final int PIC_TYPE = 11;
    public static final int VOICE_TYPE = 12;
    /**
     * Written by setReplyOrCreateAction, and kept apart from mAction, which setAction and
     * getAction use.
     */
    public int mActionType = 0;             // 创建或者回复反馈
    public String mOriginalId = ""; // 服务器反馈不存在原始id.
    public String mId = "";         // 服务器回复id
    public String mReplyId = "";    // 向服务器回复时存放原始问题id. 创建反馈时为空
    public String mStreamOriginalId = "";// 服务器回复id
    public String mUserName = "";
    public Bitmap mUserHeadImg = null;
    public int mContentType = 0;    // TEXT_TYPE 文本 PIC_TYPE 图片 VOICE_TYPE 语音
    public int mVoiceServerId = 0;
    public int mImgServerId = 0;
    public int mAction = 0;         // 反馈状态
    public String mTime = "";
    public String mMsgText = "";
    public String mVoiceUrl = "";
    public String mVoicePath = "";
    public String mImageUrl = "";
    public String mImagePath = "";  //专门用来缓存压缩图片
    public String mOriginalImgPath = ""; //原始图片的路径
    /**
     * The initial value equals STATUS_IDLE. In the reply list, 22 shows a sent icon, 23 shows a
     * failure icon, and any other value clears the icon.
     */
    public int mStatus = 20;        // 用户发送反馈的状态
    public String imageUrl = "";
    /**
     * A value of 0 means no time is known: the reply list then shows no date, and AdviceReport
     * sends 0 as its fetch point when no stored item exists.
     */
    public long mTimestamp = 0;
    public String mDate = "";
    public String mAddress = "";
    // false 代表自己回复的即要发送的， true 代表云平台回复
    public boolean mIsComingReply = true;
    public Bitmap mImageBm;         //拍照选择的图片
    /**
     * Any value above 0 shows the new-reply marker in the feedback list, and a tap on such an item
     * lowers the stored new-reply count.
     */
    public int unReadFlag = 0; //标记该意见是否得到回复，0表示没有，大于0表示有
    
    // 用户反馈状态
    public static final int STATUS_IDLE = 20;
    public static final int STATUS_SENDING = 21;
    public static final int STATUS_SUCCESSED = 22;
    public static final int STATUS_FAILED = 23;
    
    // 1 代表自己回复的即要发送的， 2 代表云平台回复
    public static final int OUTGOING_REPLY = 1;
    public static final int INCOMING_REPLY = 2;

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setOriginalId(String id) {
        mOriginalId = id;
    }

    public String getOriginalId() {
        return mOriginalId;
    }

    public void setReplyId(String id) {
        mReplyId = id;
    }
    
    public String getReplyId() {
        return mReplyId;
    }

    public void setStreamId(String id) {
        mStreamOriginalId = id;
    }
    
    public String getStreamId() {
        return mStreamOriginalId;
    }
    
    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    public void setText(String text) {
        mMsgText = text;
    }

    public String getText() {
        return mMsgText;
    }

    /**
     * true marks an incoming reply, which gets the left layout; false marks the user's own
     * message, which gets the right layout and a status icon.
     */
    public void setReplyType(boolean type) {
        mIsComingReply = type;
    }

    public boolean getReplyType() {
        return mIsComingReply;
    }

    public void setContentType(int type) {
        mContentType = type;
    }

    public int getContentType() {
        return mContentType;
    }


    public void setVoicePath(String path) {
        mVoicePath = path;
    }

    public String getVoicePath() {
        return mVoicePath;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }

    /**
     * Sets mActionType, not mAction, so callers must pick the matching accessor pair.
     */
    public void setReplyOrCreateAction(int type) {
        mActionType = type;
    }

    public int getReplyOrCreateAction() {
        return mActionType;
    }

    public void setUserHeadImg(Bitmap bm) {
        this.mUserHeadImg = bm;
    }

    public Bitmap getUserHeadImg() {
        return mUserHeadImg;
    }

    public void setSelectedBm(Bitmap bm) {
        mImageBm = bm;
    }
    
    public Bitmap getSelectedBm() {
        return mImageBm;
    }

    /**
     * The reply list decodes this path for the thumbnail, and opens it in a viewer only when
     * mOriginalImgPath is empty.
     */
    public void setImagePath(String mImgPath) {
        this.mImagePath = mImgPath;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImgUrl(String mImgUrl) {
        mImageUrl = mImgUrl;
    }

    public String getImgUrl() {
        return mImageUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.mVoiceUrl = voiceUrl;
    }

    public String getVoiceUrl() {
        return mVoiceUrl;
    }

    public void setUnreadFlag(int flag) {
        this.unReadFlag = flag;
    }
    
    public int getUnreadFlag() {
        return unReadFlag;
    }

    /**
     * When set, this path is opened in preference to the compressed cache path when the picture is
     * tapped.
     */
    public void setOriginalImgPath(String path) {
        mOriginalImgPath = path;
    }
    
    public String getOriginalImgPath() {
        return mOriginalImgPath;
    }
}
