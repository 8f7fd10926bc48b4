/*
 * Lets the user pick a phone contact for one of five frequent-contact slots. onCreate loads the
 * saved slot array (or five blank entries), fills a list from the phone book with first-letter
 * index letters, and reads the target slot from the "index" extra. A letter side bar jumps through
 * the list, and a search box filters it by name. Tapping a contact writes it into the slot, saves
 * the array under "contact_prefer", and sends it through SettingEventHandler with a handler that
 * toasts the outcome. The screen then closes.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.basemodule.contact.PhoneBookHelper;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CharacterParser;
import com.brilerix.sdk.utils.uiutils.PinyinComparator;
import com.brilerix.sdk.utils.uiutils.SideBar;
import com.brilerix.sdk.utils.uiutils.SortContact;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSettingActivity extends BaseActivity{
	private File file;
	private ListView mCarBrandLv;			//联系人列表
	private EditText mContactEt;			//搜素框
	private SideBar mLetterSideBar;			//字母索引滚动条
	private TextView mLetterTv;				//选中字母

	private List<SortContact> mDataList;	//联系人数据列表
	private PinyinComparator mPinyinComparator;		//拼音排序


	private ContactSettingAdapter mAdapter;

	/**
	 * Parsed slot array shared by loadData, initJSON and the item click; each entry has name,
	 * number and tag.
	 */
	private JSONArray jsonArray;	//常用联系人缓存数据
	/**
	 * Slot count, matching the five rows of ConstantlyPeopleActivity.
	 */
	private final int CONSTANT_COUNTS = 5;
	/**
	 * Target slot; stays -1 when the launching intent carries no extras.
	 */
	private int index = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();

		// loadData has to run before any item click can happen, since the click handler reads
		// jsonArray.
		loadData();

		initUI();

		Intent getIntent = getIntent();
		Bundle mBundle = getIntent.getExtras();
		if(mBundle != null ){
			index = mBundle.getInt("index");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initTitleBar() {
        setTitle(R.string.phone_setting_constantly_people);
        setTitleLeftListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	private void initUI() {
		mContactEt = (EditText) findViewById(R.id.contact_text_et);
		mContactEt.addTextChangedListener(mTextWatcher);

		mPinyinComparator = new PinyinComparator();
		mLetterSideBar = (SideBar) findViewById(R.id.car_sidrbar);
		mLetterTv = (TextView) findViewById(R.id.car_letter_tv);
		mLetterSideBar.setTextView(mLetterTv);
		mLetterSideBar.setOnTouchingLetterChangedListener(new LetterListViewListener());

		mCarBrandLv = (ListView) findViewById(R.id.car_brand_lv);
		mCarBrandLv.setOnItemClickListener(new BrandListViewItemClickListener());
		// getBrandList never returns null, because both of its branches return filledData's list,
		// so the adapter is always created here.
		mDataList = getBrandList();
		if(mDataList != null){
			mAdapter = new ContactSettingAdapter(this, mDataList);
			mCarBrandLv.setAdapter(mAdapter);
		}	
	}

	/**
	 * 获取联系人列表
	 */
	private List<SortContact> getBrandList() {

		PhoneBookHelper pbh = new PhoneBookHelper(this);
		List<ContactInfo> mList = null;
		try {
			mList = pbh.getBackupContacts(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed or null phone book read ends up as an empty list rather than null.
		if(mList != null){
			return filledData(mList); 
		}else{
			return filledData(null); 
		}
	}

	/**
	 * load取有效的联系人设置
	 */
	private void loadData() {

		String jsonString = PreferUtil.getString("application_settting", "contact_prefer");
		if(StringUtil.isNullOrEmpty(jsonString)){
			// With no saved data, the slots start as five blank, untagged entries so that any slot
			// index from 0 to 4 can be read.
			initJSON();
		}else{

			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 初始化常用联系人数据
	 */
	private void initJSON() {

		try {
			jsonArray = new JSONArray();
			for (int i = 0; i < CONSTANT_COUNTS; i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", "");
				jsonObject.put("number", "");
				jsonObject.put("tag", false);
				jsonArray.put(i, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充数据
	 */
	private List<SortContact> filledData(List<ContactInfo> list) {
		List<SortContact> mSortList = new ArrayList<SortContact>();

		// A null list skips the loop and yields an empty list.
		for (int i = 0; list != null && i < list.size(); i++) {
			SortContact sortModel = new SortContact();
			sortModel.setName(list.get(i).mName);
			sortModel.setPhoneNumber(list.get(i).mPhone);
			// 汉字转换成拼音
			CharacterParser characterParser = new CharacterParser();
			String pinyin = CharacterParser.getSelling(list.get(i).mName);
			// The index letter is the first pinyin character in upper case; for example, pinyin
			// "zhang" gives "Z", and anything outside A to Z is filed under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}

	//字母索引滑动监听
	class LetterListViewListener implements SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Asks the adapter for the first list position of the touched letter; -1 means no
			// contact has that letter, and the list does not move.
			int position = mAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mCarBrandLv.setSelection(position);
			}
		}
	}

	//联系人列表点击监听
	class BrandListViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SortContact contact = (SortContact) mAdapter.getItem(position);

			try {
				// The slot's object is edited in place with the chosen name and number and marked
				// tagged; it is written back and the whole array saved only for a non-negative
				// index.
				JSONObject jsonObject = (JSONObject)jsonArray.get(index);
				jsonObject.put("name", contact.getName());
				jsonObject.put("number", contact.getPhonenumber());
				jsonObject.put("tag", true);
				
				if(index >= 0){
					jsonArray.put(index, jsonObject);
					String jsonString = jsonArray.toString();
					PreferUtil.saveString("application_settting", "contact_prefer", jsonString);
				}

				// Sends the slot and contact to SettingEventHandler; the response arrives in
				// handler, which only shows a toast.
				SettingEventHandler.getInstance().sendSetPhoneNumber(handler, index, contact.getName(), contact.getPhonenumber());
				
				
			} catch (JSONException e) {
				e.printStackTrace();			
			}

			// The screen closes after every click, whether or not the JSON update succeeded.
			finish();
		}
	}

	//搜索EditText监听
	private TextWatcher mTextWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// An empty search restores the full list; otherwise names are matched with
			// case-sensitive String.contains, so "Li" matches "Li Ming" but not "lin".
			String searchStr = mContactEt.getText().toString();
			if (StringUtil.isNullOrEmpty(searchStr)) {
				mAdapter.updateListView(mDataList);
				return;
			}
			List<SortContact> searchList = new ArrayList<SortContact>();
			for (int i = 0; i < mDataList.size(); i++) {
				SortContact item = mDataList.get(i);
				String name = item.name;
				if (name.contains(searchStr)) {
					Log.v("BaseActivity", "快。。。searchStr = " + searchStr);
					searchList.add(item);
				}
			}

			mAdapter.updateListView(searchList);
			Log.v("BaseActivity", "快。。。 searchList = " + searchList);
		}
	};


	@Override
	public int getLayoutId() {
		return R.layout.quick_contact_setting;
	}

	@Override
	public void handleEvent(InputEventBase evt) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public void addSwitchActivity(Activity act) {
	}
	
	IPackageRespHandler handler = new IPackageRespHandler() {
        
        @Override
        public void onResp(int nMsgId, int nID, EntityBase resp) {
            CommonResultResp result = (CommonResultResp)resp;
            if (result.mResult) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(MyApplication.getAppContext(), "设置成功！", 0).show();
            }
            else {
                Toast.makeText(MyApplication.getAppContext(), "设置失败！", 0).show();                 
            }
        }
        
        @Override
        public void onException(int nMsgId, int nID, int nFailReason, String failDescription) {
        }
    };
}
