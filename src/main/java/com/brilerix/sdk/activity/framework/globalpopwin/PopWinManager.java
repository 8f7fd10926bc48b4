/*
 * Keeps at most one tracked popup window (globalWindow) and one tracked dialog (mDialogWindow) on
 * top of whichever activity MyActivityListManager reports as current. Each show method posts its
 * work to the main thread. There it checks what is showing and popWinId, and either gives up, or
 * closes the current window and builds the new one. popWinId records the last kind of window
 * opened, and the guards use it to keep the logoff, update and profile-check dialogs from being
 * replaced. A ten-second main-looper timer, started by three of the show methods, closes the popup
 * window and any dialog that is not one of those three. popupListener passes open and close events
 * from popup windows to a single external status listener.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.CarShakePopWin;
import com.brilerix.sdk.activity.GroupChatPopWin;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.MainService;
import com.brilerix.sdk.activity.MusicPopWin;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.PhoneCallPopWin;
import com.brilerix.sdk.activity.ServicePapaNotice2;
import com.brilerix.sdk.activity.VoiceOnOffPopWin;
import com.brilerix.sdk.activity.chatting.ChattingActivity;
import com.brilerix.sdk.activity.chatting.GroupActivity;
import com.brilerix.sdk.activity.chatting.GroupInfoActivity;
import com.brilerix.sdk.activity.chatting.GroupSettingActivity;
import com.brilerix.sdk.activity.chatting.GroupSettingActivity2;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.framework.capture.CaptureDialog;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.log.UserReportReq;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaReq;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;

import brilerix.ext.module.navigation.NavigationAgent;

/**
 * Process-wide singleton; the show methods and the timer callback read and write the same two
 * window fields and popWinId.
 */
public class PopWinManager {
	private static final String TAG = "PopWinManager";
	/**
	 * Holds the last popup window created; it is cleared only by dismiss() or dismissPopWin(), and
	 * only when the window was showing at that moment.
	 */
	public SCPopupWindow globalWindow;
	/**
	 * Holds the last tracked dialog; dialogs built as locals in showExitGroupPop and
	 * showBluetoothDialog never land here, so isShowing(), dismiss() and the timer cannot see
	 * them.
	 */
	private BaseDialog mDialogWindow;

	/**
	 * Starts at 0, which matches none of the ids below. It is never reset when a window closes, so
	 * it names the last kind opened, and guards read it only after isShowing() is true.
	 */
	private int popWinId = 0;

	/**
	 * Values stored in popWinId; the guards compare against them to decide whether a new window
	 * may replace the current one.
	 */
	public final static int ADD_FRIEND_REQ_DIALOG = 1;// 添加好友弹窗
	public final static int ADD_FRIEND_RESP_DIALOG = 2;// 添加好友回复
	public final static int CAPTURE_DIALOG = 3;// 拍照弹窗
	public final static int LOGOFF_DIALOG = 4;// 注销退出弹窗
	public final static int CHECK_UPDTAE_POP = 5;// 检查更新
	public final static int CHECK_USER_INFO = 6;// 检查资料

	public final static int Group_Chat_PopWin = 7;// 快群
	
	public final static int Quick_Phone_Set = 8;// 快电话
	public final static int Quick_Fm_Set = 9;// 快电台
	
	

	/**
	 * Lock object for getInstance().
	 */
	private static Object syncObject = new Object();
	private static PopWinManager instance;

	// 定时关闭弹窗，注销、更新、资料弹窗不受影响
	private STimerHandler mPopTimer = new STimerHandler(
			Looper.getMainLooper(), new STimerHandler.CallBack() {
				// Runs on the main looper after the ten seconds given to startTimer.
				@Override
				public boolean onTimerExpired() {
					if (isShowing()) {
					    // When the last id is logoff, update or profile check, the tracked dialog
					    // survives. Example: quick phone opened over the update dialog leaves
					    // popWinId at CHECK_UPDTAE_POP, so only the phone popup closes here.
					    if(getPopWindowId() != LOGOFF_DIALOG && getPopWindowId() != CHECK_UPDTAE_POP && getPopWindowId() != CHECK_USER_INFO){ 
						    dismiss();
					    }
					    Log.v(TAG, "弹 定群1 getPopWindowId() = "+getPopWindowId());
					    Log.v(TAG, "弹 定群2 CHECK_USER_INFO = "+CHECK_USER_INFO);
					    // Closes the popup window whatever the id, so a protected id keeps only
					    // the dialog open.
					    dismissPopWin();
					}
					return false;
				}
			}, false);

	/**
	 * Creation happens inside the lock, so two callers cannot build two instances; the read after
	 * the block returns the one stored.
	 */
	public static PopWinManager getInstance() {
		synchronized (syncObject) {
			if (instance == null) {
				instance = new PopWinManager();
			}
		}
		return instance;
	}

	private PopWinManager() {
	}

	/**
	 * 弹窗打开时回调 windowOpen，关闭时回调 windowClosed
	 */
	public interface GlobalWindowStatusListener {
		void windowOpen();

		void windowClosed();
	}

	/**
	 * Shared by every popup window through setPopupEventListener. typeId1 values 0 and 1 are
	 * ignored.
	 */
	BaseActivity.PopupEventListener popupListener = new BaseActivity.PopupEventListener() {

		@Override
		public void popupEventHandle(int typeId1, int typeId2, Object obj) {
			if (typeId1 == 0 || typeId1 == 1) {
			} else if (typeId1 == 2) {
				// typeId2 0 only closes the window. typeId2 1 also stops navigation if it is
				// running. The field keeps its reference, so later checks rely on the window's own
				// isShowing().
				if (typeId2 == 0) {
					if (globalWindow != null) {
						globalWindow.dismiss();
					}
				} else if (typeId2 == 1) {
					if (globalWindow != null) {
						globalWindow.dismiss();
					}

					if (NavigationAgent.getInstance().getNavigationStatus()) {
						NavigationAgent.getInstance().navigationStop();
					}
				}
			} else if (typeId1 == -2) {
				// -2 means closed and -1 means opened; both are dropped when no status listener is
				// set.
				if (mWindowStatusListener != null) {
					mWindowStatusListener.windowClosed();
				}
			} else if (typeId1 == -1) {
				if (mWindowStatusListener != null) {
					mWindowStatusListener.windowOpen();
				}
			}
		}
	};

	/**
	 * Single listener slot; setGlobalWindowStatusListener replaces it, and null turns the
	 * callbacks off.
	 */
	public GlobalWindowStatusListener mWindowStatusListener;

	/**
	 * Closes both the popup window and the dialog and nulls each one that was showing; popWinId is
	 * left untouched.
	 */
	public void dismiss() {
		if (globalWindow != null && globalWindow.isShowing()) {
			globalWindow.dismiss();
			globalWindow = null;
		}
		// A dialog that is not showing keeps its reference and stays in the field.
		if (mDialogWindow != null && mDialogWindow.isShowing()) {
			mDialogWindow.dismiss();
			mDialogWindow = null;
		}
	}

	/**
	 * Closes only the popup window and leaves the dialog open, so the dialog-only guards elsewhere
	 * can keep a protected dialog up.
	 */
	public void dismissPopWin() {
		if (globalWindow != null && globalWindow.isShowing()) {
			globalWindow.dismiss();
			globalWindow = null;
		}
	}

	/**
	 * True when either tracked window is up; untracked local dialogs do not count.
	 */
	public boolean isShowing() {
		return (globalWindow != null && globalWindow.isShowing())
				|| (mDialogWindow != null && mDialogWindow.isShowing());
	}

	public void setPopWindowId(int id) {
		popWinId = id;
	}

	public int getPopWindowId() {
		return popWinId;
	}
	
	public BaseDialog getPopDialog(){
		return mDialogWindow;
	}

	public void setGlobalWindowStatusListener(GlobalWindowStatusListener listener) {
		mWindowStatusListener = listener;
	}

	/**
	 * Sends a command to the visible tracked window on the main thread. When both are showing, the
	 * dialog gets it; when neither is showing, nothing happens.
	 */
	public void inputCmd(final int action) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (mDialogWindow != null && mDialogWindow.isShowing()){
					mDialogWindow.inputCmd(action);
				} else if (globalWindow != null && globalWindow.isShowing()){
					globalWindow.inputCmd(action);
				}
			}
		});

	}

	/**
	 * 大本营路况分享
	 * 
	 * @param actionType
	 */
	public void showRoadSharePop(final int actionType) {
		// The timer starts at the call, before the posted work runs, so the ten seconds count from
		// the request.
		mPopTimer.startTimer(1000 * 10, 0);

		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// Replaces whatever is showing, with no id guard. popWinId is not set here, so the
				// timer checks the previous id; dismissPopWin still closes this popup either way.
				if (isShowing()) {
					dismiss();
				}
				if(MyActivityListManager.getInstance().getCurrentActivity()==null){
					return;
				}
				View view = LayoutInflater.from(MyActivityListManager.getInstance().getCurrentActivity())
						.inflate(R.layout.dialog_main_activity_heart_break,
								null);
				// Example: a device width of 1080 gives a width of 756 and a height of 1285 (1.7 ×
				// 756 = 1285.2, truncated).
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.7);
				int height = (int) (1.7 * width);
				globalWindow = new RoadSharePopWin(view, width, height,
						actionType, MyActivityListManager.getInstance().getCurrentActivity());

				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				globalWindow.setPopupEventListener(popupListener);
			}
		});
	}

	/**
	 * 检查资料弹窗
	 * 
	 * @param actionType
	 */
	public void showPersonalSetting2(final int actionType) {
		Log.v(TAG, "弹 showPersonalSetting");

		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// A profile-check or logoff dialog that is already up blocks this request;
				// anything else is closed first.
				if (isShowing()) {
				    if(getPopWindowId() == CHECK_USER_INFO || getPopWindowId() == LOGOFF_DIALOG)
				    {
				        return;
				    }
					dismiss();
				}
			    // No timer is started, and the timer skips dismiss() for this id anyway, so the
			    // dialog stays until closed elsewhere.
			    setPopWindowId(CHECK_USER_INFO);
				mDialogWindow = new ServicePapaNotice2(MyActivityListManager
						.getInstance().getCurrentActivity(),
						R.style.SettingNameDialog);
				mDialogWindow.show();
			}
		});
	}

	/**
	 * 添加好友请求
	 * 
	 * @param summary
	 */
	public void showAddFriendReqPop(final UserSummary summary) {

		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {

				if (isShowing()) {
				    // A logoff or capture dialog in front blocks friend-request dialogs; the
				    // request is dropped, not queued.
				    if(getPopWindowId() == LOGOFF_DIALOG || getPopWindowId() == CAPTURE_DIALOG)
				    {
				        return;
				    }
					dismiss();
				}
                // Without a current activity there is nothing to attach to, so the request ends
                // after any dismissal already done.
                if(MyActivityListManager.getInstance().getCurrentActivity()==null){
                    return;
                }				

				mDialogWindow = new AddFriendReqDialog(MyActivityListManager
						.getInstance().getCurrentActivity(),
						R.style.SettingNameDialog);
				setPopWindowId(ADD_FRIEND_REQ_DIALOG);

				// The push data is filled in from the show callback, which runs once the dialog
				// has been shown.
				mDialogWindow
						.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								((AddFriendReqDialog) mDialogWindow)
										.fillPushMsg(summary);
							}

						});
				mDialogWindow.show();

			}
		});

	}

	public void showAddFriendRespPop(final UserSummary summary, final int type) {

		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {

				if (isShowing()) {
				    // Same guard as the friend request above: logoff and capture dialogs are not
				    // replaced.
				    if(getPopWindowId() == LOGOFF_DIALOG || getPopWindowId() == CAPTURE_DIALOG)
				    {
				        return;
				    }
					dismiss();
				}

                if(MyActivityListManager.getInstance().getCurrentActivity()==null){
                    return;
                }     
                     
				mDialogWindow = new AddFriendRespDialog(MyActivityListManager
						.getInstance().getCurrentActivity(),
						R.style.SettingNameDialog);
				setPopWindowId(ADD_FRIEND_RESP_DIALOG);
				mDialogWindow
						.setOnShowListener(new DialogInterface.OnShowListener() {

							@Override
							public void onShow(DialogInterface dialog) {
								((AddFriendRespDialog) mDialogWindow)
										.fillPushMsg(summary, type);
							}

						});

				mDialogWindow.show();

			}
		});

	}

	/**
	 * 停止导航
	 * 
	 * @param actionType
	 */
	public void showNaviStopPop(final int actionType) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// Replaces whatever is showing without checking popWinId, and does not set it.
				if (isShowing()) {
					dismiss();
				}
                if(MyActivityListManager.getInstance().getCurrentActivity()==null){
                    return;
                }
				View view = LayoutInflater.from(
						MyActivityListManager.getInstance().getCurrentActivity()).inflate(
						R.layout.navigation_stop_popwindow, null);
				// Example: a width of 1080 gives a popup of 810 by 405.
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
				int height = (int) (width * 0.5);
				globalWindow = new NaviStopPopWin(view, width, height,
						actionType, MyActivityListManager.getInstance().getCurrentActivity());
				// Here the listener is attached before showing, so the open event can reach
				// popupListener.
				globalWindow.setPopupEventListener(popupListener);
				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

			}
		});
	}
	/**
	 * Builds a standalone dialog, untracked by this manager, so it can stack over tracked windows
	 * and the timer never closes it.
	 */
	public void showExitGroupPop(final int actionType, final String GroupName) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				final Activity activity = MyActivityListManager.getInstance()
						.getCurrentActivity();
				if (activity == null) {
					return;
				}
				View view = activity.getLayoutInflater().inflate(
						R.layout.dialog_exit_group, null);
				final Dialog dialog = new BaseDialog(activity,
						R.style.SettingNameDialog, view);
				// Not cancelable, so only the OK button closes it.
				dialog.setCancelable(false);
				TextView tv = (TextView) view.findViewById(R.id.dialog_title);
				tv.setText("群消息");
				tv=(TextView)view.findViewById(R.id.dialog_content);
				String str="";
				// actionType 6 reports removal from the group and 3 reports that it was disbanded.
				// Any other type, or an empty group name, leaves the content text empty.
				if(actionType==6){
				if(!StringUtil.isNullOrEmpty(GroupName)){
				str="你被移出"+GroupName+"群";
				}
				}else if(actionType==3){
					if (!StringUtil.isNullOrEmpty(GroupName)) {
						str=GroupName+"群"+"已被解散";
					}
				}
				tv.setText(str);
				Button button=(Button) view.findViewById(R.id.ok_bt);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Refreshes the current screen before closing, so group screens show the
						// change.
						forceRefreshGroupActivity();
						dialog.dismiss();
					}
				});
				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(R.style.SettingNameDialogAnim);
				dialog.show();
			}
		});
	}
	
	/**
	 * Asks the current activity to reload if it is one of the five chat or group screens; the
	 * first matching type wins, and any other activity is left alone.
	 */
	public void forceRefreshGroupActivity() {
		if (MyActivityListManager.getInstance().getCurrentActivity() instanceof ChattingActivity) {
			((ChattingActivity) MyActivityListManager.getInstance()
					.getCurrentActivity()).activityUpdate();
		} else if (MyActivityListManager.getInstance().getCurrentActivity() instanceof GroupSettingActivity) {
			((GroupSettingActivity) MyActivityListManager.getInstance()
					.getCurrentActivity()).activityUpdate();
		} else if (MyActivityListManager.getInstance().getCurrentActivity() instanceof GroupSettingActivity2) {
			((GroupSettingActivity2) MyActivityListManager.getInstance()
					.getCurrentActivity()).activityUpdate();
		} else if (MyActivityListManager.getInstance().getCurrentActivity() instanceof GroupInfoActivity) {
			((GroupInfoActivity) MyActivityListManager.getInstance()
					.getCurrentActivity()).activityUpdate();
		} else if (MyActivityListManager.getInstance().getCurrentActivity() instanceof GroupActivity) {
			((GroupActivity) MyActivityListManager.getInstance()
					.getCurrentActivity()).activityUpdate();
		}
	}

     public void showLogOffPop(final String msg) {
         STHandlerThread.postToMainThread(new Runnable() {
             @Override
             public void run() {
                 // A second logoff request while one is showing is ignored. Any other window is
                 // closed, because logoff takes priority.
                 if (isShowing()) {
                     if(getPopWindowId() == LOGOFF_DIALOG)
                     {
                         return;
                     }
                     dismiss();
                 }
                 final Activity context = MyActivityListManager.getInstance().getCurrentActivity();
                 if(context == null)
                 {
                     return;
                 }
                 // The id is set before the dialog exists, so the guards in other show methods
                 // already treat it as protected.
                 setPopWindowId(LOGOFF_DIALOG);
                 
                 View view  = context.getLayoutInflater().inflate(R.layout.group_setting_dialog, null);
                 mDialogWindow = new BaseDialog(context, R.style.SettingNameDialog, view);
                 // Not cancelable, so the user must pick re-login or exit.
                 mDialogWindow.setCancelable(false);

                 Button btn = (Button) view.findViewById(R.id.group_setting_dialog_confirm_btn); 
                 btn.setText("重新登录");
                 btn.setOnClickListener(new View.OnClickListener(){
                     @Override
                     public void onClick(View v) {
                         // Marks the account logged out and clears local account, group and music
                         // state before opening the login screen.
                         AccountInformation.getInstance().setLogin(false);
                         AccountInformation ac = AccountInformation.getInstance();
                         String pwd = ac.getPassword();
                         String account = ac.getAccount();
                         
                         ac.offLine = false;
                         ac.clearLocalCache();
                     	 GroupManager.getinstance().clearAllGroupInfo();
                         MusicManager.getInstance().clearMusic();
                         // 正在小马达聊天，直接关闭(先发送udp消息到服务器)
                         if(PrivateChatManager.getChatStatus() == 4)
                         {
                             // 小马达聊天离开(发消息到服务器)
                             LeftPonyDaReq leftReq =  new LeftPonyDaReq(PonyDaInfoManager.getPonyDaGroupId());
                             NetworkManager.getInstance().sendUdpEntity(57365, ShellPackageSender.getGlobalPackageId(), leftReq, null, true);
                             
                             // The leave request was built with the group id before this clear, so
                             // the id it carries is still the live one.
                             PonyDaInfoManager.clearPonyDa(); 
                             PrivateChatManager.closePonyDaChat();
                         }

                         // The login screen is started from the activity captured when the dialog
                         // was built.
                         final Intent intent = new Intent(context, LoginActivity.class);
                         context.startActivity(intent);
                         mDialogWindow.dismiss();
                     }
                 });
                 
                 // Exit path: clears cached account data, notifies the service, closes every
                 // tracked activity and clears application state.
                 Button retBtn = (Button) view.findViewById(R.id.group_setting_dialog_cancel_btn);
                 retBtn.setText("退出");
                 retBtn.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         AccountInformation ac = AccountInformation.getInstance();
                         ac.clearLocalCache();
                         
                         MainService.SendMessage(86, 0, 0, null);
                         MyActivityListManager.getInstance().closeAllActivity();
                         MyApplication.clearApp();
                         mDialogWindow.dismiss();
                     }
                 });
                 
                 TextView text =  (TextView) view.findViewById(R.id.group_setting_dialog_tv);
                 text.setText(msg);
                                   
                 Window window = mDialogWindow.getWindow();
                 window.setGravity(Gravity.CENTER);
                 window.setWindowAnimations(R.style.SettingNameDialogAnim);
                 mDialogWindow.show(); 
             }
         });  
     }
     

     public void showBluetoothDialog() {
         STHandlerThread.postToMainThread(new Runnable() {  
             @Override
             public void run() {
                 // Closes every tracked window unconditionally, including a protected one such as
                 // the logoff dialog.
                 dismiss();
                 final Activity activity = MyActivityListManager.getInstance().getCurrentActivity();
                 if(activity == null)
                 {
                     return;
                 }
                 View view  = activity.getLayoutInflater().inflate(R.layout.group_setting_dialog, null);
                 // Kept local, like the exit-group dialog, so this manager does not track it.
                 final Dialog dialog = new BaseDialog(activity, R.style.SettingNameDialog, view);
                 dialog.setCancelable(false);

                 Button btn = (Button) view.findViewById(R.id.group_setting_dialog_confirm_btn); 
                 btn.setOnClickListener(new View.OnClickListener(){
                     @Override
                     public void onClick(View v) {
                         // Opens the system Bluetooth settings screen, then closes the prompt.
                         Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                         activity.startActivity(intent);
                         dialog.dismiss();
                     }
                 });
                 
                 Button retBtn = (Button) view.findViewById(R.id.group_setting_dialog_cancel_btn);
                 retBtn.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog.dismiss();
                     }
                 });
                 
                 TextView text =  (TextView) view.findViewById(R.id.group_setting_dialog_tv);
                 text.setText("您已经连接其它的音频设备！请断开后重连！");
                                   
                 Window window = dialog.getWindow();
                 window.setGravity(Gravity.CENTER);
                 window.setWindowAnimations(R.style.SettingNameDialogAnim);
                 dialog.show(); 
             }
         });  
     }

	/**
	 * 拍照弹窗
	 * 
	 * @param mode
	 * @param actionType 弹窗需要做的事情
	 */
	public void showCaptureDialog(final int mode, final int actionType) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// Any tracked window is closed first. If this request is mode 1 while the capture
				// dialog's static mode is still 2, the method then stops, leaving nothing open.
				if (isShowing()) {
					dismiss();
					if (mode == 1
							&& CaptureDialog.getMode() == 2) {
						return;
					}
				}
				// The static mode and action are stored before the space check, so they stay
				// changed even when the space check stops the dialog.
				CaptureDialog.setMode(mode);
				CaptureDialog.setActionType(actionType);
				if (mode == 2) {
					float availMb = FileManager.getSdcardAvailByte();
					Log.v(TAG, "availMb = "+availMb);
					// Mode 2 needs more than 300 of free space. The float is truncated first, so
					// 300.9 becomes 300 and is rejected with a toast.
					if ((int) availMb <= 300) {
						Toast.makeText(MyActivityListManager.getInstance().getCurrentActivity(),
								"剩余空间只有" + availMb + "M，请清理空间",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Checked after the toast path, so the space check runs even with no current
				// activity.
				if (MyActivityListManager.getInstance().getCurrentActivity() == null) {
					return;
				}
				mDialogWindow = new CaptureDialog(
						MyActivityListManager.getInstance().getCurrentActivity(),
						R.style.SettingNameDialog);
				// Tagging the dialog as capture makes the friend-request methods give way to it.
				setPopWindowId(CAPTURE_DIALOG);
				mDialogWindow.show();
			}
		});
	}

	/**
	 * 检查更新弹窗
	 * 
	 * @param versionName
	 * @param downLoadUrl
	 * @param content
	 */
	public void showUpdateDialog(final String versionName,
			final String downLoadUrl, final String content) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// An update dialog already up, or the logoff dialog, blocks a new update prompt.
				if (isShowing()) {
				    if(getPopWindowId() == LOGOFF_DIALOG || getPopWindowId() == CHECK_UPDTAE_POP)
				    {
				        return;
				    }
					dismiss();
				}
				if (MyActivityListManager.getInstance().getCurrentActivity() == null) {
					return;
				}
				// Set only after the activity check passes, so a dropped request leaves the
				// previous id in place.
				setPopWindowId(CHECK_UPDTAE_POP);

				mDialogWindow = new UpdatePopWin(
						MyActivityListManager.getInstance()
								.getCurrentActivity(),
						R.style.SettingNameDialog);

				// The version, link and text are filled in once the dialog is shown, like the
				// friend dialogs.
				mDialogWindow
						.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								((UpdatePopWin) mDialogWindow).fillPushMsg(
										versionName, downLoadUrl, content);
							}
						});

				mDialogWindow.show();
			}
		});
	}

	public void showFMPopWin(final int actionType) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {

				// When the main screen is current, its own popup is closed first so it cannot
				// overlap this one.
				if (MyActivityListManager.getInstance().getCurrentActivity() instanceof MainActivity) {

					MainActivity activity = (MainActivity) MyActivityListManager
							.getInstance().getCurrentActivity();
					activity.dissPopWindow();
				}

				// A repeat FM request while one is showing does nothing.
				if (isShowing()) {
					if (getPopWindowId() == Quick_Fm_Set) {
						return;
					}
					// While logoff is showing, the id stays LOGOFF_DIALOG and the logoff dialog
					// stays open. Every other case records FM and closes both windows.
					if (getPopWindowId() != LOGOFF_DIALOG) {
						setPopWindowId(Quick_Fm_Set);
						dismiss();
					}
					// Always clears the popup window, so the FM popup replaces any earlier popup
					// even over the logoff dialog.
					dismissPopWin();
				} else {
					setPopWindowId(Quick_Fm_Set);
				}

				// Sends a usage report over UDP with the fixed field values shown each time the FM
				// popup is opened.
				UserReportReq msg = new UserReportReq();
				msg.type = 13;
				msg.length = 0;
				msg.count = 1;
				NetworkManager.getInstance().sendUdpEntity(
						58370,
						ShellPackageSender.getGlobalPackageId(), msg, null,
						true);

				View view = View.inflate(MyActivityListManager.getInstance()
						.getCurrentActivity(), R.layout.dialog_fm_pop_win2,
						null);
				// The width is three quarters of the device width; the height wraps the inflated
				// content.
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalWindow = new FmPopWin(view, width, height, actionType,
						MyActivityListManager.getInstance().getCurrentActivity());
				globalWindow.setPopupEventListener(popupListener);
				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

			}
		});
	}

	/**
	 * 
	 * 快电话
	 * 
	 * @param actionType
	 */
	public void showQuickPhoneSet(final int actionType) {

		// The timer later closes this popup. The earlier id-dependent branch decides whether the
		// dialog underneath survives too.
		mPopTimer.startTimer(1000 * 10, 0);

		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {

				if (MyActivityListManager.getInstance().getCurrentActivity() instanceof MainActivity) {

					MainActivity activity = (MainActivity) MyActivityListManager
							.getInstance().getCurrentActivity();
					activity.dissPopWindow();
				}

				if (isShowing()) {

					// Profile-check, update and logoff dialogs keep their id and stay open under
					// the popup. Otherwise the id becomes quick phone and both windows close.
					if(getPopWindowId() == CHECK_USER_INFO || getPopWindowId() == CHECK_UPDTAE_POP || getPopWindowId() == LOGOFF_DIALOG)
                    {

                    }else
                    {
                        setPopWindowId(Quick_Phone_Set);
                        dismiss();
                    }
					
					// Runs in every showing case, so any earlier popup window is replaced.
					dismissPopWin();

				} else {
					setPopWindowId(Quick_Phone_Set);
				}

				View view = View.inflate(MyActivityListManager.getInstance()
						.getCurrentActivity(),
						R.layout.dialog_main_activity_phone_call, null);
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalWindow = new PhoneCallPopWin(view, width, height,
						actionType, MyActivityListManager.getInstance().getCurrentActivity());
				globalWindow.setPopupEventListener(popupListener);
				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

				Log.v(TAG, "弹 快电话 = " + Quick_Phone_Set);
			}
		});

	}

	/**
	 * 群聊 快群
	 * 
	 * @param actionType
	 */
	public void showGroupChatPopWin(final int actionType) {

		// Same ten-second auto-close as quick phone, counted from this call.
		mPopTimer.startTimer(1000 * 10, 0);

		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {

				if (MyActivityListManager.getInstance().getCurrentActivity() instanceof MainActivity) {

					MainActivity activity = (MainActivity) MyActivityListManager
							.getInstance().getCurrentActivity();
					activity.dissPopWindow();
				}

				if (isShowing()) {

                    // Same protection as quick phone: these three dialogs keep their id and stay
                    // visible beneath the group-chat popup.
                    if (getPopWindowId() == CHECK_USER_INFO
                            || getPopWindowId() == CHECK_UPDTAE_POP
                            || getPopWindowId() == LOGOFF_DIALOG) {

                    } else {
                        setPopWindowId(Group_Chat_PopWin);
                        dismiss();
                    }
                    
                    dismissPopWin();
				} else {
                    setPopWindowId(Group_Chat_PopWin);
				}


				View view = View.inflate(MyActivityListManager.getInstance()
						.getCurrentActivity(),
						R.layout.dialog_main_activity_groupchat, null);
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalWindow = new GroupChatPopWin(view, width, height,
						actionType, MyActivityListManager.getInstance().getCurrentActivity());
				globalWindow.setPopupEventListener(popupListener);
				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

				Log.v(TAG, "弹 快群 = " + getPopWindowId());
			}
		});

	}

	/**
	 * Voice, music and car-shake popups all share this pattern: close any tracked window without
	 * checking popWinId, leave the id as it was, and start no timer.
	 */
	public void showQuickVoiceOnOff(final int actionType) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
				View view = View.inflate(MyActivityListManager.getInstance()
						.getCurrentActivity(),
						R.layout.dialog_main_activity_voice_onoff, null);
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalWindow = new VoiceOnOffPopWin(view, width, height,
						actionType, MyActivityListManager.getInstance().getCurrentActivity());
				globalWindow.setPopupEventListener(popupListener);
				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});
	}

	/**
	 * Same replace-and-show steps as the voice popup, using the music layout.
	 */
	public void showMusicPopWin(final int actionType) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
				View view = View.inflate(MyActivityListManager.getInstance()
						.getCurrentActivity(),
						R.layout.dialog_main_activity_music, null);
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalWindow = new MusicPopWin(view, width, height, actionType, MyActivityListManager.getInstance().getCurrentActivity());
				globalWindow.setPopupEventListener(popupListener);
				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});
	}

	/**
	 * Same replace-and-show steps as the voice popup, using the car-shake layout.
	 */
	public void showCarShakePopWin(final int actionType) {
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
				View view = View.inflate(MyActivityListManager.getInstance()
						.getCurrentActivity(),
						R.layout.dialog_main_activity_carshake, null);
				int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalWindow = new CarShakePopWin(view, width, height,
						actionType, MyActivityListManager.getInstance().getCurrentActivity());
				globalWindow.setPopupEventListener(popupListener);
				globalWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});
	}

	/**
	 * The popup window takes precedence while it is showing or when no dialog is referenced. A
	 * window may be refreshed even if it is not showing.
	 */
	public void refesh() {
		// Example: if the dialog is showing and the popup window is hidden, the dialog is
		// refreshed. If both are null, nothing happens.
		if (globalWindow != null && (globalWindow.isShowing() || mDialogWindow == null)) {
			globalWindow.refresh();
		} else if (mDialogWindow != null) {
			mDialogWindow.refresh();
		}
	}
}
