/*
 * Carries events from any thread to whichever screen is in front. Code calls SendMessage with an
 * event code, two ints and an object, which queues a Message on the Handler bound to the "MAPP"
 * background thread. handleMessage then copies the message and wraps the dispatch in a Runnable
 * for STHandlerThread.postToMainThread. Inside that Runnable, a switch on the code checks the
 * current activity from MyActivityListManager against the expected screen type and, for some
 * codes, passes the object to a method on that screen. getInstance must run before init, because
 * init registers the static singleton as the Handler's callback, and messages sent before init are
 * dropped.
 */
package com.brilerix.sdk.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.advicereport.AdviceInfo;
import com.brilerix.sdk.activity.advicereport.AdviceReply;
import com.brilerix.sdk.activity.advicereport.PicOrVicResultResp;
import com.brilerix.sdk.activity.chatting.CreateGroupActivity1;
import com.brilerix.sdk.activity.chatting.GroupActivity;
import com.brilerix.sdk.activity.chatting.GroupInfoActivity;
import com.brilerix.sdk.activity.chatting.SearchGroupActivity;
import com.brilerix.sdk.activity.friend.ContactFriendActivity;
import com.brilerix.sdk.activity.friend.FriendActivity;
import com.brilerix.sdk.activity.friend.FriendInfoActivity;
import com.brilerix.sdk.activity.login.ForgetPwdActivity;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.login.RegisterActivity;
import com.brilerix.sdk.activity.setting.BindEmailActivity;
import com.brilerix.sdk.activity.setting.BindPhoneActivity;
import com.brilerix.sdk.activity.setting.PersonInfoActivity;
import com.brilerix.sdk.activity.setting.SettingActivity;
import com.brilerix.sdk.activity.setting.SettingMottoActivity;
import com.brilerix.sdk.activity.setting.SettingNameActivity;
import com.brilerix.sdk.activity.setting.SettingProvinceActivity;
import com.brilerix.sdk.activity.setting.SettingBrileRixIdActivity;
import com.brilerix.sdk.activity.setting.VoiceTag;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.advicereport.AdviceReplyListResp;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.List;

/**
 * As a Handler.Callback, the singleton receives every message the "MAPP" Handler takes from its
 * queue, and handleMessage answers each one.
 */
public class MessageHubHandler implements Handler.Callback{
	private static final String TAG = "MessageHubHandler";
	
	/**
	 * The codes below travel in Message.what, and each must be unique because the switch cases use
	 * them. APPLICATION_SETTING_EVENT, UPDATE_ACTIVITY_EVENT and COMMON_UPDATE_ACTIVITY_EVENT have
	 * no case, so handleMessage ignores them through default.
	 */
	public static final int MAINACTIVITY_EVENT = 1;
	
	public static final int LOGINACTIVITY_EVENT = 2;
	
	public static final int KEYBOARD_EVENT = 3;
	
	public static final int REGISTER_ACTIVITY_EVENT = 4;//注册、找回密码
	
	public static final int FORGET_PWD_ACTIVITY_EVENT = 5;//找回密码
	
	public static final int GET_VARIFY_CODE_EVENT = 6;//获取验证码
	
	public static final int SETTING_ACTIVITY_EVENT = 7;//个人资料界面
	
	public static final int GROUPINFO_ACTIVITY_EVENT = 8;//群聊信息界面
	
	public static final int SEARCHGROUP_ACTIVITY_EVENT = 9;//发现页面
	
	public static final int APPLICATION_SETTING_EVENT = 10;//应用设置 网络设置
	
	public static final int UPDATE_ACTIVITY_EVENT = 11;//检测更新
	
	public static final int BIND_PHONE_ACTIVITY_EVENT = 12;//绑定号码
	
	public static final int BIND_EMAIL_ACTIVITY_EVENT = 13;//绑定邮箱
	
	public static final int SETTING_BRILERIX_ID_ACTIVITY_EVENT = 14;//设置SunCarId
	
	public static final int COMMON_UPDATE_ACTIVITY_EVENT = 15;//通用
	
	public static final int GROUP_ACTIVITY_EVENT = 16;//群聊页面 信息
	
	public static final int CREATE_GROUP_ACTIVITY1  = 17;//通讯录创建群组1
	
	public static final int CONTACT_ACTIVITY_EVENT = 48;//通讯录页面
	
	public static final int FRIEND_LIST_UPDATE_EVENT = 49;//联系人页面
	
	public static final int CONTACT_LIST_MATCH_EVENT = 50; ////匹配成功并更新页面
	
	public static final int VOICE_TAG_UPLOAD_EVENT = 51; ////上传tag后收到的消息
	
	public static final int FRIEND_DETAIL_EVENT = 52; ////好友信息详情页面
	
	public static final int ADVICE_REPLY_EVENT = 53; ////家协反馈描述文件信息显示
	
	public static final int ADCICE_REPLY_PICORVOICE_EVENT = 54;//家协反馈通过图片和语音恢复消息后发送到reply界里面更新
	
	public static final int ADVICE_REPEAT_FAILED_EVENT = 55;//家协反馈 通知文件上传或者家协反馈信息描述上传失败
	
	public static final int ADVICE_REPLY_UPDATE = 56;//家协反馈 更新消息
	
	/**
	 * The one shared instance, which also serves as the callback that init gives to the Handler.
	 */
	private static MessageHubHandler messageHubHandler = null;
	private static Object syncObject = new Object();
	
	/**
	 * Static so that the static SendMessage can reach it; it stays null until init has run.
	 */
	private static Handler myHandler=null;
	
	private MessageHubHandler(){
		
	}
	
	/**
	 * Creates the instance under syncObject when the field is null; a later call that sees a
	 * non-null field returns the stored instance.
	 */
	public static MessageHubHandler getInstance(){
		if(messageHubHandler==null){
			synchronized (syncObject) {
				messageHubHandler = new MessageHubHandler();
			}	
			return messageHubHandler;
		}else {
			return messageHubHandler;
		}
	}
	
	/**
	 * The null check lets repeated calls skip creating another thread and Handler once myHandler
	 * is set.
	 */
	public void init(){
		 if(myHandler==null){
			 HandlerThread htMessage=new HandlerThread("MAPP",10);
			 htMessage.start();
			 // HandlerThread.getLooper waits until the started thread has prepared its looper, so
			 // this must come after start().
			 Looper myLooper=htMessage.getLooper();
			 // The static singleton is passed rather than this; the two are the same object only
			 // if the caller got this instance from getInstance.
			 myHandler=new Handler(myLooper,messageHubHandler);
		 }
	}
	
	/**
	 * 分发message
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	public static void SendMessage(int what,int arg1,int arg2,Object obj){
		// For example, SendMessage(SETTING_ACTIVITY_EVENT, 3, 0, resp) ends in
		// SettingMottoActivity.updateResult(resp) if that screen is current. When myHandler is
		// null the Message simply has no target.
		Message message = Message.obtain(myHandler, what, arg1, arg2, obj);
		try {
			// Only enqueues on the "MAPP" looper and returns at once; the switch runs later
			// through handleMessage.
			message.sendToTarget();
		} catch (NullPointerException e) {
			// handler not initialized yet; the message is dropped
		}
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The looper recycles msg once handleMessage returns, while the Runnable reads the message
		// later, so its fields are copied into a fresh Message first.
		final Message message = Message.obtain(msg);
		// The switch does not run during handleMessage; it runs only when
		// STHandlerThread.postToMainThread executes this Runnable.
		STHandlerThread.postToMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Each case re-reads the current activity and tests it with instanceof, which is
				// false for null, so an event that arrives while no matching screen is in front
				// does nothing.
				switch (message.what) {
				case MAINACTIVITY_EVENT:
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof MainActivity) {
						MainActivity mainActivity = (MainActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
				case LOGINACTIVITY_EVENT:
					Log.v(TAG, "LOGINACTIVITY_EVENT");
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof LoginActivity) {
						LoginActivity mainActivity = (LoginActivity) MyActivityListManager.getInstance().getCurrentActivity();
					}
					break;
				// Any BaseActivity subclass that is current gets the event, and obj must be an
				// InputEventBase or the cast throws.
				case KEYBOARD_EVENT:  //keyboard
					BaseActivity baseActivity;
					Activity currentActivity = MyActivityListManager.getInstance().getCurrentActivity();
					 if(currentActivity!=null
							 && currentActivity instanceof BaseActivity){
						 baseActivity = (BaseActivity) MyActivityListManager.getInstance().
								 getCurrentActivity();
						baseActivity.handleEvent((InputEventBase) message.obj);
					}
				        break;
				case REGISTER_ACTIVITY_EVENT:  //注册、找回密码
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof RegisterActivity) {
						RegisterActivity registerActivity = (RegisterActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
				case FORGET_PWD_ACTIVITY_EVENT: //找回密码
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof ForgetPwdActivity) {
						ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
				// The three screen types are tested in order, and only the first type that matches
				// the current activity is taken.
				case GET_VARIFY_CODE_EVENT: //获取验证码
					Log.i(TAG, "GET_VARIFY_CODE_EVENT");
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof ForgetPwdActivity) {
						ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}else if(MyActivityListManager.getInstance().getCurrentActivity() instanceof RegisterActivity){
						RegisterActivity registerActivity = (RegisterActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}else if(MyActivityListManager.getInstance().getCurrentActivity() instanceof BindPhoneActivity){//绑定手机号码
						BindPhoneActivity binfPhoneNumActivity = (BindPhoneActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
						Log.i(TAG, "SettingPhoneNumActivity");
					}
					break;
				case SETTING_ACTIVITY_EVENT: //个人资料界面
					// message here is this event's own copy of msg.
					if (1 == message.arg1) {//昵称
						if (MyActivityListManager.getInstance().getCurrentActivity() instanceof SettingNameActivity) {
							SettingNameActivity settingNameActivity = (SettingNameActivity) MyActivityListManager
									.getInstance().getCurrentActivity();
						}
					}else if (2 == message.arg1) {//性别
						if (MyActivityListManager.getInstance().getCurrentActivity() instanceof PersonInfoActivity) {
							PersonInfoActivity settingNameActivity = (PersonInfoActivity) MyActivityListManager
									.getInstance().getCurrentActivity();
							// Senders of this event must put a CommonResultResp in obj, or the
							// cast throws a ClassCastException inside the Runnable.
							settingNameActivity.updateSexResult((CommonResultResp)message.obj);
						}
					}else if (3 == message.arg1) {//我的签名
						if (MyActivityListManager.getInstance().getCurrentActivity() instanceof SettingMottoActivity) {
							SettingMottoActivity settingMottoActivity = (SettingMottoActivity) MyActivityListManager
									.getInstance().getCurrentActivity();
							settingMottoActivity.updateResult((CommonResultResp)message.obj);
						}
					}else if (4 == message.arg1) {//省份
						if (MyActivityListManager.getInstance().getCurrentActivity() instanceof SettingProvinceActivity) {
							SettingProvinceActivity settingProvinceActivity = (SettingProvinceActivity) MyActivityListManager
									.getInstance().getCurrentActivity();
							settingProvinceActivity.updateResult((CommonResultResp)message.obj);
						}
					}else if (5 == message.arg1) {//电话号码
						if (MyActivityListManager.getInstance().getCurrentActivity() instanceof SettingActivity) {
							SettingActivity settingActivity = (SettingActivity) MyActivityListManager
									.getInstance().getCurrentActivity();
							settingActivity.updateResult((CommonResultResp)message.obj);
						}
					}
					break;
				case GROUPINFO_ACTIVITY_EVENT: //群聊信息界面
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof GroupInfoActivity) {
						GroupInfoActivity groupInfoActivity = (GroupInfoActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
				case SEARCHGROUP_ACTIVITY_EVENT: //发现页面
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof SearchGroupActivity) {
						SearchGroupActivity searchGroupActivity = (SearchGroupActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
				case BIND_PHONE_ACTIVITY_EVENT: // 电话绑定界面
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof BindPhoneActivity) {
						BindPhoneActivity bindphonenumvActivity = (BindPhoneActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
				case BIND_EMAIL_ACTIVITY_EVENT: // 绑定邮箱
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof BindEmailActivity) {
						BindEmailActivity bindEmailActivity = (BindEmailActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
						// obj must be a CommonResultResp holding the bind-email result.
						bindEmailActivity.updateResult((CommonResultResp)message.obj);
					}
					break;
				case SETTING_BRILERIX_ID_ACTIVITY_EVENT: //设置SunCarId
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof SettingBrileRixIdActivity) {
						SettingBrileRixIdActivity settingSunCardIdActivity = (SettingBrileRixIdActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
						// obj must be a CommonResultResp here as well.
						settingSunCardIdActivity.updateResult((CommonResultResp)message.obj);
					}
					break;
				case GROUP_ACTIVITY_EVENT: //群聊页面 信息
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof GroupActivity) {
						GroupActivity groupActivity = (GroupActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
				case CREATE_GROUP_ACTIVITY1:
					//创建群组后获取groupId信息
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof CreateGroupActivity1) {
						CreateGroupActivity1 createGroupActivity = (CreateGroupActivity1) MyActivityListManager
								.getInstance().getCurrentActivity();
						// The new group's result reaches the create screen only while
						// CreateGroupActivity1 is current; otherwise it is dropped.
						createGroupActivity.updateCreateGroupResult((CommonResultResp)message.obj);
					}
					break;
				case CONTACT_ACTIVITY_EVENT: //通讯录页面
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof ContactFriendActivity) {
						ContactFriendActivity contactActivity = (ContactFriendActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
					break;
                case FRIEND_LIST_UPDATE_EVENT: //联系人页面
                	if (MyActivityListManager.getInstance().getCurrentActivity() instanceof FriendActivity) {
						FriendActivity friendActivity = (FriendActivity) MyActivityListManager
								.getInstance().getCurrentActivity();
					}
                	break;
					
                case CONTACT_LIST_MATCH_EVENT: ////匹配成功并更新页面
                	 if (MyActivityListManager.getInstance().getCurrentActivity() instanceof ContactFriendActivity) {
		                ContactFriendActivity friendActivity = (ContactFriendActivity) MyActivityListManager
		                              .getInstance().getCurrentActivity();
		                // obj must be a Long; a primitive long passed to SendMessage is boxed to
		                // Long, so the cast works.
		                friendActivity.ActivityUpdate2((Long)message.obj);
                    }
                	break;
                case VOICE_TAG_UPLOAD_EVENT: ////上传tag后收到的消息
                	 if (MyActivityListManager.getInstance().getCurrentActivity() instanceof VoiceTag) {
		                VoiceTag friendActivity = (VoiceTag) MyActivityListManager
		                              .getInstance().getCurrentActivity();
                    }
                	break;
                case FRIEND_DETAIL_EVENT: ////好友信息详情页面
                	 if (MyActivityListManager.getInstance().getCurrentActivity() instanceof FriendInfoActivity) {
                		FriendInfoActivity friendActivity = (FriendInfoActivity) MyActivityListManager
		                              .getInstance().getCurrentActivity();
		                // obj must be a GetUserInfoResp for the friend shown on
		                // FriendInfoActivity.
		                friendActivity.activityUpdate((GetUserInfoResp)message.obj);
                    }
                	break;

                case ADVICE_REPLY_EVENT: ////家协反馈描述文件信息显示
                	 if (MyActivityListManager.getInstance().getCurrentActivity() instanceof AdviceReply) {
                		AdviceReply adviceActivity = (AdviceReply) MyActivityListManager
		                              .getInstance().getCurrentActivity();
                		// obj must be an AdviceReplyListResp; AdviceReply takes it through
                		// activityUpdate.
                		adviceActivity.activityUpdate((AdviceReplyListResp)message.obj);
                    }
                	break;	
                case ADCICE_REPLY_PICORVOICE_EVENT://家协反馈通过图片和语音恢复消息后发送到reply界里面更新
                	    // The cast runs before the screen check, so an obj of another type throws
                	    // even when AdviceReply is not shown; a null obj passes the cast.
                	    PicOrVicResultResp result = (PicOrVicResultResp) message.obj;
                	    if (MyActivityListManager.getInstance().getCurrentActivity() instanceof AdviceReply) {
                		    AdviceReply adviceActivity = (AdviceReply) MyActivityListManager
		                             .getInstance().getCurrentActivity();
                		    adviceActivity.activityUpdate2(result);
                    }
                	break;	
                case ADVICE_REPEAT_FAILED_EVENT: //家协反馈 通知文件上传或者家协反馈信息描述上传失败
                	if (MyActivityListManager.getInstance().getCurrentActivity() instanceof AdviceReply) {
                		AdviceReply adviceActivity = (AdviceReply) MyActivityListManager
		                             .getInstance().getCurrentActivity();
                		// obj holds a String that goes straight to activityUpdate3.
                		adviceActivity.activityUpdate3((String) message.obj);
                    }
                	break;
                case ADVICE_REPLY_UPDATE:			//家协反馈 更新消息
                	if (MyActivityListManager.getInstance().getCurrentActivity() instanceof AdviceReply) {
                		AdviceReply adviceActivity = (AdviceReply) MyActivityListManager
		                             .getInstance().getCurrentActivity();
                		// obj carries the advice id as a String, which is read only after the
                		// screen check passes.
                		String mId = (String) message.obj;
                		// The reply list is read from DBManager for the current user and this id,
                		// inside the Runnable.
                		List<AdviceInfo> adviceList = DBManager.getInstance().getAdviceReplyList(
                				AccountInformation.getInstance().getUserId(), mId);
                		// The timestamp of the newest incoming reply, or 0 when there is none,
                		// goes with the id to updateAdviceReply.
                		long timeStamp = getLastInComingMsg(adviceList);
                		adviceActivity.updateAdviceReply(mId, timeStamp);
                    }
                	break;
				default:
					break;
				}
			}
		});
		// Returning true marks the message as handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}
	
	/**
	 * Scans from the last entry toward the front and returns mTimestamp of the first entry with
	 * mIsComingReply set. The loop runs down to index 0. For example, with five entries it checks
	 * indices 4, 3, 2, 1 and 0. An empty list yields 0.
	 */
	private long getLastInComingMsg(List<AdviceInfo> adviceList){
		// Stays 0 when the list is null, empty, or has no entry with mIsComingReply set.
		long timeStamp = 0;
		if(adviceList!=null){
			// Example: four entries with flags in, out, in, out and timestamps 100, 200, 300, 400.
			// Index 3 is skipped and index 2 matches, so the result is 300.
			for(int i=adviceList.size()-1;i>=0;i--){
				if(adviceList.get(i).mIsComingReply){
					timeStamp = adviceList.get(i).mTimestamp;
					// The first match from the end wins, so earlier entries are never read once a
					// match is found.
					break;
				}
			}
		}    		                
		return timeStamp;
	}

}
