/*
 * Process-wide handler for uncaught exceptions. Unless LogSystem has switched off error reports
 * for the log-report type, it does several things on a crash. It may show an exit dialog on a
 * helper thread. It turns the stack trace into at most 4000 characters and writes it to a new log
 * file. It stores the trace through DBManager under a random UUID and sends it at once over UDP.
 * mRespHandler deletes the stored record when the server answers with success. LogSystem.init
 * supplies the context and installs this instance as the default handler.
 */
package com.brilerix.sdk.bizmodule.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.log.LogReportReq;
import com.brilerix.sdk.protocol.log.ReportItem;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.PhoneUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.UUID;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionHandler";

	/** ExceptionHandler实例 */
	private static ExceptionHandler myCrashHandler;
	/** 程序的Context对象 */
	private Context context;
	/**
	 * Static so the click listener created inside showDialog can reach and clear it.
	 */
	private static Dialog dialog;
	
	private ExceptionHandler() {
	};

	/** 获取ExceptionHandler实例 ,单例模式 */
	public static synchronized ExceptionHandler getInstance() {
		// The method is synchronized, so concurrent first calls still end up sharing one instance.
		if (myCrashHandler != null) {
			return myCrashHandler;
		} else {
			myCrashHandler = new ExceptionHandler();
			return myCrashHandler;
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	protected void init(Context context) {
		this.context = context;
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(final Thread thread, final Throwable ex) {
		// MainType.LogReport (3) is passed as the module id and LogType.Error (4) as the business
		// type. So closeModule(3) or closeBusiness(3, 4) in LogSystem turns crash handling off
		// completely.
		if (!LogSystem.getInstance().haveClosed(
				MainType.LogReport.toInt(), LogType.Error)) {
			// The dialog is handled on its own thread, so the logging steps below go on without
			// waiting for it.
			exceptionDialog(thread, ex);
			// 取出异常字串
			String cause = getErrorInfo(ex);
			writeLogtoFile(cause); // 保存在文件中

			// This id becomes the record's Guid. onResp deletes by the mReason of a successful
			// reply, so the stored row goes away only when that text matches this Guid.
			String packId = UUID.randomUUID().toString();

			/*---保存进app_info表---*/
			ReportInfo info = new ReportInfo();
			info.Count1 = 0;
			info.Count2 = 0;
			info.Count3 = 0;
			info.MainType = MainType.LogReport.toInt();
			info.SubType = LogType.Error;
			info.ReportInfo = cause;
			info.Guid = packId;
			info.Time1 = new Date().getTime();
			// The record is stored before sending. If the send fails or the process dies, it stays
			// in the app_info table where LogSystem.sendLogReport can upload it later.
			DBManager.getInstance().addAppInfo(info);
			Log.e(TAG, cause);

			/*---直接发送---*/
			LogReportReq req = new LogReportReq();
			req.DeviceModel = PhoneUtils.getPhoneModel();
			req.DeviceBrand = PhoneUtils.getPhoneBrand();
			req.OsName = PhoneUtils.getOsName();
			req.OsVersion = PhoneUtils.getOsVersion();
			req.LanguageVer = PhoneUtils.getLanguageVer();
			req.AppName = LogSystem.getInstance().appName;
			req.AppVersion = LogSystem.getInstance().appVersion;
			req.ModuleName = LogSystem.getInstance().moduleName;
			req.ModelVersion = LogSystem.getInstance().moduleVersion;
			// ActionCnt is 1 because exactly one item is added below.
			req.ActionCnt = 1;
			ReportItem reportItem = new ReportItem();
			reportItem.copyFrom(info);
			req.addItem(reportItem);
			NetworkManager.getInstance().sendUdpEntity(
					58369,
					ShellPackageSender.getGlobalPackageId(), req,
					mRespHandler, true);
		}
	}

	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			// Only replies with the crash-report command code 58369 used above are handled; other
			// commands are ignored.
			if (cmd == 58369) {
				CommonResultResp resp = (CommonResultResp) entity;
				if (resp.mResult) {
					DBManager.getInstance().deleteAppInfo(resp.mReason);
					Log.i(TAG, resp.mReason);
				} else {
					// On failure the reason is shown as a toast and the stored record is kept.
					Toast.makeText(MyApplication.getAppContext(), resp.mReason,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onException(int cmd, int packageId, int code, String info) {
		}
	};

	/**
	 * The new thread gets its own Looper so it can show a dialog and run its events, and
	 * Looper.loop blocks it until the process ends. For crashes on any thread other than main, it
	 * only prepares a Looper and finishes without showing anything.
	 */
	private void exceptionDialog(final Thread thread, final Throwable ex) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				if (thread.getName().equals("main")) { // 只监听主UI线程上发生的异常
					showDialog();
					Looper.loop();
				}
			}
		}.start();
	}

	private void showDialog() {
		Activity activity = MyActivityListManager.getInstance().getCurrentActivity();
		
		// With no current activity there is nothing to attach the dialog to, so all activities are
		// closed and the process is killed at once.
		if (activity == null) {
			MyActivityListManager.getInstance().closeAllActivity();
			android.os.Process
					.killProcess(android.os.Process.myPid());
			System.exit(0);
		}

		LayoutInflater inflater = activity.getLayoutInflater();
		View layoutView = inflater
				.inflate(R.layout.dialog_exception_exit, null);
		dialog = new BaseDialog(activity, R.style.SettingNameDialog, layoutView);
		// Not cancelable, so the dialog can only be left through the confirm button, which ends
		// the process.
		dialog.setCancelable(false);
		Button confirmBtn = (Button) layoutView
				.findViewById(R.id.exception_dialog_confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyActivityListManager.getInstance().closeAllActivity();
				android.os.Process
						.killProcess(android.os.Process.myPid());
				System.exit(0);
				dialog.dismiss();
				dialog = null;
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.SettingNameDialogAnim);
		dialog.show();
	}

	/**
	 * 获取错误信息（最多4000个字符）
	 * 
	 * @param arg1
	 */
	private String getErrorInfo(Throwable arg1) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		arg1.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		if(error!=null && error.length()>4000) {
			error = error.substring(0, 4000);
		}
		return error;
	}

	/**
	 * 获取手机硬件信息
	 */
	private String getMobileInfo() {
		// Reads every static field declared on Build by reflection and writes one name=value line
		// per field. Any exception, such as a null field value, ends the loop and returns the
		// lines gathered so far.
		StringBuffer sb = new StringBuffer();
		// 利用反射获取手机硬件信息
		try {
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 获取应用版本信息
	 */
	private String getVersionInfo() {
		// Falls back to a fixed text when the package info cannot be read.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}

	/**
	 * 向文件写入log信息
	 * 
	 * @param info
	 */
	private void writeLogtoFile(String info) {
		File file = null;
		// A random UUID as the file name puts each crash in its own file under
		// FileManager.getLogPath().
		String fileName = UUID.randomUUID().toString();

		String path = FileManager.getLogPath();
		/*---建立日志文件---*/
		file = new File(path, fileName);
		// A failure of createNewFile is only printed. FileWriter below creates a missing file
		// itself, or throws its own IOException.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FileWriter filerWriter = new FileWriter(file, true);
			try {
				BufferedWriter bufWriter = new BufferedWriter(filerWriter);
				bufWriter.write(info);
				bufWriter.newLine();
				// Closing the BufferedWriter flushes it and closes the FileWriter. The finally
				// block also closes the FileWriter when write or newLine throws.
				bufWriter.close();
			} finally {
				filerWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
