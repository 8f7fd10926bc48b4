/*
 * Singleton front end of the logging code. init checks and stores app and module identity, sets
 * the report interval, installs ExceptionHandler as the default uncaught-exception handler and
 * opens the preferences holding the last send time. Records live in DBManager. sendLogReport
 * uploads them one at a time, and each successful reply deletes the sent record and starts the
 * next send. closeModule and closeBusiness fill in-memory switch-off lists that haveClosed checks
 * before counters change or crashes are reported.
 */
package com.brilerix.sdk.bizmodule.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.basemodule.setting.Callback;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.log.LogReportReq;
import com.brilerix.sdk.protocol.log.ReportItem;
import com.brilerix.sdk.protocol.log.UserReportReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogSystem {
	private static LogSystem instance;

	/** 调试TAG */
	private String TAG = "LogSystem";

	/**
	 * TimerTask
	 */
	private TimerTask task1;

	/**
	 * TimerTask
	 */
	private TimerTask task2;

	/**
	 * Timer
	 */
	private Timer timer;
	
	/**
	 * Number of task2 runs since task1 last fired; task2 cancels itself when this reaches 10.
	 */
	private int repeatCount = 0;
	
	/**
	 * 重传间隔
	 */
	private static final long retransmission_interval = 60*1000;

	/**
	 * 发送运行日志包的间隔秒数
	 */
	private int interval = (7*24) * (60*60);
	
	/**
	 * SharedPreferences类,用于存储最后一次发送运行日志的时间
	 */
	private SharedPreferences preferences;

	/**
	 * context
	 */
	protected Context context;

	/**
	 * Public because ExceptionHandler reads these directly when it builds its crash request; they
	 * stay empty until init.
	 */
	public String appName = "";
	public String appVersion = "";
	public String moduleVersion = "";
	public String moduleName = "";

	/**
	 * On success it clears all action info from DBManager; otherwise it shows the server's reason
	 * as a toast.
	 */
	private Callback eventCallback = new Callback() {

		@Override
		public void onCallBack(Object obj) {
			CommonResultResp resp = (CommonResultResp) obj;
			if (resp.mResult) {
				DBManager.getInstance().clearActionInfo();
				Log.i(TAG, "DBManager.getInstance().clearActionInfo()");
			} else {
				Toast.makeText(context, resp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Module ids switched off for every business type.
	 */
	private List<Integer> moduleIdList;
	/**
	 * Per module id, the business types switched off individually.
	 */
	private Map<Integer, List<Integer>> map;

	private LogSystem() {
		moduleIdList = new ArrayList<Integer>();
		map = new HashMap<Integer, List<Integer>>();
	}

	public static LogSystem getInstance() {
			if (instance == null) {
				instance = new LogSystem();
				return instance;
			} else {
				return instance;
			}
	}

	/**
	 * Throws for a null context or an empty appName or appVersion before any field changes, so a
	 * failed call keeps earlier values. An interval of zero or less keeps the current value.
	 */
	public void init(Context context, String appName,
			String appVersion, String moduleName, String moduleVersion, int interval)
			throws Exception {
		if (context == null) {
			throw new Exception(
					"日志系统初始化异常，参数context不应该为null");
		} else if (StringUtil.isNullOrEmpty(appName)) {
			throw new Exception(
					"日志系统初始化异常，参数appName不应该为null");
		} else if (StringUtil.isNullOrEmpty(appVersion)) {
			throw new Exception(
					"日志系统初始化异常，参数appVersion不应该为null");
		}
		this.context = context;
		this.appName = appName;
		this.appVersion = appVersion;
		if(interval>0) {
			this.interval = interval * (60*60*24);
		}
		
		// Empty or null module values are stored as "", so requests never carry null for them.
		if (StringUtil.isNullOrEmpty(moduleName)) {
			this.moduleName = "";
		} else {
			this.moduleName = moduleName;
		}
		if (StringUtil.isNullOrEmpty(moduleVersion)) {
			this.moduleVersion = "";
		} else {
			this.moduleVersion = moduleVersion;
		}

		ExceptionHandler handler = ExceptionHandler.getInstance();
		handler.init(context);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// The preferences are opened last, so isTimeToSendReport and updateLastTime need a
		// successful init first.
		preferences = context
				.getSharedPreferences("logsystem_preference",
						Context.MODE_PRIVATE);
	}

	/**
	 * When task1 runs, it resets the counter and schedules task2 every 60 seconds after a
	 * 60-second delay. task2 counts its runs and cancels itself on the tenth.
	 */
	private void initTask() {
		timer = new Timer();
		task1 = new TimerTask() {

			@Override
			public void run() {
				repeatCount = 0;
				timer.schedule(task2, retransmission_interval, retransmission_interval);
			}
		};
		
		task2 = new TimerTask() {

			@Override
			public void run() {
				repeatCount++;
				if(repeatCount>=10) {
					stopRepeat();
				}
			}
		};
	}
	
	protected void stopRepeat() {
		task2.cancel();
	}
	
	/**
	 * @return 距下次发送的剩余秒数（首次调用时记录当前时间并返回完整间隔）
	 */
	private int isTimeToSendReport() {
		// 读取上次上传时间，单位：秒
		int lastDate = (int) preferences.getInt("last_time",
				-1);
		if (lastDate <= 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("last_time",
					(int) (new Date().getTime() / 1000));
			editor.commit();
			return interval;
		} else {
			int deltaTime = (int) (new Date().getTime() / 1000) - lastDate;
			return interval - deltaTime;
		}
	}

	public void sendDataToServer() {
		sendLogReport();
	}

	/**
	 * Each stored report for the current user goes out as its own request with command 58370;
	 * mRespHandler deletes it by type when the reply arrives.
	 */
	public void sendUserReport() {
		List<UserReportReq> list = SdcardDataBaseManager
				.getInstance().getReport(AccountInformation.getInstance().getUserId());
		if (list.size() > 0) {
			for(int i = 0; i<list.size(); i++) {
				UserReportReq req = list.get(i);
				NetworkManager.getInstance().sendUdpEntity(58370, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
			}
		} else {
			return;
		}
	}
	
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			// A successful reply deletes the record named by mReason and then sends the next one.
			// The chain stops when the table is empty or a reply reports failure.
			if (cmd == 58369) {
				CommonResultResp resp = (CommonResultResp) entity;
				if (resp.mResult) {
					DBManager.getInstance().deleteAppInfo(resp.mReason);
					/* 运行日志上报依次发送 */
					sendLogReport();
				} else {
					Toast.makeText(context, resp.mReason, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (cmd == 58370) {
				// The report type to delete comes from the original request, which is recovered
				// from the sender in PackageSenderList. If no sender is found, nothing is deleted.
				ShellPackageSender packSender = PackageSenderList.getInstance()
						.getShellPackageSender(ShellPackageSender.getPackageGuid(cmd, packageId));
				if(packSender!=null) {
					UserReportReq req = (UserReportReq) packSender.getShellPackage().getEntity();
					SdcardDataBaseManager
					.getInstance().deleteReport(
							AccountInformation.getInstance().getUserId(), req.type);
				}
			}
		}

		@Override
		public void onException(int cmd, int packageId, int code, String info) {
		}
	};
	
	/**
	 * Sends every event in one request with ActionCnt equal to the list size. It uses the same
	 * command and handler as sendLogReport, so a successful reply deletes by mReason and then
	 * starts sendLogReport.
	 */
	public void sendEventReport() {
		List<ReportInfo> list = DBManager.getInstance().getEventList();
		if (list.size() < 1) {
			return;
		}

		LogReportReq req = new LogReportReq();
		req.DeviceModel = PhoneUtils.getPhoneModel();
		req.DeviceBrand = PhoneUtils.getPhoneBrand();
		req.OsName = PhoneUtils.getOsName();
		req.OsVersion = PhoneUtils.getOsVersion();
		req.LanguageVer = PhoneUtils.getLanguageVer();
		req.AppName = this.appName;
		req.AppVersion = this.appVersion;
		req.ModuleName = this.moduleName;
		req.ModelVersion = this.moduleVersion;
		req.ActionCnt = list.size();
		Log.i(TAG,"req.ActionCnt = "+req.ActionCnt);
		for (int i = 0; i < list.size(); i++) {
			ReportInfo info = list.get(i);
			ReportItem reportItem = new ReportItem();
			reportItem.copyFrom(info);
			req.addItem(reportItem);
		}

		NetworkManager.getInstance().sendUdpEntity(
				58369,
				ShellPackageSender.getGlobalPackageId(), req, mRespHandler,
				true);
	}

	/**
	 * 上报数据库中的第一条运行日志
	 */
	public void sendLogReport() {
		// Only the first stored record is sent; mRespHandler sends the rest one by one after each
		// success.
		List<ReportInfo> list = DBManager.getInstance().getAppInfo();
		if (list.size() < 1) {
			return;
		}
		ReportInfo info = list.get(0);
		LogReportReq req = new LogReportReq();
		req.DeviceModel = PhoneUtils.getPhoneModel();
		req.DeviceBrand = PhoneUtils.getPhoneBrand();
		req.OsName = PhoneUtils.getOsName();
		req.OsVersion = PhoneUtils.getOsVersion();
		req.LanguageVer = PhoneUtils.getLanguageVer();
		req.AppName = this.appName;
		req.AppVersion = this.appVersion;
		req.ModuleName = this.moduleName;
		req.ModelVersion = this.moduleVersion;
		req.ActionCnt = 1;
		ReportItem reportItem = new ReportItem();
		reportItem.copyFrom(info);
		req.addItem(reportItem);

		NetworkManager.getInstance().sendUdpEntity(
				58369,
				ShellPackageSender.getGlobalPackageId(), req, mRespHandler,
				true);
	}

	/**
	 * Stores the current epoch second so that isTimeToSendReport counts from now.
	 */
	protected void updateLastTime() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("last_time", (int) (new Date().getTime() / 1000));
		editor.commit();
	}

	/**
	 * 次数2加1
	 * 
	 * @param mainType
	 * @param subType
	 */
	public void count2AddSelf(int mainType, int subType) {
		// Like the other counter methods, this does nothing when haveClosed is true for the pair;
		// mainType serves as the module id.
		if (!haveClosed(mainType, subType)) {
			DBManager.getInstance().count2AddSelf(mainType, subType);
		}
	}

	/**
	 * 次数3加1
	 * 
	 * @param mainType
	 * @param subType
	 */
	public void count3AddSelf(int mainType, int subType) {
		if (!haveClosed(mainType, subType)) {
			DBManager.getInstance().count3AddSelf(mainType, subType);
		}
	}

	/**
	 * 设置次数1
	 * 
	 * @param mainType
	 * @param subType
	 * @param count
	 */
	public void setCount1(int mainType, int subType, int count) {
		if (!haveClosed(mainType, subType)) {
			DBManager.getInstance().setCount1(mainType, subType, count);
		}
	}

	/**
	 * 设置次数2
	 * 
	 * @param mainType
	 * @param subType
	 * @param count
	 */
	public void setCount2(int mainType, int subType, int count) {
		if (!haveClosed(mainType, subType)) {
			DBManager.getInstance().setCount2(mainType, subType, count);
		}
	}

	/**
	 * 设置次数3
	 * 
	 * @param mainType
	 * @param subType
	 * @param count
	 */
	public void setCount3(int mainType, int subType, int count) {
		if (!haveClosed(mainType, subType)) {
			DBManager.getInstance().setCount3(mainType, subType, count);
		}
	}
	
	/**
	 * A module id already listed is not added again.
	 */
	public void closeModule(int moduleId) {
		if(!moduleIdList.contains(moduleId)) {
			moduleIdList.add(moduleId);
		}
	}
	
	/**
	 * Creates the type list on a module's first call; repeated types are ignored.
	 */
	public void closeBusiness(int moduleId, int businessType) {
		if(!map.containsKey(moduleId)) {
			List<Integer> subList = new ArrayList<Integer>();
			subList.add(businessType);
			map.put(moduleId, subList);
		} else {
			List<Integer> subList = map.get(moduleId);
			if(!subList.contains(businessType)) {
				subList.add(businessType);
			}
		}
	}

	/**
	 * 添加包含App相关信息的日志数据
	 * 
	 * @param mainType
	 * @param subType
	 * @param info
	 * @param guid
	 */
	public void addAppInfo(int mainType, int subType, String info, String guid) {
		// Unlike the counter methods, this is not filtered by haveClosed.
		DBManager.getInstance().addAppInfo(mainType, subType, info, guid);
	}
	
	/**
	 * A module in moduleIdList is closed for every business type; otherwise only its listed types
	 * are closed. After closeBusiness(3, 4), haveClosed(3, 4) is true and haveClosed(3, 2) is
	 * false.
	 */
	protected boolean haveClosed(int moduleId, int businessType) {
		if(moduleIdList.contains(moduleId)) {
			return true;
		} else if (map.containsKey(moduleId)) {
			List<Integer> subList = map.get(moduleId);
			if(subList.contains(businessType)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
