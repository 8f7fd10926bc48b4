/*
 * Sends request entities over a TCP engine (channel 1) or a UDP engine (channel 2), and routes
 * incoming packages to response handlers registered under a package guid. Sends marked for repeat
 * go into PackageSenderList: its change listener performs the first send and arms one shared
 * timer, and that timer resends the queue's current package every seven seconds until it gives up
 * and reports failure. Incoming TCP pushes (cmd 253) are acknowledged, filtered against recently
 * seen message ids and queued for input processing. Login replies run processLoginResp, which
 * records the session and sends follow-up requests whose replies come back through mRespHandler.
 * init installs the listeners that the queue and both engines call back into.
 */
package com.brilerix.sdk.network;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MessageHubHandler;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.SettingAvatarActivity;
import com.brilerix.sdk.activity.advicereport.AdviceReply;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.activity.login.ForgetPwdActivity;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.login.RegisterActivity;
import com.brilerix.sdk.activity.quicksetting.QuickSettingSetp1;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.bizmodule.log.LogSystem;
import com.brilerix.sdk.exceptions.PackageExceptionHandler;
import com.brilerix.sdk.input.pushinput.PushInputData;
import com.brilerix.sdk.input.pushinput.PushInputList;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.resource.ResourceAPI;
import com.brilerix.sdk.network.tcp.HeartPacemaker;
import com.brilerix.sdk.network.tcp.SXinEngine;
import com.brilerix.sdk.network.tcpframework.NetworkUtil;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.CheckUpdateReq;
import com.brilerix.sdk.protocol.CheckUpdateRet;
import com.brilerix.sdk.protocol.PhotoNoteDescJson;
import com.brilerix.sdk.protocol.PhotoNoteReqV2;
import com.brilerix.sdk.protocol.PhotoNoteRespV2;
import com.brilerix.sdk.protocol.PushEntity;
import com.brilerix.sdk.protocol.advicereport.SendOrReplyAdvice;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonLongDataReq;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.login.LoginV2Resp;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.protocol.setting.GetConstantlyAddressResp;
import com.brilerix.sdk.protocol.setting.SetConstantlyAddressReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.HexUtil;
import com.brilerix.sdk.utils.PackageManagerUtil;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//网络管理类
public class NetworkManager {
    private final String TAG = "NetworkManager";
    /**
     * Created lazily by getInstance; the public constructor does not touch this field.
     */
    private static NetworkManager mNetworkManager = null;
    private static Object syncObject = new Object();
    
    /**
     * Holds recently seen push message ids, stored as decimal strings. Insertion order is kept, so
     * trimming removes the oldest ids first.
     */
    private Map<String, RepeatData>			recvMap = new LinkedHashMap<String, RepeatData>();
	/**
	 * When the map reaches this size, a fifth of it (20 ids) is dropped.
	 */
	private static final int RECV_MAP_MAX_SIZE = 100;
    /**
     * Delay in milliseconds before each resend. The same value also arms the timer on the first
     * send.
     */
    private final int UDP_REPEAT_WAIT_TIME = 7 * 1000;
    /**
     * Holds a positive update answer only while no dialog could be shown for it (no current
     * activity, or the login screen is in front). It is cleared once the dialog is shown.
     */
    public CheckUpdateRet mCheckUpdateRet = null;
    /**
     * Progress dialog shown while a login is pending. processLoginResp dismisses it, and a new one
     * replaces any earlier one.
     */
    public CustomProgress mProgress = null;

    public NetworkManager() {
    	
    }
    
    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static NetworkManager getInstance() {
        if (mNetworkManager == null) {
        	synchronized(syncObject) {
        		if (mNetworkManager == null) {
                    mNetworkManager = new NetworkManager();
        		}
        	}
        }
        return mNetworkManager;
    }

    /**
     * One timer serves the whole queue. It is built with the looper of the thread that first
     * creates the instance. Only the package the queue reports as currently sent is retried on
     * each expiry.
     */
    private STimerHandler mRepeatTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		@Override
        public boolean onTimerExpired() 
		{
			Log.v(TAG, "Repeat Timer Expired");

			final ShellPackageSender packageSent = PackageSenderList.getInstance().getCurrentSentPackageSender();
			if (packageSent != null)
			{
				// The count rises by one per resend. If it starts at zero, the package is resent
				// at 7, 14, 21, 28 and 35 seconds after the first send, and the expiry at 42
				// seconds takes the failure branch.
				if (packageSent.getRepeatTimes() < 5)
				{
					Log.w(TAG, "repeat send package cmd = " + Integer.toHexString(packageSent.getShellPackage().getCmd()) + " packageId = " + packageSent.getShellPackage().getPackageId());
					// The channel was set by the send method: 1 for TCP, 2 for UDP. Any other
					// value is not resent, but the timer is still re-armed.
					if (packageSent.getChannel() == 1)
					{
						SXinEngine.getInstance().sendShellPackageSender(packageSent);
					}
					else if (packageSent.getChannel() == 2)
					{
						SXinUdpEngine.getInstance().sendShellPackageSender(packageSent);
					}
					// The timer is re-armed before the count is raised, so the next check happens
					// one full wait after this resend.
					mRepeatTimer.startTimer(UDP_REPEAT_WAIT_TIME, 0);
					packageSent.setRepeatTimes(packageSent.getRepeatTimes() + 1);
				}
				else //删除
				{
					// Gives up on the package. The handler hears error code 250 on the main
					// thread, and then the handler, the local state and the queue entry are
					// cleared.
					final IPackageRespHandler handler = PackageRespHandlerMap.getMap(packageSent.getPackageGuid());
					if (handler != null)
					{
						STHandlerThread.postToMainThread(new Runnable() {
							
							@Override
							public void run() {
								Log.w(TAG, "package cmd = " + Integer.toHexString(packageSent.getShellPackage().getCmd()) + " packageId = " + 
										packageSent.getShellPackage().getPackageId() + " Sent Failed");
								handler.onException(packageSent.getShellPackage().getCmd(), packageSent.getShellPackage().getPackageId(), 250, "");
							}
						});
					}
					// The runnable above already holds its own reference to the handler, so
					// removing the map entry here does not cancel that callback.
					PackageRespHandlerMap.removeMap(packageSent.getPackageGuid());
					// Updates local storage for the commands that track delivery state. Other
					// commands are left alone.
					processSendFailed(packageSent);
					PackageSenderList.getInstance().removeShellPackageSender(packageSent.getPackageGuid());
				}
			}
			return false;
		}
    }, false) {
    
    	};


    public void init() {
        //设置发送队列动作处理监听函数
        PackageSenderList.getInstance().setPackageSenderChangedListener(mPackageSenderListener);
        //初始化tcp连接
        SXinEngine.getInstance().init();
        // The data listener is attached after the engine's init call, on the same engine instance.
        SXinEngine.getInstance().setTcpDataListener(mTcpDatalistener);
        //初始化udp连接
        SXinUdpEngine.getInstance().init();
        SXinUdpEngine.getInstance().setUdpDataListener(mUdpDataListener);
    }

    public void stop() {
        SXinEngine.getInstance().stop();
        SXinUdpEngine.getInstance().stop();
    }

    //主动发送请求UDP通道
    public void sendUdpEntity(final int cmd, final short packageId, final EntityBase entity, final IPackageRespHandler handler, final boolean needRepeat) {
        //加入发送队列
        ShellPackageSender packageSender = ShellPackageSenderHelper.packShellPackageAndResource(ShellPackageBuilder.createShellPackage(cmd, packageId, entity), null);
        // The channel must be set before the package is queued, because the queue listener picks
        // TCP or UDP from this value.
        packageSender.setChannel(2);
        if (handler != null) {
        	// The handler is registered under the package guid before any send. This lets a reply
        	// that arrives at once still find it.
        	PackageRespHandlerMap.putMap(packageSender.getPackageGuid(), handler);
        }
        // With repeat, the queue listener does the first send and arms the retry timer. Without
        // repeat, the package goes out once with no retry, and its handler stays mapped until a
        // reply for the same guid removes it.
        if (needRepeat) {
        	//加入可重复发送队列
        	PackageSenderList.getInstance().addShellPackageSender(packageSender);
        }
        else {
        	//直接发送
        	SXinUdpEngine.getInstance().sendShellPackageSender(packageSender);
        }
    }

    /**
     * Variant that carries a resource. Without repeat it goes straight to ResourceAPI instead of
     * the UDP engine.
     */
    public void sendUdpEntity(final int cmd, final short packageId, final EntityBase entity, final ResourceSender resource, final IPackageRespHandler handler, final boolean needRepeat) {
        //加入发送队列
        ShellPackage sp = ShellPackageBuilder.createShellPackage(cmd, packageId, entity);
        ShellPackageSender packageSender = ShellPackageSenderHelper.packShellPackageAndResource(sp, resource);
        packageSender.setChannel(2);
        if (handler != null) {
        	PackageRespHandlerMap.putMap(packageSender.getPackageGuid(), handler);
        }
        if (needRepeat) {
        	//加入可重复发送队列
        	PackageSenderList.getInstance().addShellPackageSender(packageSender);
        }
        else {
        	//直接发送资源
        	ResourceAPI.sendResource(packageSender);
        }
    }
    
    /**
     * TCP counterpart of sendUdpEntity. Setting channel 1 after registering the handler is
     * harmless, since nothing is sent before the branch below.
     */
    public void sendTcpEntity(final int cmd, final short packageId, final EntityBase entity, final IPackageRespHandler handler, final boolean needRepeat) {
        ShellPackageSender packageSender = ShellPackageSenderHelper.packShellPackageAndResource(ShellPackageBuilder.createShellPackage(cmd, packageId, entity), null);
        if (handler != null) {
        	PackageRespHandlerMap.putMap(packageSender.getPackageGuid(),handler);
        }
        packageSender.setChannel(1);
        if (needRepeat) {
        	//加入可重复发送队列
        	PackageSenderList.getInstance().addShellPackageSender(packageSender);
        }
        else {
        	//直接发送
        	SXinEngine.getInstance().sendShellPackageSender(packageSender);
        }
    }

    //收到已记录过的push消息id，判为重复包
    private boolean isPushReceivedRepeat(long msgId) {
		// Returns true only when the id is already in the map. A new id is recorded with the
		// current time, and the result is false.
		boolean ret = false;
		Log.v(TAG, "push msg id = " + msgId);
		if (!recvMap.containsKey(msgId + "")) {
			recvMap.put(msgId + "", new RepeatData(System.currentTimeMillis(), null));
			//map达到100个id，则删除20个id
			if (recvMap.size() >= RECV_MAP_MAX_SIZE) {
				Iterator<Map.Entry<String, RepeatData>> iter = recvMap.entrySet().iterator();
				int removeCounts = 0;
				while (iter.hasNext()) {
					iter.next();
					if (removeCounts < RECV_MAP_MAX_SIZE/5) {
						iter.remove();
						removeCounts++;
					}
					else {
						break;
					}
				}
			}
		}
		else {
			ret = true;
		}
		return ret;
	}
    
    //udp或tcp服务发送失败处理
	private void processSendFailed(ShellPackageSender sender) {
		// Only two commands get local state changes on failure. For cmd 58881 the entity is cast
		// to ResourceUploadReq, and its request id marks the stored message with status 5.
		if (sender.getShellPackage().getCmd() == 58881) {
			String msgId = ((ResourceUploadReq)sender.getShellPackage().getEntity()).getRequestId();
        	MsgDatabase.getInstance().updateMsgInfoBackward(msgId, 5);
        }
        else if (sender.getShellPackage().getCmd() == 59139) {
        	//更新数据库
        	SendOrReplyAdvice advice = (SendOrReplyAdvice) sender.getShellPackage().getEntity();
        	// For cmd 59139 the static AdviceReply.mActionType picks the table: 1 updates the
        	// advice, 2 updates the reply. Both use status 23. Hub message 55 carrying the guid is
        	// sent whichever branch ran.
        	String guid = advice.mOriginalId;
        	if (AdviceReply.mActionType == 1) {
        		DBManager.getInstance().updateAdviceStatusByOriginalId(AccountInformation.getInstance().getUserId(), guid, 23);
        	}
        	else if (AdviceReply.mActionType == 2) {
        		DBManager.getInstance().updateAdviceReplyStatusByOriginalId(AccountInformation.getInstance().getUserId(), guid, 23);
        	}
        	
        	MessageHubHandler.SendMessage(55, 0, 0, guid);
        }
	}
	
	//发送队列变化监听器
    private PackageSenderList.ShellPackageSenderListener mPackageSenderListener = new PackageSenderList.ShellPackageSenderListener() {
		
		@Override
		public void onPackageChanged(final ShellPackageSender packageSender, boolean isNew) {
			// Called by the queue when a package is added or changed. This is where repeatable
			// packages get their first send.
			if (packageSender != null) {
				// With no physical network, the handler hears code 300 on the main thread. The
				// queue entry and the handler are removed only when a handler exists; without one,
				// this branch removes nothing.
				if (!NetworkUtil.isNetworkConnected()) {
					Log.w(TAG, "physical network is disconnected");
					final IPackageRespHandler handler = PackageRespHandlerMap.getMap(packageSender.getPackageGuid());
					if (handler != null) {
						//通知发送失败
						STHandlerThread.postToMainThread(new Runnable() {
							
							@Override
							public void run() {
								handler.onException(packageSender.getShellPackage().getCmd(), packageSender.getShellPackage().getPackageId(), 300, "当前没有网络连接");
							}
						});
						//package在队列被移除
						PackageSenderList.getInstance().removeShellPackageSender(packageSender.getPackageGuid());
						//删除respHandler
						PackageRespHandlerMap.removeMap(packageSender.getPackageGuid());
					}
				}
				else {
					// UDP sends before login are refused. A login progress dialog is shown, code
					// 310 is reported, and the queue entry and handler are removed. Execution then
					// continues to the timer and send steps below.
					if (!AccountInformation.getInstance().getLogin() && packageSender.getChannel() == 2) {
						final IPackageRespHandler handler = PackageRespHandlerMap.getMap(packageSender.getPackageGuid());
						if (handler != null) {
							//通知发送失败
							STHandlerThread.postToMainThread(new Runnable() {
								
								@Override
								public void run() {
									if (mProgress != null) {
										mProgress.dismiss();
									}
									// Any earlier dialog is dismissed first, so mProgress always
									// refers to the dialog that is currently shown.
									mProgress = CustomProgress.show(MyActivityListManager.getInstance().getCurrentActivity(), 
											"你未登录，正在登陆中，请稍等", true, null);
									handler.onException(packageSender.getShellPackage().getCmd(), packageSender.getShellPackage().getPackageId(),
											310, "你还没有登陆");
								}
							});

						}
						
						//package在队列被移除
						PackageSenderList.getInstance().removeShellPackageSender(packageSender.getPackageGuid());
						//删除respHandler
						PackageRespHandlerMap.removeMap(packageSender.getPackageGuid());
						
					}
					//开始重复发送定时器
					mRepeatTimer.startTimer(UDP_REPEAT_WAIT_TIME, 0);
			        // A TCP package goes to SXinEngine. A UDP package with a non-empty attachment
			        // goes through ResourceAPI, and one without an attachment goes to the UDP
			        // engine.
			        if (packageSender.getChannel() == 1) {
			        	SXinEngine.getInstance().sendShellPackageSender(packageSender);
			        }
			        else if (packageSender.getChannel() == 2) {
			        	if (!StringUtil.isNullOrEmpty(packageSender.getResourceSender().getAttachment())) {
			        		ResourceAPI.sendResource(packageSender);
			        	}
			        	else {
			        		SXinUdpEngine.getInstance().sendShellPackageSender(packageSender);
			        	}
			        }
				}
			}
		}
	};
	
	//包处理监听器
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int cmd, int packetId, EntityBase entity) 
		{
			// Receives replies to the requests this class sends itself: the address list (60174),
			// the update check (58114) and the photo note version (57858).
			if (cmd == 60174) 
			{
				GetConstantlyAddressResp resp = (GetConstantlyAddressResp) entity;
				//保存到本地文件中
				JSONArray jsonArray = new JSONArray();
				// all six slots of SettingAddress, so that each of them can be saved again
				for (int i = 0; i < 6; i++) {
					// For slot i, the first returned entry whose mIndex equals i is copied, and
					// break keeps later duplicates out. Example: entries with index 2 and 4
					// produce six objects, with tag true only at positions 2 and 4. The other
					// slots get empty strings, zero coordinates and tag false. Entries with an
					// index outside 0 to 5 are ignored.
					JSONObject object = new JSONObject();
					String name = "";
					String address = "";
					double longitude = 0;
					double latitude = 0;
					boolean tag = false;
					for (int j = 0; j < resp.mConstantAddressArray.length; j++) {
						SetConstantlyAddressReq addressReq = resp.mConstantAddressArray[j];
						if (i == addressReq.mIndex) {
							name = addressReq.mName;
							address = addressReq.mAddress;
							longitude = addressReq.mLongitude;
							latitude = addressReq.mLatitude;
							tag = true;
							break;
						}
					}
					
					try {
						object.put("name", name);
						object.put("address", address);
						object.put("longitude", longitude);
						object.put("latitude", latitude);
						object.put("tag", tag);
						jsonArray.put(i, object);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				String constantJson = jsonArray.toString();
				// processLoginResp reads this same key and asks the server only when the value is
				// empty. Once saved, this cache suppresses later fetches at login.
				PreferUtil.saveString("application_settting", "address_prefer", constantJson);
			}
			else if (cmd == 58114) {
				CheckUpdateRet updateRet = (CheckUpdateRet) entity;
				if (updateRet.mResult)
				{
					mCheckUpdateRet = updateRet;
					// The dialog is shown only when an activity is present and it is not the login
					// screen. Otherwise the answer is kept in mCheckUpdateRet.
					if (MyActivityListManager.getInstance().getCurrentActivity() != null &&
							!(MyActivityListManager.getInstance().getCurrentActivity() instanceof LoginActivity))
					{
						PopWinManager.getInstance().showUpdateDialog(updateRet.mReason, updateRet.mConfig, updateRet.mDescription);
						mCheckUpdateRet = null;
					}
				}
			}
			else if (cmd == 57858) {
				//保存数据到相册
				PhotoNoteRespV2 resp = (PhotoNoteRespV2) entity;
				// Runs only when the server reports a newer version with at least one item. Each
				// item's desc is a JSON array of PhotoNoteDescJson, parsed with Gson through the
				// TypeToken.
				if (resp.hasNewVersion && resp.amount > 0) {
					List<PhotoNoteDescJson> photoNoteDescList = new ArrayList<PhotoNoteDescJson>();
					List<String> repeatPicUrlList = new ArrayList<String>();
					for (int i = 0; i < resp.photoNoteDescArr.length; i++) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<PhotoNoteDescJson>>() {}.getType();
						List<PhotoNoteDescJson> descJsonList = gson.fromJson(resp.photoNoteDescArr[i].desc, type);
						//下载图片
						for (int j = 0; j < descJsonList.size(); j++) {
							PhotoNoteDescJson desc = new PhotoNoteDescJson();
							int serverId = 0;
							String resId = "";
							desc = descJsonList.get(j);
							// A type 1 element holds "serverId#resId", which is rewritten to a
							// resource URL. Example: "12#abc" becomes getResourceUrl2(12, "abc").
							// If the first part is not numeric, serverId stays 0 and resId is
							// still used.
							if (desc.type == 1) {
								String[] strArr = StringUtil.splitStr(desc.content, "#");
								if (strArr != null && strArr.length >= 2) {
									try {
										serverId = Integer.parseInt(strArr[0]);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									resId = strArr[1];
									desc.content = ServerCacheManager.getResourceUrl2(serverId, resId);
								}
							}
							
							//检查是否已经下载过
							if (desc.type == 1 
									&& !repeatPicUrlList.contains(desc.content)) {
								HttpDownloader userInfoLoader = new HttpDownloader("", new MyDownloaderListener(desc.elementId, serverId, resId));
				                userInfoLoader.get(desc.content);
							}
							
							repeatPicUrlList.add(desc.content);
						}
						photoNoteDescList.addAll(descJsonList);
					}
					
					//保存到数据库
					SdcardDataBaseManager.getInstance().deletePhotoNote();
					SdcardDataBaseManager.getInstance().insertPhotoNote(AccountInformation.getInstance().getUserId(), resp.version, resp.photoNoteDescArr);
				}
			}
		}
		
		@Override
		public void onException(int cmd, int packetId, int errorCode, String description) {
			
		}
	};
	
	/**
	 * Remembers which element a download belongs to, so the finished bytes can be named after it.
	 */
	private class MyDownloaderListener implements HttpDownloader.DownloadListener {
		private int mElementId = 0;
		private int mServerId = 0;
		private String mResId = "";

		public MyDownloaderListener(int elementId, int serverId, String resId) {
			mElementId = elementId;
			mServerId = serverId;
			mResId = resId;
		}
		
		@Override
		public void onDownloadFinished(String id, int statusCode, byte[] data) {
            // Status 1 counts as success. The file is named folder + serverId_resId.elementId; for
            // example, server 12, resource "abc" and element 3 give "12_abc.3".
            if (statusCode == 1) {
                if (data != null && isPlainFileName(mResId)) {
                	String photoNoteFile = FileManager.getPhotoNoteFile() + mServerId + "_" + mResId + "." + mElementId;
                	FileOperationUtil.writeFile(photoNoteFile, data, 0, data.length);
                }
            }
		}

		/**
		 * Rejects null, and any name with '/', '\\' or NUL. This keeps the written path to a
		 * single name inside the photo note folder.
		 */
		private boolean isPlainFileName(String name) {
			return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
		}
	}
	
	/**
	 * Saves a downloaded avatar under the given user's personal folder, using the fixed avatar
	 * file name.
	 */
	private class UserInfoListener implements HttpDownloader.DownloadListener {
		private int mUserId = 0;
		
		public UserInfoListener(int userId) {
			mUserId = userId;
		}

		@Override
		public void onDownloadFinished(String id, int statusCode, byte[] data) {
            if (statusCode == 1) {
                if (data != null) {
                	//保存头像文件
                	String personalFile = FileManager.getUserPersonalFolder(mUserId, "") + SettingAvatarActivity.personFileName;
                	FileOperationUtil.writeFile(personalFile, data, 0, data.length);
                }
            }
		}
	}
	
	//TCP通道数据监听器
	private SXinEngine.TcpDataListener mTcpDatalistener = new SXinEngine.TcpDataListener() {
		
		@Override
		public void handleTcpData(int status, final ShellPackage sp) {
			if (sp != null) {
				if (status != 100) {
					//tcp推送错误处理
					PackageExceptionHandler.processPackageException(status);
				}
				else {//tcp连接正常
					Log.v(TAG, "tcp push cmd = " + Integer.toHexString(sp.getCmd()));
					Log.v(TAG, "tcp push packageId = " + sp.getPackageId());
					final int cmd = sp.getCmd();
					
					// A package without a body gets an empty stream, so the readFrom calls below
					// still have a source.
					SafInputStream sis;
					if (sp.getBody() != null) {
						sis = new SafInputStream(sp.getBody());
					}
					else {
						sis = new SafInputStream();
					}
					
					//重置心跳包包计数
					HeartPacemaker.mNoResponseHeartbeatCount = 0;
					// For a push, the acknowledgement is sent on TCP with packageId -2, no handler
					// and no repeat. It goes out before the duplicate check, so a repeated push is
					// acknowledged as well.
					if (cmd == 253) {
						//push包，要返回pushresp
						PushEntity pushEntity = new PushEntity();
						pushEntity.readFrom(sis);
						//发送push包回应
						CommonLongDataReq req = new CommonLongDataReq(pushEntity.getMsgId());
						getInstance().sendTcpEntity(253, (short)-2, req, null, false);
						
						//push包去重复
						if (!isPushReceivedRepeat(pushEntity.getMsgId())) {
							//添加push包到inputqueue
							PushInputData pushData = new PushInputData();
							pushData.setBody(pushEntity.getMsgBody());
							pushData.setPackageId(sp.getPackageId());
							pushData.setOffline(pushEntity.getOfflineFlag());
							Log.v(TAG, "offline flag = " + pushData.getOffline());
							pushData.setPushMsgId(pushEntity.getMsgId());
							pushData.setTimestamp(pushEntity.getTimestamp());
							pushData.setCmd(HexUtil.short2Int(pushEntity.getMsgCmd()));
							// The guid is built from the inner push command and the outer package
							// id, the same way replies are matched to senders.
							pushData.setShellPackageId(ShellPackageSender.getPackageGuid(pushData.getCmd(), sp.getPackageId()));
							PushInputList.getInstance().addPushInputData(pushData);
						}
						else {
							Log.w(TAG, "Push Repeat Package");	
						}
					}
					else {
						switch (cmd) {
						// A heartbeat returns here, so the cleanup after the switch is skipped for
						// it.
						case 1://心跳包不需要处理
							return;
						case 258: //WeChat login
						case 266: //登录处理
                            final CommonRespEntity authorize_resp = new CommonRespEntity();
                            authorize_resp.readFrom(sis);
	                        // A successful login runs processLoginResp. A failure shows the body
	                        // text in a log-off popup, unless the login screen is already in
	                        // front. Commands 258 and 266 share this path.
	                        if (authorize_resp.getStatus()) {//回应成功
	                        	processLoginResp(sp,authorize_resp);
	                        }
	                        else if (!(MyActivityListManager.getInstance().getCurrentActivity() instanceof LoginActivity)) {
								//登陆失败的情况
                                String failReason = new String((authorize_resp.getBody()));
                                PopWinManager.getInstance().showLogOffPop(failReason);
	                        }

                            // The caller's handler receives the response on the main thread,
                            // whether the login succeeded or failed.
                            final IPackageRespHandler handler = PackageRespHandlerMap.getMap(ShellPackageSender
									.getPackageGuid(sp.getCmd(), sp.getPackageId()));
                            if (handler != null) {
                                STHandlerThread.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.onResp(sp.getCmd(), sp.getPackageId(), authorize_resp);
                                    }
                                });
                            }
                            break;
						// A forced login reply calls no handler here. Its handler and queue entry
						// are still removed after the switch.
						case 267: //强制登陆回应
							CommonRespEntity forceResp = new CommonRespEntity();
							forceResp.readFrom(sis);
							if (forceResp.getStatus()) {
								processLoginResp(sp, forceResp);
							}
	                        break;
                        case 254:
							//重连处理
							//判断当前activity
							if (MyActivityListManager.getInstance().getCurrentActivity() instanceof LoginActivity ||
									MyActivityListManager.getInstance().getCurrentActivity() instanceof RegisterActivity ||
									MyActivityListManager.getInstance().getCurrentActivity() instanceof ForgetPwdActivity) {
								return;
							}
							// Logs in again with the stored account and password. The null
							// argument means no response handler is supplied.
							AuthenticateAPI.forceLogin(AccountInformation.getInstance().getAccount(), 
									AccountInformation.getInstance().getPassword(), null); 
	                    	break;
	                    case 264:
	                        //账号在其他设备登陆
	                        String logoffString = "你的账号已在另外一台设备登陆";
	                        PopWinManager.getInstance().showLogOffPop(logoffString);
	                        break;
	                    case 5:
	                    case 257:
	                    case 262:
	                    case 263:
	                    case 60166:
	                        // These commands all share the common response shape. Each is parsed
	                        // and handed to the handler registered for its guid.
	                        final CommonRespEntity commonResp = new CommonRespEntity();
	                        commonResp.readFrom(sis);
	                        final IPackageRespHandler cHandler = PackageRespHandlerMap.getMap(ShellPackageSender
	                                .getPackageGuid(sp.getCmd(), sp.getPackageId()));
	                        if (cHandler != null) {
	                            STHandlerThread.postToMainThread(new Runnable() {
	                                @Override
	                                public void run() {
	                                    cHandler.onResp(sp.getCmd(), sp.getPackageId(), commonResp);
	                                }
	                            });
	                        }
	                        break;
						default:
							break;
						}
						
						// Every case that reaches this point clears the handler and queue entry
						// for the guid. The posted runnables already hold their handler, so
						// removing it here does not stop them.
						PackageRespHandlerMap.removeMap(ShellPackageSender.getPackageGuid(sp.getCmd(), sp.getPackageId()));
						PackageSenderList.getInstance().removeShellPackageSender(ShellPackageSender.getPackageGuid(sp.getCmd(), sp.getPackageId()));
					}
				}
			}
		}
	};
	
	//UDP连接的监听函数
	private SXinUdpEngine.UdpDataListener mUdpDataListener = new SXinUdpEngine.UdpDataListener() {
		
		@Override
		public void handleUdpData(int status, ShellPackage sp) {
			//处理资源文件上传的回应
            ShellPackageSender packageSender = PackageSenderList.getInstance().getShellPackageSender(sp.getPackageId());
            //如果是资源上传包且资源类型符合，则回调界面
            if (packageSender != null) {
            	if (packageSender.getShellPackage().getCmd() == 58881) {
            		ResourceUploadReq resourceUploadReq = (ResourceUploadReq) packageSender.getShellPackage().getEntity();
                    // Only these resource types call the interface. For other types the sender
                    // stays queued.
                    if (resourceUploadReq.getResType() == 1 ||
                            resourceUploadReq.getResType() == 21 ||
                            resourceUploadReq.getResType() == 22) {
                        final ShellPackageSender sender = packageSender;
                        STHandlerThread.postToMainThread(new Runnable() {

                            @Override
                            public void run() {
                            	//回调界面
                                IPackageRespHandler handler = PackageRespHandlerMap.getMap(sender.getPackageGuid());
                                if (handler != null) {
                                    // The handler is given the original request entity, not a
                                    // parsed reply body.
                                    handler.onResp(sender.getShellPackage().getCmd(), sender.getShellPackage().getPackageId(), sender.getShellPackage().getEntity());
                                    PackageRespHandlerMap.removeMap(sender.getPackageGuid());
                                }
                                // The queue entry is removed on the main thread, even when no
                                // handler was registered.
                                PackageSenderList.getInstance().removeShellPackageSender(sender.getPackageGuid());
                            }
                        });
                    }
            	}
            }
		}
	};
	
	//发送app当前的version检查更新,后台返回升级结果
	private void sendAppVersion() {
		// The update check is sent only when the installed versionCode could be read and is
		// positive. The reply arrives as cmd 58114 in mRespHandler.
		int appVersion = -1;
		CheckUpdateReq check = new CheckUpdateReq();
		PackageInfo packInfo = PackageManagerUtil.getLocalPackInfo(MyApplication.getAppContext());
		if (packInfo != null) {
			appVersion = packInfo.versionCode;
		}
		
		if (appVersion > 0) {
			check.mClientType = 1;//android
			check.mClientVersion = appVersion;
			NetworkManager.getInstance().sendUdpEntity(58114, 
	        		ShellPackageSender.getGlobalPackageId(),
	        		check,
	        		mRespHandler,
	        		true);
		}
	}
	
	private void sendPhotoNoteVersion() {
		int version = SdcardDataBaseManager.getInstance().getPhotoNoteVersion(AccountInformation.getInstance().getUserId());
		Log.v(TAG, "photo version = " + version);
		// The stored version is narrowed to a byte, so only its low 8 bits are sent. For example,
		// 3 stays 3.
		PhotoNoteReqV2 req = new PhotoNoteReqV2((byte)version);
		NetworkManager.getInstance().sendUdpEntity(57858, 
        		ShellPackageSender.getGlobalPackageId(),
        		req,
        		mRespHandler,
        		true);
	}
	
	/**
	 * The user id and security key are taken from the package header on every successful login.
	 * Everything else runs only for the first login, while the login flag is still false.
	 */
	private void processLoginResp(ShellPackage sp, CommonRespEntity commonRespEntity) {
		Log.v(TAG, "UserId = " + sp.getUserId());
		//保存相关登陆信息
        AccountInformation.getInstance().setUserId(sp.getUserId());
        AccountInformation.getInstance().setSecurity(sp.getSecurityKey());
        //仅在第一次登陆时发送
        if (!AccountInformation.getInstance().getLogin()) {
        	//显示登陆成功
        	STHandlerThread.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
		        	// The toast appears only if a login progress dialog was being shown.
		        	if (mProgress != null) {
		        		mProgress.dismiss();
		        		Toast.makeText(MyApplication.getAppContext(), "登陆成功", Toast.LENGTH_SHORT).show();
					}
				}
			});
        	
        	//解析登陆回应的附加信息
        	SafInputStream sis = new SafInputStream(commonRespEntity.getBody());
        	LoginV2Resp v2Resp = new LoginV2Resp();
        	v2Resp.readFrom(sis);
        	
            // The flag must be set before the UDP requests below are sent. Otherwise the queue
            // listener would refuse them with code 310.
            AccountInformation.getInstance().setLogin(true);//设置为已登陆
            BaseActivity.unreadCounts = DBManager.getInstance().
            		queryAdviceUnreadReport(AccountInformation.getInstance().getUserId());
            //保存账号和密码，方便下次登陆
            PreferUtil.saveString("account_preference", "account", AccountInformation.getInstance().getAccount());
            PreferUtil.saveString("account_preference", "password", AccountInformation.getInstance().getPassword());

            //初始化小队信息
            GroupManager.getinstance().init();
            //设置当前小队号码
            GroupManager.getinstance().setCurrentGroupNumber(v2Resp.mGroupId);
            //获取发送登陆消息后服务器返回的该小队信息
            GroupInfo groupInfo = GroupManager.getinstance().getCurrentGroup(v2Resp.mGroupId);
            if (groupInfo != null) {
                // A chat status of 1 passes true when the current group is set, and any other
                // status passes false.
                if (PrivateChatManager.getChatStatus() == 1) {
                	//设置当前小队信息
                    GroupManager.getinstance().setCurrentGroup(groupInfo, true);
                }
                else {
                    GroupManager.getinstance().setCurrentGroup(groupInfo, false);
                }
            }
        	
        	//初始化好友列表数据
            FriendManager.getInstance().init(null);
            
            //获取当前用户账号信息
            AccountInformation.getInstance().load();
            // Account types 1 and 3 take the nickname and avatar from the login response. Type 4
            // fetches its user info separately.
            if (AccountInformation.getInstance().getAccountType() == 1 ||
            		AccountInformation.getInstance().getAccountType() == 3) {
            	Log.v(TAG, "nickName = " + v2Resp.mNickName);
            	Log.v(TAG, "headImgUrl = " + v2Resp.mHeadImgUrl);
            	//保存到内存以及本地存储
                AccountInformation.getInstance().setNickName(v2Resp.mNickName);
                //保存头像
                String[] strArr = StringUtil.splitStr(v2Resp.mHeadImgUrl, "\\|");
                if (strArr != null && strArr.length >= 2) {
                	final String url = ServerCacheManager.getResourceUrl2(Integer.parseInt(strArr[0]), strArr[1]);
                	//保存到内存以及下载到本地文件
                	AccountInformation.getInstance().setHeadImgUrl(url);
                	
                	String personalFile = FileManager.getUserPersonalFolder(AccountInformation.getInstance().getUserId(), "") 
                			+ SettingAvatarActivity.personFileName;
                	// The avatar is downloaded only if no file exists yet, and the download is
                	// started from the main thread.
                	if (!FileOperationUtil.fileExists(personalFile)) {
                		STHandlerThread.postToMainThread(new Runnable() {
							@Override
							public void run() {
								//下载用户头像
				                HttpDownloader userInfoLoader = new HttpDownloader("", new UserInfoListener(AccountInformation.getInstance().getUserId()));
				                userInfoLoader.get(url);
							}
						});
					}
                }
                
                // Only a plain login (266) with a missing nickname or avatar opens the setup
                // screen. If no suitable activity is in front, the flag stays true.
                if (sp.getCmd() == 266 && (StringUtil.isNullOrEmpty(v2Resp.mNickName) 
                		|| StringUtil.isNullOrEmpty(v2Resp.mHeadImgUrl))) {
        			SettingEventHandler.getInstance().mPersonInfoSetting = true;
        			if (MyActivityListManager.getInstance().getCurrentActivity() != null &&
        					!(MyActivityListManager.getInstance().getCurrentActivity() instanceof LoginActivity)) {
                		Intent intent = new Intent(MyActivityListManager.getInstance().getCurrentActivity(), QuickSettingSetp1.class);
                		MyActivityListManager.getInstance().getCurrentActivity().startActivity(intent);
                		SettingEventHandler.getInstance().mPersonInfoSetting = false;
					}
        		}
            }
            else if (AccountInformation.getInstance().getAccountType() == 4) {
            	SettingEventHandler.getInstance().getWXUserInfo();//获取用户信息
            }
            
            //发送日志
        	LogSystem.getInstance().sendDataToServer();
        	LogSystem.getInstance().sendUserReport();
            
            //获取快捷地址信息
            String addressString = PreferUtil.getString("application_settting", "address_prefer");
            // The address list is fetched from the server only when no cached value exists. Its
            // reply is saved by mRespHandler.
            if (StringUtil.isNullOrEmpty(addressString)) {
				//获取服务器快捷地址信息
            	SettingEventHandler.getInstance().gettingConstantAddress(mRespHandler);
			}
            
            //获取紧急联系人信息
            String phoneString = PreferUtil.getString("application_settting", "contact_prefer");
            if (StringUtil.isNullOrEmpty(phoneString)) {
            	SettingEventHandler.getInstance().gettingConstantPhone(null);
			}
            
            //检查播放队列并播放
            if (!VoicePlayerManager.getInstance().isPlayListEmpty()) {
            	VoicePlayerManager.getInstance().notifyPlayList();
			}
            
            // Both requests go over UDP with repeat. They rely on the login flag set above.
            sendAppVersion();
            sendPhotoNoteVersion();
            
            //获取未读陌生人消息数目
            BaseActivity.unreadStrangerMsg = SdcardDataBaseManager.getInstance().
            		getNewFriendUnreadMsg(AccountInformation.getInstance().getUserId());
            // The unread stranger message count is read from storage and then pushed to the shared
            // activity counter.
            BaseActivity.setStrangerMsgCount(BaseActivity.unreadStrangerMsg);
        }
	}

}
