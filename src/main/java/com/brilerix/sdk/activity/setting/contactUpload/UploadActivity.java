/*
 * Uploads the phone's contacts to the server in packages and shows progress and the result on
 * screen. onCreate reads an int "tag" extra. For 1, it reads the phone book in a background
 * AsyncTask and then calls doUpload. For 2, it takes the list already held in
 * ContactSelectActivity's static field and uploads at once. doUpload runs on its own thread, sends
 * the selected entries in groups of 200 through SettingEventHandler, and starts a timeout timer.
 * Server responses in mRespHandler and the timer's expiry both report to uiHandler, which updates
 * the progress bar, icon and hint text.
 */
package com.brilerix.sdk.activity.setting.contactUpload;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.basemodule.contact.PhoneBookHelper;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.setting.PhoneBook;
import com.brilerix.sdk.protocol.setting.UploadPhoneBookReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.List;
import java.util.concurrent.Executors;

public class UploadActivity extends BaseActivity {

	private ProgressBar progress;
	private ImageView stateIV;
	private TextView percentTV;
	private TextView hintTV;
	private Handler uiHandler;

	/**
	 * Number of packages doUpload sends; mRespHandler compares receivePackageCount against it to
	 * detect the last successful response.
	 */
	private int packageCount = 0;
	private int receivePackageCount = 0;
	private int phoneCount = 0;
	private static final int MAX_PHONE_COUNT = 200;
	private int tag = 0; //上传标签，1表示全部上传,2表示部分上传
	
	// 上传到云平台的联系人列表
	private List<ContactInfo> SelectedContacts;
	// 通讯录帮助类，负责读写本地通讯录数据
	private PhoneBookHelper pbHelper;
	private CustomProgress mProgress;
	//上传请求超时定时器
	private STimerHandler uploadTimer = new STimerHandler(Looper.myLooper(),
			new STimerHandler.CallBack() {
				@Override
				public boolean onTimerExpired() {
					// Fires when no final success or failure response has stopped the timer in
					// time, and routes the timeout failure through uiHandler so views change on
					// its thread.
					Message msg = new Message();
					msg.what = UploadPhonebookFailed;
					msg.obj = "上传超时";
					uiHandler.sendMessage(msg);
					return false;
				}
			}, false);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		initUiInvoker();
		Intent intent = this.getIntent();
		// A tag other than 1 or 2 starts no load and no upload, so the screen stays at its initial
		// state.
		tag = intent.getExtras().getInt("tag");
		if(tag == 1){
			//全部上传，需要先从本地读取通讯录数据
			new LoadContactTask().executeOnExecutor(Executors.newCachedThreadPool());
		}else if(tag == 2){
			//部分上传，选中的联系人列表已经在ContactSelectActivity跳转进UploadActivity时通过静态变量传递过来
			SelectedContacts = ContactSelectActivity.SelectedContacts;
			doUpload();
		}
	}

	private void initUI(){
		// The bar is 80% of device width; the cloud box is 40% wide and 0.625 of that high, e.g.
		// 1080 px gives 432 by 270, and the state icon is a quarter of the box width, 108 px
		// square.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(PhoneUtils.getDeviceWidth()*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
		progress = (ProgressBar)this.findViewById(R.id.upload_progress);
		progress.setLayoutParams(lp);
		LinearLayout cloudLL = (LinearLayout)this.findViewById(R.id.upload_cloud_bg_ll);
		int width = (int) (PhoneUtils.getDeviceWidth()*0.4);
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(width, (int)(width * 0.625));
		cloudLL.setLayoutParams(clp);
		
		stateIV = (ImageView)this.findViewById(R.id.upload_state_iv);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams((int)(width * 0.25), (int)(width * 0.25));
		stateIV.setLayoutParams(slp);
		percentTV = (TextView)this.findViewById(R.id.upload_percent_tv);

		hintTV = (TextView)this.findViewById(R.id.upload_hint_tv);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		setTitle(R.string.upload_contact);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadActivity.this.finish();
			}
		});
	}
	
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}
	
    private void initUiInvoker(){
    	// The Handler is built without a Looper argument, so it binds to the thread running
    	// onCreate; the upload thread, timer and response callback post here instead of touching
    	// views directly.
    	uiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UploadPhonebookCompleted:
					updateProgressBar(100);
					// arg1 carries phoneCount, the number of selected contacts sent.
					showUploadResult(true, "上传成功\n本次更新"+msg.arg1+"条数据",msg.arg1);
					break;
				case UploadPhonebookFailed:
					String faildMsg = null;
					if (msg.obj != null)
						faildMsg = msg.obj.toString();
					if (faildMsg != null)
						showUploadResult(false, "上传失败("+faildMsg+")",-1);
					else
						showUploadResult(false, "上传失败",-1);
					break;
				case GetContactsFailed:
					showUploadResult(false, "上传失败(获取通讯录数据失败)",-1);
					break;
				case NotifyProgressBar:
					updateProgressBar(msg.arg1);
					break;
				case -1:
					showUploadResult(false, "上传失败(未知原因)",-1);
					break;
				}
				super.handleMessage(msg);
			}
		};
    }
    
	/**
	 * 上传结果处理
	 * 
	 * @param suc
	 *            是否上传成功
	 * @param message
	 *            描述信息
	 */
	private void showUploadResult(boolean suc, String message,int countResult) {
		// On success the message argument is not used; the hint is rebuilt from countResult.
		if (!suc) {
			stateIV.setBackgroundResource(R.drawable.upload_phone_number_complete);
			if (!StringUtil.isNullOrEmpty(message)) {
				hintTV.setText(message);
			}
			else
				hintTV.setText("上传失败");
		} else {
			stateIV.setBackgroundResource(R.drawable.upload_phone_number_complete);
			hintTV.setText("上传成功\n本次更新"+countResult+"条数据");
		}
	}
    

	// 显示进度
	private void updateProgressBar(int value) {
		progress.setProgress(value);
		percentTV.setText(value + "%");
	}
	
	/**
	 * 将选中的联系人按每包200个组包，组包过程中进行上传，最后启动超时定时器
	 */
	private void doUpload() {
		new Thread() {
			@Override
			public void run() {
				try {
					phoneCount = getSelectedContactCounts(SelectedContacts);
					if (phoneCount == 0) {
						uiHandler.sendEmptyMessage(UploadPhonebookFailed);
						return;
					}
					// packageCount is phoneCount divided by 200, rounded up: 400 gives 2, 401
					// gives 3. It must equal the number of uploadContact calls below, or
					// completion is never reported.
					if (phoneCount > 0 && (phoneCount % MAX_PHONE_COUNT) == 0) {
						packageCount = (phoneCount / MAX_PHONE_COUNT);
					} else {
						packageCount = (phoneCount / MAX_PHONE_COUNT);
						packageCount++;
					}
					UploadPhoneBookReq req = new UploadPhoneBookReq();
					int upCount = 0;
					PhoneBook pb = null;
					// 请求类型，第一包数据action为2，之后的数据包action为1
					int action = 2;
					// Unselected entries are skipped, so package boundaries count only selected
					// contacts.
					for (int i = 0; i < SelectedContacts.size(); i++) {
						if (SelectedContacts.get(i).mIsSelected) {
							pb = new PhoneBook();
							pb.name = SelectedContacts.get(i).mName;
							pb.addPhone(SelectedContacts.get(i).mPhone);
							req.addPhoneBook(pb);
							upCount++;
							// Every 200th selected contact closes the current package and sends
							// it, matching MAX_PHONE_COUNT.
							if (upCount % 200 == 0) {
								req.action = action;
								// Only the first package sent carries action 2; every later one
								// carries 1.
								if (action == 2)
									action = 1;

								SettingEventHandler.getInstance().uploadContact(mRespHandler,req.action,req.phoneBookList);
								// the queued package keeps this list: the next one gets its own
								req = new UploadPhoneBookReq();
							}
						}
					}
					// Sends the leftover partial package; e.g. 450 selected gives packages of 200,
					// 200 and 50, three calls against packageCount 3, while an exact multiple of
					// 200 sends nothing here.
					if (upCount % 200 != 0) {
						req.action = action;
						SettingEventHandler.getInstance().uploadContact(mRespHandler,action,req.phoneBookList);
					}
					// The 30 second timeout starts only after every package has been queued.
					uploadTimer.startTimer(30 * 1000L, 0L);
				} catch (Exception e) {
					// Any exception here is reported as GetContactsFailed, for example a null
					// SelectedContacts when the phone book read failed.
					Message msg = new Message();
					msg.what = GetContactsFailed;
					msg.obj = e.toString();
					uiHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
	

	IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int command, int tag, EntityBase entity) {
			// Only responses to command 60170 are handled; others are ignored.
			if (command == 60170) {
				CommonResultResp resp = (CommonResultResp) entity;
				if (resp.mResult) {
					// Successes are counted across packages; on the last one the preference flag
					// is saved and the timer stopped.
					receivePackageCount++;
					
					if (receivePackageCount == packageCount) {
						Message msg = new Message();
						msg.what = UploadPhonebookCompleted;
						msg.arg1 = phoneCount;
						uiHandler.sendMessage(msg);
						PreferUtil.saveBoolean("application_settting", "contact_upload_prefer", true);
						if (uploadTimer != null)
							uploadTimer.stopTimer();
					} 
				} else {
					// A single failed package reports failure with the server's reason and stops
					// the timer.
					Message msg = new Message();
					msg.what = UploadPhonebookFailed;
					msg.obj = resp.mReason;
					uiHandler.sendMessage(msg);
					if (uploadTimer != null)
						uploadTimer.stopTimer();
				}
			}
		}

		@Override
		public void onException(int command, int tag, int resultValue,
				String msg) {

		}

	};
	
    /**
     * 获取需要被上传的联系人数量（之前需要选择哪些联系人进行上传）
     *
     * @return 标记了「上传」的联系人数量
     */
	
	private int getSelectedContactCounts(List<ContactInfo> contactList) {
		// An empty list gives 0, which doUpload reports as a failure without sending anything.
		int counts = 0;
		for (ContactInfo contact : contactList) {
			if (contact.mIsSelected) {
				counts++;
			}
		}
		return counts;
	}
	
    /**
     * 异步读取手机通讯录的线程
     */
    class LoadContactTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
			if (tag == 1)
				mProgress = CustomProgress.show(UploadActivity.this, "正在读取通讯录",true, null);
        }

        @Override
        protected void onPostExecute(Void result) {
        	if (tag == 1 && mProgress != null)
        		mProgress.dismiss();
        	// Runs even when the read threw, in which case SelectedContacts keeps its earlier
        	// value.
        	doUpload();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 获取通讯录读写实体
        	pbHelper = new PhoneBookHelper(UploadActivity.this);

            // 读取通讯录数据，尤其是电话号码数据
            try {
            	// uiHandler is handed to the helper so it can post to the same UI handler while
            	// reading.
            	SelectedContacts = pbHelper.getBackupContacts(uiHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    

	@Override
	public int getLayoutId() {
		return R.layout.activity_upload;
	}


	@Override
	public void handleEvent(InputEventBase evt) {
		
	}
	
	
	
	
	/**
	 * Message codes shared by uiHandler, the timer callback, doUpload and mRespHandler.
	 */
	public static final int UploadPhonebookCompleted = 0;
	public static final int UploadPhonebookFailed = 1;
	public static final int GetContactsFailed = 2;
	public static final int NotifyProgressBar = 3;

}
