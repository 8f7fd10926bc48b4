/*
 * Offers a popup that lets the user enter a group chat. If a group id is already stored, it opens
 * the chat screen directly. Otherwise it sends a join request and waits for mRespHandler. On
 * success the handler stores the host, the member list and the group id in PonyDaInfoManager
 * before it opens PonyDaChatting and closes the popup. Commands 18 and 19 from inputCmd drive the
 * same buttons as touch, with a brief pressed highlight.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.ponyda.PonyDaChatting;
import com.brilerix.sdk.activity.ponyda.PonyDaChattingMem;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.ponyda.JoinPonyDaReq;
import com.brilerix.sdk.protocol.ponyda.JoinPonyDaResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.List;

public class PonyDaPopWin extends SCPopupWindow {
	private final String TAG = "PonyDaPopWin";
	private ImageButton mEntryIb, mBackIb;
	private CheckBox mCheckBox;
	private RelativeLayout mBodyRl, mCheckboxRl;
	private RelativeLayout mEntryRl;
	private boolean mPonyDaActivate = false;
	/**
	 * A value of 2 hides the "don't show again" checkbox row whatever the saved pony_da_show flag
	 * is; other values leave it to that flag.
	 */
	private int mShowType = 0;
	/**
	 * Set only while a join request is pending; both handler paths dismiss it if it exists.
	 */
	private CustomProgress mProgress;
	private Handler mHandler;

	public PonyDaPopWin(View contentView, int width, int height, int actionId,
			int showType, Context context) {
		super(contentView, width, height, actionId, context);
		mShowType = showType;
		mPonyDaActivate = PreferUtil.getBoolean("application_settting",
				"pony_da_activate");
		// Field initializers, including both listeners, have run before this body, so initUI can
		// attach them; mHandler is made after initUI because only simulateOnClick, reached from
		// inputCmd, uses it.
		initUI();
		mHandler = new Handler();
	}

	/**
	 * Persists the checkbox state; once saved as true, the next initUI hides the checkbox row.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferUtil.saveBoolean("application_settting", "pony_da_show", isChecked);
		}
	};

	@Override
	public void refresh() {

	}

	@Override
	public void inputCmd(int cmdId) {
		// Command 18 shows a press on the entry button and runs its real click path; 19 shows a
		// press on back and dismisses. Other ids are ignored.
		if (cmdId == 18) {
			simulateOnClick(mEntryIb);
			mEntryIb.performClick();
		} else if (cmdId == 19) {
			simulateOnClick(mBackIb);
			dismiss();
		}
	}

	@Override
	public void initUI() {
		mBodyRl = (RelativeLayout) contentView.findViewById(R.id.body_rl);
		mCheckboxRl = (RelativeLayout) contentView.findViewById(R.id.checkbox_rl);
		boolean isShow = PreferUtil.getBoolean("application_settting", "pony_da_show");
		// With the checkbox row gone, the body gets 30dp top and bottom margins, converted to
		// pixels for the screen density.
		if(isShow || mShowType == 2){
			mCheckboxRl.setVisibility(View.GONE);
			int px = PhoneUtils.dip2px(context, 30);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, px, 0, px);
			mBodyRl.setLayoutParams(lp);
		}
		
		mCheckBox = (CheckBox) contentView.findViewById(R.id.show_cb);
		mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mEntryRl = (RelativeLayout) contentView.findViewById(R.id.entry_rl);
		mEntryIb = (ImageButton) contentView.findViewById(R.id.entry_ib);
		mBackIb = (ImageButton) contentView.findViewById(R.id.back_ib);

		mEntryIb.setOnClickListener(mOnClickListener);
		mBackIb.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mEntryIb == v) {
				// A positive group id means the user is already in a group, so the chat opens with
				// no request; otherwise a join request of type 1 is sent and its result arrives in
				// mRespHandler.
				if (PonyDaInfoManager.getPonyDaGroupId() > 0) {
					Intent intent = new Intent(context, PonyDaChatting.class);
					context.startActivity(intent);
				} else {
					mProgress = CustomProgress.show(context, "正在进入马上嗒", true,
							null);
					JoinPonyDaReq joinPonyDaReq = new JoinPonyDaReq();
					joinPonyDaReq.mType = 1;// 加入
					NetworkManager.getInstance().sendUdpEntity(
							57360,
							ShellPackageSender.getGlobalPackageId(),
							joinPonyDaReq, mRespHandler, true);
				}
			} else if (mBackIb == v) {
				dismiss();
			}
		}
	};

	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int rqId, int pkgId, EntityBase respBase) {
			if (rqId == 57360) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				// If the chat screen is already in front, the response is dropped, leaving shared
				// group state untouched and starting no second chat activity.
				if (MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting) {
					return;
				}
				JoinPonyDaResp joinPonyDaResq = (JoinPonyDaResp) respBase;
				if (joinPonyDaResq.mReturnCode.equals("0")) {
					List<PonyDaChattingMem> memList = new ArrayList<>();
					int ponyDaPersonNum = 0;
					// 没有房主
					if (joinPonyDaResq.mHostId == 0) {
						ponyDaPersonNum = joinPonyDaResq.mSimpleUserArr.length;
						PonyDaInfoManager.setHostId(0);
						PonyDaInfoManager.setHostUserInfo(null);
					}
					// 有房主，房主信息在数组末尾
					else {
						ponyDaPersonNum = joinPonyDaResq.mSimpleUserArr.length - 1;
						SimpleUserInfo userInfo = joinPonyDaResq.mSimpleUserArr[joinPonyDaResq.mSimpleUserArr.length - 1];
						userInfo.mHeadImgUrl = ServerCacheManager.getResourceUrl2(userInfo.mServerId, userInfo.mResId);
						PonyDaInfoManager.setHostUserInfo(userInfo);
						PonyDaInfoManager.setHostId((int) userInfo.UserId);
					}
					boolean isHaveMe = false;
					for (int i = 0; i < ponyDaPersonNum; i++) {
						PonyDaChattingMem ponyDaChattingMem = new PonyDaChattingMem();
						SimpleUserInfo userInfo = joinPonyDaResq.mSimpleUserArr[i];
						if (userInfo.UserId == AccountInformation.getInstance()
								.getUserId()) {
							isHaveMe = true;
						}
						DetailAccountInfo detailAccountInfo = new DetailAccountInfo();
						detailAccountInfo.mUserId = (int) userInfo.UserId;
						detailAccountInfo.mHeadImageUrl = userInfo.mHeadImgUrl;
						detailAccountInfo.mNickName = userInfo.NickName;
						detailAccountInfo.mSex = userInfo.Sex;
						// Every member in range is saved to the local database under the current
						// user's id, even when it is then skipped as the host.
						SdcardDataBaseManager.getInstance().insertDetailUser(
								AccountInformation.getInstance().getUserId(),
								detailAccountInfo);

						// The host is kept apart in PonyDaInfoManager, so it is left out of the
						// member list.
						if (PonyDaInfoManager.getHostUserInfo() != null
								&& PonyDaInfoManager.getHostUserInfo().UserId == userInfo.UserId) {
							continue;
						}
						ponyDaChattingMem.userInfo = userInfo;

						if (userInfo.UserId == AccountInformation.getInstance()
								.getUserId()) {
							ponyDaChattingMem.isMe = true;
						}
						memList.add(ponyDaChattingMem);
					}
					// If the current user was not among the listed members, an entry built from
					// the local account is put at index 0 and marked isMe.
					if (!isHaveMe) { // 如果自己不在集合中
						// 我的ponyChattingMem
						PonyDaChattingMem chattingMem = new PonyDaChattingMem();
						SimpleUserInfo userInfo = new SimpleUserInfo();
						userInfo.UserId = AccountInformation.getInstance()
								.getUserId();
						userInfo.mHeadImgUrl = AccountInformation
								.getInstance().getHeadImgUrl();
						userInfo.NickName = AccountInformation.getInstance()
								.getNickName();
						userInfo.Sex = AccountInformation.getInstance().getSex();
						chattingMem.isMe = true;
						chattingMem.userInfo = userInfo;
						memList.add(0, chattingMem);
					}
					// 设置group里的成员
			        PonyDaInfoManager.setMemList(memList);
					// Once the group id is stored, later entry clicks skip the request and go
					// straight to the chat.
					PonyDaInfoManager.setPonyDaGroupId(joinPonyDaResq.mGroupId);
					Intent intent = new Intent(context, PonyDaChatting.class);
					context.startActivity(intent);
					dismiss();
				} else {
					// A nonzero return code is shown as is, and the popup stays open so the user
					// can try again.
					Toast.makeText(context, joinPonyDaResq.mReturnCode,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onException(int rqId, int rskId, int code, String msg) {
			if (rqId == 57360) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				// 250 and 300 show timeout and no-network messages; any other code only closes the
				// progress dialog.
				if (code == 250) {
					Toast.makeText(context, "进入马上嗒超时", Toast.LENGTH_SHORT).show();
				} else if (code == 300) {
					Toast.makeText(context, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Shows a pressed state for 100 ms for commands that arrive without a touch, then clears it
	 * through mHandler.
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
