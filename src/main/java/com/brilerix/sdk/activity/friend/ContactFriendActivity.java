/*
 * Finds which phone-book contacts have accounts and lists them so they can be added as friends. On
 * creation, a background thread reads the phone book, sorts it by pinyin and keeps one entry per
 * phone string that passes the mobile filter. It then sends the entries with status 1 to the
 * server through the friend API, in batches of at most 50. Each response turns matched numbers
 * into new entries and marks unmatched ones; when the summed response counts reach the number
 * sent, or an error arrives, a message to the UI handler builds the shown list and hands it to the
 * adapter. A search box and a letter side bar then filter and scroll that list.
 */
package com.brilerix.sdk.activity.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerix.sdk.AccountHelper;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.contact.PhoneBookHelper;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonStringDictionaryReq;
import com.brilerix.sdk.protocol.common.CommonStringReq;
import com.brilerix.sdk.protocol.contact.ContactMatchReq;
import com.brilerix.sdk.protocol.contact.ContactMatchResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafOutputStream;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CharacterParser;
import com.brilerix.sdk.utils.uiutils.CustomProgress;
import com.brilerix.sdk.utils.uiutils.PinyinComparator;
import com.brilerix.sdk.utils.uiutils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContactFriendActivity extends BaseActivity{
	private String TAG = "ContactFriendActivity";
	private ImageView mSearchIv;
	private EditText mSearchEt;
	
	private ListView mContactLv;
	private ContactFriendAdapter mAdapter;
	/**
	 * 右侧字母索引（A-Z）
	 */
	private SideBar mLetterSideBar;
	private TextView mLetterTv;
	
	private CharacterParser mCharacterParser;
	private PinyinComparator mPinyinComparator;

	/**
	 * mBackupContactList holds the whole sorted phone book, mAllContactList the mobile contacts
	 * still unmatched, mAddContactList the new entries built from matches, mShowContactList what
	 * the handler assembles, and mSearchContactList the filtered view.
	 */
	private List<ContactInfo> mBackupContactList;
	private List<ContactInfo> mAllContactList;
	private List<ContactInfo> mNoAddContactList;
	private List<ContactInfo> mUnMatchContactList;
	
	private List<ContactInfo> mAddContactList;
	
	private List<ContactInfo> mShowContactList;
	private List<ContactInfo> mSearchContactList;
	
	/**
	 * mContactAmount is the number of phone numbers sent and mContactRespAmount sums the counts
	 * reported by responses; a zero mContactAmount means no match round is pending, so later
	 * responses or errors do not post another redraw.
	 */
	private int mContactAmount = 0;
	private int mContactRespAmount = 0;
	
	private CustomProgress mProgress;
	private FriendAPI mFriendApi;
	
	private UIHandler mUIHandler;
	
	/**
	 * Stored friends for the current user, read once in onCreate; updateFriendStatus compares
	 * their user ids against the shown contacts.
	 */
	private List<UserSummary> mFriendList;
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when the loader
	 * thread or a network callback posts; only the arrival of a message matters, not its content.
	 */
	class UIHandler extends Handler
	{		
		public void handleMessage(Message msg)
		{
			// Matched entries are placed ahead of the remaining contacts, and friend status is
			// applied before the padding rows are added.
			mShowContactList.addAll(mAddContactList);
			mShowContactList.addAll(mAllContactList);
			updateFriendStatus();
			
			// The same blank contact with status 16 is appended twice, as the last two rows.
			ContactInfo emptyContact = new ContactInfo();
			emptyContact.mStatus = 16;
			mShowContactList.add(emptyContact);
			mShowContactList.add(emptyContact);
			
			if (mProgress != null)
			{
				mProgress.dismiss();
			}
			mAdapter.updateListView(mShowContactList);

			
			super.handleMessage(msg);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		mUIHandler = new UIHandler();
		
		mBackupContactList = new ArrayList<ContactInfo>();
		mAllContactList = new ArrayList<ContactInfo>();
		mAddContactList = new ArrayList<ContactInfo>();
		mUnMatchContactList = new ArrayList<ContactInfo>();
		mShowContactList = new ArrayList<ContactInfo>();
		mSearchContactList = new ArrayList<ContactInfo>();
		mFriendApi = FriendAPIFactory.createFriendAPI();
		
		mFriendList = SdcardDataBaseManager.getInstance().getFriendList(AccountInformation.getInstance().getUserId(), 1);
		// last: its loader thread uses the lists, the handler and the API above
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return R.layout.contact_friend;
	}
	
	@Override
	public void handleEvent(InputEventBase event) {
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void addSwitchActivity(Activity arg0) {
		
	}
	
	private void initTitleBar(){
		 setTitle(R.string.add_friend);
		 setTitleLeftListener(new View.OnClickListener(){
	         public void onClick(View v){
	        	 ContactFriendActivity.this.finish();
	         }
	     });
	}
	
	private void initUI(){
		mPinyinComparator = new PinyinComparator();
		mSearchEt = (EditText) findViewById(R.id.search_contact_friend_et);  
		mSearchEt.addTextChangedListener(mTextWatcher);
		
		mLetterSideBar = (SideBar) this.findViewById(R.id.contact_sidebar);  
		// The side bar gets a fixed width of 30 pixels, is right-aligned and has a bottom margin
		// equal to the logo height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(30, ViewGroup.LayoutParams.MATCH_PARENT);
		params.bottomMargin = BaseActivity.getLogoHeight(this);
		params.gravity = Gravity.RIGHT;
		mLetterSideBar.setLayoutParams(params);
        mLetterTv = (TextView) findViewById(R.id.car_letter_tv);
        mLetterSideBar.setTextView(mLetterTv);
        mLetterSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			public void onTouchingLetterChanged(String s) {
				// The code treats -1 as no row for this letter and leaves the list position
				// unchanged.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mContactLv.setSelection(position);
				}
			}
		});
		
		mContactLv = (ListView ) findViewById(R.id.contact_lv);
		// The adapter starts on a fresh empty list; rows appear only when the handler later calls
		// updateListView with mShowContactList.
		mUnMatchContactList = new ArrayList<ContactInfo>();
		mAdapter = new ContactFriendAdapter(this, mUnMatchContactList);
		mContactLv.setAdapter(mAdapter);
		
		// The dialog stays up until the handler dismisses it, which happens on success, on an
		// empty contact list and on errors.
		mProgress = CustomProgress.show(this, "查看联系人", true, null);
    	new Thread(new Runnable() {
			public void run() {
	            PhoneBookHelper pbHelper = new PhoneBookHelper(ContactFriendActivity.this);
	            try 
	            {
	            	// Reads the phone book off the UI thread; on any exception the contacts
	            	// gathered so far are shown and the progress dialog is closed.
	            	mBackupContactList = pbHelper.getBackupContacts(null);
	    			Log.i(TAG, "mBackupContactList.size() = " +mBackupContactList.size());
	    			// Sorting comes before de-duplication, so the kept entries stay in pinyin
	    			// order and the first contact sorted for a number is the one kept.
	    			Collections.sort(mBackupContactList, mPinyinComparator);
	            	List<String> phoneNumList = new ArrayList<String>();
	    			for (Iterator<ContactInfo>  iterator = mBackupContactList.iterator(); iterator.hasNext();) {
	    				ContactInfo nextContInfo = (ContactInfo) iterator.next();
	    				// Contacts whose filtered number is null or not a mobile number are
	    				// skipped; duplicates are compared on the raw mPhone string, not the
	    				// filtered one.
	    				String filterPhoneNum = AccountHelper.filterMobilePhone(nextContInfo.mPhone);
	    				if ((filterPhoneNum == null) || (!AccountHelper.isMobilePhone(filterPhoneNum))) 
	    				{
	    					continue;
	    				}
	    				if (!phoneNumList.contains(nextContInfo.mPhone)) {
	    					phoneNumList.add(nextContInfo.mPhone);
	    					mAllContactList.add(nextContInfo);
	    				}
	    				
	    			}
	    			
	    			mUnMatchContactList = getUnMatchContact(mAllContactList);
	    			int count = mUnMatchContactList.size();
       			
       			sendContactForMatch(mUnMatchContactList);
	            }
	            catch (Exception e) 
				{
					e.printStackTrace();
					mContactAmount = 0;
					mUIHandler.sendEmptyMessage(0);
				}
			}
    	}).start();
	}
	

	private TextWatcher mTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		// Each edit refilters from the full shown list, so deleting characters widens the result
		// again.
		public void afterTextChanged(Editable s) {
		    String inputStr = mSearchEt.getText().toString();
		    filterContactList(inputStr);
		}
	};

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param inputStr
	 */
	private void filterContactList(String inputStr) {
		// A null or empty query restores the full shown list; otherwise names containing the query
		// as a case-sensitive substring are copied into the reused search list.
		if(inputStr != null && inputStr.length() > 0)
		{
			mSearchContactList.clear();
			for (ContactInfo car : mShowContactList)
			{
				if(car.mName.contains(inputStr))
				{
					mSearchContactList.add(car);
				}
			}

			mAdapter.updateListView(mSearchContactList);
		}
		else
		{
			mAdapter.updateListView(mShowContactList);
		}
	}

	/**
	 * Returns a new list of the contacts with status 1; for a null or empty input it returns the
	 * input reference itself.
	 */
	public List<ContactInfo> getUnMatchContact(List<ContactInfo> allContactList) {
		
		List<ContactInfo> unMatchContactList = new ArrayList<ContactInfo>();
		if (allContactList != null && allContactList.size() >0) {
			for (ContactInfo nextContactInfo : allContactList) {
				if (nextContactInfo.mStatus == 1) 
				{
					unMatchContactList.add(nextContactInfo);
				}
				if (nextContactInfo.mPhone.equals(AccountInformation.getInstance().getAccount())) 
				{
					
				}
			}
			return unMatchContactList;
		}
		return allContactList;
	}
    
	/**
	 * Sets status 2 on every shown contact whose user id equals a stored friend's id; the inner
	 * loop does not stop at the first match.
	 */
	private void updateFriendStatus(){
		if (mShowContactList != null && mFriendList.size() > 0)
		{
			for (int index=0; index<mShowContactList.size(); index++)
			{
				ContactInfo nextContactInfo = (ContactInfo)mShowContactList.get(index);
				for (int i=0; i<mFriendList.size(); i++)
				{
					if (nextContactInfo.mUserId == mFriendList.get(i).userId)
					{
						nextContactInfo.mStatus = 2;
					}
				}
			}
		}
	}
	
	private void sendContactForMatch(List<ContactInfo> unMatchContactList)
	{
		// A null or empty list skips the network and posts the handler message at once, so the
		// progress dialog still closes.
		if (unMatchContactList != null && unMatchContactList.size() > 0)
		 {
			 // split the numbers into batches of 50 per request
			 int unMatchContactAmount = unMatchContactList.size();
			 // Example: 120 numbers give 120 / 50 = 2, plus 1 for the remainder of 20, so 3
			 // batches.
			 int outerListAmount = unMatchContactAmount / 50;
			 if (unMatchContactAmount % 50 != 0)
			 {
				 outerListAmount += 1;
			 }
			 
			 List<List<ContactInfo>> listInListContact = new ArrayList<List<ContactInfo>>();
			 if (outerListAmount <= 1)
			 {
				 listInListContact.add(unMatchContactList);
			 }
			 else			 
			 {
				 		// Example with 120: the loop takes 0–50 and leaves 70, then takes 50–100
				 		// and leaves 20, and stops because 20 is not above 50; the tail 100–120 is
				 		// added after the loop. subList slices are views into the original list.
				 		int fromIndex = 0;
				 		int toIndex = 50;
				 		int unMatchContact = unMatchContactAmount;
				 		do 
				 		{
				 			List<ContactInfo> slice = unMatchContactList.subList(fromIndex, toIndex);
				 			listInListContact.add(slice);
					 		fromIndex = toIndex;
					 		toIndex += 50;
					 		unMatchContact -= 50;
						} while (unMatchContact > 50);
						 
						toIndex = fromIndex + unMatchContact;
						List<ContactInfo> slice = unMatchContactList.subList(fromIndex, toIndex);
						listInListContact.add(slice);
			 }
			 // One request object serves every batch; its count and contact list are overwritten
			 // before each send.
			 ContactMatchReq contactMatch = new ContactMatchReq();
			 // Total of numbers sent, compared against the summed response counts in the
			 // response handler. It is set before any batch is sent.
			 mContactAmount = unMatchContactAmount;
			 for (int i = 0; i < listInListContact.size(); i++) 
			 {
				List<ContactInfo> contactList = listInListContact.get(i);
				List<CommonStringReq> phoneNumList = new ArrayList<CommonStringReq>();
				for (int index = 0; index < contactList.size(); index++) {
					ContactInfo nextPhoneInfo = contactList.get(index);
					String phoneNum = nextPhoneInfo.mPhone;
					
					SafOutputStream out = new SafOutputStream();
					CommonStringReq commonString = new CommonStringReq();
	
					commonString.data = phoneNum;
					commonString.writeTo(out);
	
					phoneNumList.add(commonString);
	
				}
				contactMatch.setCount(phoneNumList.size());
				contactMatch.setContactList(phoneNumList);
				Log.v(TAG, "send contact size = " + contactMatch.getCount());
				mFriendApi.sendContactsMatch(contactMatch, mRespHandler);
			}
		}
		else
		{
			mUIHandler.sendEmptyMessage(0);
		}
	}
	
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() 
	{
				// Any error ends the pending round: the counters are reset and the handler shows
				// what has been gathered; the guard makes only the first error after a send post a
				// message.
				public void onException(int cmd, int size, int code, String msg) 
				{
					if (mContactAmount > 0)
					{
						mContactAmount = 0;
						mContactRespAmount = 0;
						mUIHandler.sendEmptyMessage(0);
					}
				}
				
				public void onResp(int cmd, int msg, EntityBase entity) 
				{
					switch (cmd) 
					{
					// 1942 is the command handled as a contact-match response; any other command
					// is ignored.
					case 1942:
						ContactMatchResp contactMatchResp = (ContactMatchResp)entity;
						Log.v(TAG, "resp count = " + contactMatchResp.getCount());
						CommonStringDictionaryReq[] contactArray = contactMatchResp.getMatchList();
						List<ContactInfo> tempAddFriendList = new ArrayList<ContactInfo>();
						// Each stored contact's mPhone is replaced by its filtered form when that
						// form is non-empty, and the result is compared with the numbers the
						// server returns in mDataType.
						for (int i = 0; i < mAllContactList.size(); i++) {
							ContactInfo existContactInfo = mAllContactList.get(i);
							String allContactPhone = existContactInfo.mPhone;
							String filterPhone = AccountHelper.filterMobilePhone(allContactPhone);
							if (!StringUtil.isNullOrEmpty(filterPhone)) {
								existContactInfo.mPhone = filterPhone;
								allContactPhone = existContactInfo.mPhone;
							}
							for (int index = 0; index < contactArray.length; index++) {
								String phoneNum = contactArray[index].mDataType;
								String userIdStr = contactArray[index].mDataValue;
								if (allContactPhone.equals(phoneNum)) {
									// A user id of "0" sets status 4 and leaves the contact in
									// place; any other id creates a copy with that id, status 3
									// and sort letter "#" in the added list, and queues the
									// original for removal. Long.parseLong throws on a non-numeric
									// id.
									if (userIdStr.equals("0")) 
									{
										existContactInfo.mStatus = 4;
									}
									else 
									{
										ContactInfo newContact = new ContactInfo();
										newContact.mName = existContactInfo.mName;
										newContact.mPhone = phoneNum;
										newContact.mUserId = Long.parseLong(userIdStr);
										newContact.mStatus = 3;
										newContact.setSortLetters("#");
										mAddContactList.add(newContact);
										tempAddFriendList.add(existContactInfo);
									}
								}
							}
						}
						// Removal happens after the loop, so the indexes used while iterating stay
						// valid.
						mAllContactList.removeAll(tempAddFriendList);
						// Example: if 120 numbers go out in batches that report 50, 50 and 20, the
						// sum reaches 120 only after all three have arrived, in any order, and
						// only then does the redraw run.
						mContactRespAmount += contactMatchResp.getCount();
						if (mContactAmount > 0 && mContactRespAmount >= mContactAmount) 
						{
							mContactAmount = 0;
							mContactRespAmount = 0;
							mUIHandler.sendEmptyMessage(0);
						}		
						break;
	
					default:
						break;
					}
				}
			};
			
	/**
	 * Marks every contact with this user id as status 11 and redraws. The full and the added
	 * contact lists are scanned.
	 */
	public void ActivityUpdate2(long userIdUpdate)
	{
		for (int i = 0; i < mAllContactList.size(); i++) 
		{
			if (mAllContactList.get(i).mUserId == userIdUpdate)
			{
				mAllContactList.get(i).mStatus = 11;
			}
		}
		for (int i = 0; i < mAddContactList.size(); i++) 
		{
			if (mAddContactList.get(i).mUserId == userIdUpdate)
			{
				mAddContactList.get(i).mStatus = 11;
			}
		}
		// This only notifies the adapter and does not rebuild mShowContactList; the new status
		// shows because that list holds references to these same objects, placed there by addAll.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adapter with one row per string, each showing the text and a fixed submenu icon; getItem and
	 * getItemId return fixed values, not real data.
	 */
	class AreaDataAdapter extends BaseAdapter
	{
		private List<String> mProList = new ArrayList<String>();
		private LayoutInflater mInflater ;
		
		public AreaDataAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Stores the caller's list reference directly; getCount and getView then read from it.
		 */
		public void setProvinceData(List<String> proList)
		{
			this.mProList = proList;
		}
		
		public int getCount() {
			return mProList.size();
		}
		
		public Object getItem(int arg0) {
			return null;
		}
		
		public long getItemId(int arg0) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; a new one is inflated only when none is supplied.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_province_item, null);
			}
			TextView pro_Tv = (TextView) convertView.findViewById(R.id.area_item_tv);
			pro_Tv.setText(mProList.get(position));
			ImageView back_Iv = (ImageView)convertView.findViewById(R.id.area_item_iv);
			back_Iv.setImageResource(R.drawable.mm_submenu);
			return convertView;
		}
	}

}
