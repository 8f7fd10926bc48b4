/*
 * Shows a popup with four quick-dial slots (up, down, left and right, which are list indices 0 to
 * 3) and a center button that opens the contact screen. Slot data is a JSON array of objects with
 * name, number and tag, read from the "contact_prefer" preference into mQuickPhoneList. If that
 * preference is empty, the data is requested from the server, and a reply with command 60175
 * re-reads it. Touch clicks and key codes passed to inputCmd both go through quickPhoneCall. A
 * touch on an unset slot opens the slot's setting screen, while a key press on an unset slot only
 * shows a toast.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.contact.ContactActivity;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.setting.ConstantlyPeopleActivity;
import com.brilerix.sdk.activity.setting.ContactSettingActivity;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.bizmodule.log.LogSystem;
import com.brilerix.sdk.bizmodule.log.MainType;
import com.brilerix.sdk.bizmodule.log.SubType;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.receiver.PhoneStateReceiver;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCallPopWin extends SCPopupWindow {
    private static final String TAG = "PhoneCallPopWin";
    
    /**
     * One quick-dial slot; tag true marks the slot as set, and only then does quickPhoneCall dial
     * phone.
     */
    class QuickPhone {
    	public String name = "";
    	public String phone = "";
    	public boolean tag = false;
    }

    private Context mContext;

    private LinearLayout mQuickPhonePart, mHistoryPhonePart;

    private final int CONTANTS_COUNT = 5;
    private TextView mQuickSettingTv;

    // 电话设置
    private ImageButton mUpNumBt;
    private TextView mUpNumTv;

    private ImageButton mDownNumBt;
    private TextView mDownNumTv;

    private ImageButton mLeftNumBt;
    private TextView mLeftNumTv;

    private ImageButton mRightNumBt;
    private TextView mRightNumTv;

    private ImageButton mCenterNumBt;
    private TextView mCenterNumTv;
    private RoundCornerImageView mCornerImage;
    /**
     * Parsed slots in preference order; position in the list is the slot index, and entries past
     * index 3 are never shown or dialed.
     */
    private List<QuickPhone> mQuickPhoneList;
    private JSONArray jsonArray;
    private Handler mHandler;
    private View previousView;


    /**
     * Shared by the four slot buttons, the center button and the quick-setting label; each slot
     * tap is counted in LogSystem before dialing or opening the slot's setting screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    	
    	@Override
    	public void onClick(View v) {
    		
    		if (v == mQuickSettingTv) {
    			
    			Intent setting = new Intent(mContext, ConstantlyPeopleActivity.class);
                mContext.startActivity(setting);
                
    		} else if (v == mUpNumBt) {
    			
    			LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(), 
    			                                      SubType.MainActivityEvent.PhoneCallEvent.toInt());
    			
    			callOrSetQuickPhone(0);
    			
    		} else if (v == mDownNumBt) {
    			
        		LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(), 
                                                      SubType.MainActivityEvent.PhoneCallEvent.toInt());
    			
    			callOrSetQuickPhone(1);
    			
    		} else if (v == mLeftNumBt) {
    			
        		LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(), 
                                                      SubType.MainActivityEvent.PhoneCallEvent.toInt());
    			
    			callOrSetQuickPhone(2);
    			
    		} else if (v == mRightNumBt) {
    			
        		LogSystem.getInstance().count2AddSelf(MainType.EventReport.toInt(), 
                                                      SubType.MainActivityEvent.PhoneCallEvent.toInt());
    			
    			callOrSetQuickPhone(3);
    			
    		} else if (v == mCenterNumBt) {
    			
    			// The center tap is dropped within 2000 ms after PhoneStateReceiver last saw the
    			// phone go idle, or while its state is not idle. For example, going idle at time t
    			// and tapping at t+1500 does nothing, while tapping at t+2000 opens the contact
    			// screen.
    			long currentTime = System.currentTimeMillis();
            	
            	// Ignore the tap shortly after a call ended or while a call is active
            	if (currentTime - PhoneStateReceiver.mIdleTime < 2000 ||
            			PhoneStateReceiver.state != TelephonyManager.CALL_STATE_IDLE) {
            		
            	} else {
            	
	                // Dismisses the popup before starting the contact activity from whichever
	                // activity MyActivityListManager reports as current, not from mContext.
	                dismiss();
	                
	                Intent intent = new Intent(MyActivityListManager.getInstance()
	                        .getCurrentActivity(), ContactActivity.class);
	                
	                MyActivityListManager.getInstance().getCurrentActivity()
	                        .startActivity(intent);
            	}
    			
    		}
    		
            // Runs after every click branch, including an ignored center tap, so the listener is
            // told of the click whether or not anything was started.
            if (popupListener != null) {
    		    popupListener.popupEventHandle(1, 0, null);
            }
    	}
    	
    };

	public PhoneCallPopWin(View contentView, Context context) {
		super(contentView, context);
		mContext = context;
		mQuickPhoneList = new ArrayList<QuickPhone>();
		mHandler = new Handler();
		initUI();
	}

    public PhoneCallPopWin(View contentView, int width, int height,
            int actionType, Context context) {
        super(contentView, width, height, actionType, context);
        mContext = context;
        mQuickPhoneList = new ArrayList<QuickPhone>();
        mHandler = new Handler();
        initUI();
    }

    @Override
    public void inputCmd(int action) {
        switch (action) {
        case 19:
        	simulateOnClick(mRightNumBt);
        	if (!quickPhoneCall(3)) {
        		Toast.makeText(mContext, "你还没有设置快捷号码", Toast.LENGTH_SHORT).show();
        	}
            break;

        case 18:
        	simulateOnClick(mLeftNumBt);
        	if (!quickPhoneCall(2)) {
        		Toast.makeText(mContext, "你还没有设置快捷号码", Toast.LENGTH_SHORT).show();
        	}
            break;

        case 20:
        	simulateOnClick(mUpNumBt);
        	if (!quickPhoneCall(0)) {
        		Toast.makeText(mContext, "你还没有设置快捷号码", Toast.LENGTH_SHORT).show();
        	}
            break;

        case 21:
        	simulateOnClick(mDownNumBt);
        	if (!quickPhoneCall(1)) {
        		Toast.makeText(mContext, "你还没有设置快捷号码", Toast.LENGTH_SHORT).show();
        	}
            break;

        case 16:
        	
        	simulateOnClick(mCenterNumBt);
        	mCenterNumBt.performClick();
        	
            break;

        default:
            break;
        }
    }

    private void partSelected(int pos) {
        if (pos == 0) {
            mQuickPhonePart
                    .setBackgroundResource(R.drawable.purple_round_corner_bg);
            mHistoryPhonePart
                    .setBackgroundDrawable(null);
        } else if (pos == 1) {
            mQuickPhonePart
                    .setBackgroundDrawable(null);
            mHistoryPhonePart
                    .setBackgroundColor(mContext.getResources().getColor(
                            R.color.purple_block_selected));
        } else if (pos == 2) {
            mQuickPhonePart
                    .setBackgroundDrawable(null);
            mHistoryPhonePart
                    .setBackgroundDrawable(null);
        }
    }

	/**
	 * 初始化默认数据
	 */
	private void initJSON(){
		try {
			jsonArray  = new JSONArray();
			for(int i =0 ; i < 4 ; i++){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", "");// 初始化我的常用联系人的姓名（无）
				jsonObject.put("number", "");// 初始化我的常用联系人的号码（无）
				jsonObject.put("tag", false);
				jsonArray.put(i, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * When the preference is empty, the server request is asynchronous and the list stays empty
	 * until mRespHandler fills it. In that time updateQuickPhoneItem changes nothing, and the
	 * buttons keep their layout defaults.
	 */
	private void loadJsonData() {
		// 从这里加载数据
		String contactPrefer = PreferUtil.getString("application_settting",
				"contact_prefer");
		if (StringUtil.isNullOrEmpty(contactPrefer)) {
			SettingEventHandler.getInstance().gettingConstantPhone(mRespHandler);
		} else {
			initJsonData();
		}
	}

	/**
	 * Appends to mQuickPhoneList without clearing it, so callers that reload must clear it first,
	 * as refresh and mRespHandler do.
	 */
	private void initJsonData() {
		// 从这里加载数据
		String contactPrefer = PreferUtil.getString("application_settting",
				"contact_prefer");
		// Reached from refresh or a server reply with no saved preference, this falls back to four
		// unset slots.
		if (StringUtil.isNullOrEmpty(contactPrefer)) {
			initJSON();
		}else{
			try {
				jsonArray = new JSONArray(contactPrefer);
			} catch (JSONException e) {
				e.printStackTrace();
				// An unparseable preference returns early, leaving the list as it was, which is
				// empty after a clear.
				return;
			}
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				QuickPhone quickPhone = new QuickPhone();
				quickPhone.name = jsonArray.getJSONObject(i).getString("name");
				quickPhone.phone = jsonArray.getJSONObject(i).getString("number");
				quickPhone.tag = jsonArray.getJSONObject(i).getBoolean("tag");
				mQuickPhoneList.add(quickPhone);
			} catch (JSONException e) {
				// An entry lacking name, number or tag is skipped, so later entries move up one
				// slot; if entry 1 fails, entry 2 is shown and dialed as slot 1.
				e.printStackTrace();
			}
		}
	}

    private void initQuickCallUI() {
    	
    	mUpNumBt = (ImageButton)contentView.findViewById(R.id.up_num_img);
    	mUpNumTv = (TextView)contentView.findViewById(R.id.up_num_tv);
    	
    	mDownNumBt = (ImageButton)contentView.findViewById(R.id.down_num_img);
    	mDownNumTv = (TextView)contentView.findViewById(R.id.down_num_tv);
    	
    	mLeftNumBt = (ImageButton)contentView.findViewById(R.id.left_num_img);
    	mLeftNumTv = (TextView)contentView.findViewById(R.id.left_num_tv);
    	
    	mRightNumBt = (ImageButton)contentView.findViewById(R.id.right_num_img);
    	mRightNumTv = (TextView)contentView.findViewById(R.id.right_num_tv);
    	
    	mCenterNumBt = (ImageButton)contentView.findViewById(R.id.center_num_img);
    	mCenterNumTv = (TextView)contentView.findViewById(R.id.center_num_tv);
    	
    	// Data must be loaded before updateQuickPhoneItem paints the slots; listeners are attached
    	// afterwards.
    	loadJsonData();
    	
    	updateQuickPhoneItem();
    	
    	mUpNumBt.setOnClickListener(mOnClickListener);
    	mDownNumBt.setOnClickListener(mOnClickListener);
    	mRightNumBt.setOnClickListener(mOnClickListener);
    	mLeftNumBt.setOnClickListener(mOnClickListener);
    	mCenterNumBt.setOnClickListener(mOnClickListener);
    }
    
    /**
     * Repaints only the slots that have a list entry. A set slot shows its name and a
     * slot-specific icon, while an unset slot shows "未设" in grey with the add background. If the
     * list holds two entries, slots 2 and 3 keep whatever they last showed.
     */
    public void updateQuickPhoneItem() {
    	
    	for (int i = 0; i < mQuickPhoneList.size(); i++) {
    		
    		boolean enable = mQuickPhoneList.get(i).tag;
    		String name = mQuickPhoneList.get(i).name;
    		
    		if (i == 0) {
    			
    			if (enable) {
    				mUpNumTv.setText(name);
    				mUpNumTv.setTextColor(mContext.getResources().getColor(R.color.quick_phone_constant_text_color));
    				mUpNumBt.setBackgroundResource(R.drawable.up_btn);
    			} else {
    				mUpNumTv.setText("未设");
    				mUpNumTv.setTextColor(mContext.getResources().getColor(R.color.common_grey_normal));
    				mUpNumBt.setBackgroundResource(R.drawable.dialog_main_activity_phone_add_btn_bg);
    			}
    			
    		} else if (i == 1) {
    			
    			if (enable) {
    				mDownNumTv.setText(name);
    				mDownNumTv.setTextColor(mContext.getResources().getColor(R.color.quick_phone_constant_text_color));
    				mDownNumBt.setBackgroundResource(R.drawable.down_btn);
    			} else {
    				mDownNumTv.setText("未设");
    				mDownNumTv.setTextColor(mContext.getResources().getColor(R.color.common_grey_normal));
    				mDownNumBt.setBackgroundResource(R.drawable.dialog_main_activity_phone_add_btn_bg);
    			}
    			
    		}  else if (i == 2) {
    			
    			if (enable) {
    				mLeftNumTv.setText(name);
    				mLeftNumTv.setTextColor(mContext.getResources().getColor(R.color.quick_phone_constant_text_color));
    				mLeftNumBt.setBackgroundResource(R.drawable.heart_btn);
    			} else {
    				mLeftNumTv.setText("未设");
    				mLeftNumTv.setTextColor(mContext.getResources().getColor(R.color.common_grey_normal));
    				mLeftNumBt.setBackgroundResource(R.drawable.dialog_main_activity_phone_add_btn_bg);
    			}
    			
    		}  else if (i == 3) {
    			
    			if (enable) {
    				mRightNumTv.setText(name);
    				mRightNumTv.setTextColor(mContext.getResources().getColor(R.color.quick_phone_constant_text_color));
    				mRightNumBt.setBackgroundResource(R.drawable.heartbreak_btn);
    			} else {
    				mRightNumTv.setText("未设");
    				mRightNumTv.setTextColor(mContext.getResources().getColor(R.color.common_grey_normal));
    				mRightNumBt.setBackgroundResource(R.drawable.dialog_main_activity_phone_add_btn_bg);
    			}
    			
    		}
    	}
    }

    @Override
    public void initUI() {
        
        // contentView must hold these views and every view used by initQuickCallUI, since the
        // results are used without null checks.
        mQuickSettingTv = (TextView) contentView
                .findViewById(R.id.quick_setting);
        
        mQuickSettingTv.setOnClickListener(mOnClickListener);
        
        mCornerImage = (RoundCornerImageView) contentView
                .findViewById(R.id.corner_icon_iv);
        
        mQuickPhonePart = (LinearLayout) contentView
                .findViewById(R.id.dialog_main_activity_phone_call_grid_ll);
        
        initQuickCallUI();
    }
    
    /**
     * Returns true only when index i exists in the list and that slot's tag is set; only then is
     * PhoneUtils.phoneCall started with the current time.
     */
    private boolean quickPhoneCall(int i) {
    	
    	boolean called = false;
    	
		Log.v(TAG, "index = " + i);
		
    	int size = mQuickPhoneList.size();
    	
    	// An index at or past the list size, for example while the server reply is pending, counts
    	// as unset.
    	if (i < size) {
    		
    		QuickPhone quickPhone = mQuickPhoneList.get(i);
    		if (quickPhone.tag) {
    			
    			PhoneUtils.phoneCall(mContext, quickPhone.phone, System.currentTimeMillis());
    			called = true;
    		}
    	}
    	
    	return called;
    }
    
    /**
     * Opens ContactSettingActivity with the slot number as the "index" extra whenever the slot
     * could not be dialed.
     */
    private void callOrSetQuickPhone(int i) {
    	
    	if (!quickPhoneCall(i)) {
    		
            Intent intent = new Intent(mContext, ContactSettingActivity.class);
            
            Bundle data = new Bundle();
            data.putInt("index", i);
            intent.putExtras(data);
            
            mContext.startActivity(intent);
    	}
    }
    
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int packageId, EntityBase data) {
			// Only command 60175 triggers a reload; the reply's data object is not read, and the
			// slots are re-read from the preference instead.
			if (cmd == 60175) {
				mQuickPhoneList.clear();
				initJsonData();
				updateQuickPhoneItem();
			}
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {

		}
	};

	@Override
	public void refresh() {
		mQuickPhoneList.clear();
		initJsonData();
		updateQuickPhoneItem();
	}
	
	/**
	 * Gives 100 ms of pressed feedback for key input. The reset runs through mHandler, which is
	 * bound to the looper of the thread that built the popup.
	 */
	private void simulateOnClick(final View view) {
		
		view.setPressed(true);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				view.setPressed(false);
			}
		}, 100);
	}
	
}
