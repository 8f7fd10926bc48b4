/*
 * Holds the current user's login state and profile in one lazily created, process-wide instance.
 * Most profile getters and setters forward to the DetailAccountInfo kept in detailInfo. That
 * profile is filled from a server user-info reply, either through copyDetailInfo or through the
 * handler chain in getDetailInfoFromServer. save writes it to a line-per-field "user.data" file in
 * the user's local directory, and load reads it back in the same order. clearAccountInfo resets
 * the login fields and drops the shared reference; clearLocalCache blanks the stored preference
 * strings.
 */
package com.brilerix.sdk;

import android.util.Log;

import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 
 * AccountInformation - Use to save account information. Provide get and set methods
 */
public class AccountInformation {
	/**
	 * Volatile so the unlocked first read in getInstance sees an instance fully built by another
	 * thread.
	 */
	private static volatile AccountInformation _instance = null;
	private static final Object lock = new Object();
	private static final String TAG = "AccountInformation";

	/**
	 * mToken starts non-empty. Inside this class, only load can replace it later, from the first
	 * line of user.data.
	 */
	private AccountInformation() {
		accountType = 0;

		account = "";
		password = "";
		rememberPassword = false;
		isLogin = false;
		offLine = false;
		detailInfo = new DetailAccountInfo();
		
		mToken = "YOUR_DEFAULT_TOKEN";
		mAccessToken = "";
	}

	/**
	 * Double-checked locking: the field is read once without the lock, then re-read under it, so
	 * two racing callers still create only one instance.
	 */
	public static AccountInformation getInstance() {
		AccountInformation inst = _instance;
		if (inst == null) {
			synchronized (lock) {
				inst = _instance;
				if (inst == null) {
					inst = new AccountInformation();
					_instance = inst;
				}
			}
		}

		return inst;
	}

	/**
	 * Nulling _instance makes the next getInstance build a fresh object, while callers holding
	 * this reference keep the cleared one. mToken, mAccessToken, mOpenId, mSecurity,
	 * mGroupChatMute and rememberPassword are left as they are.
	 */
	public void clearAccountInfo() {
		_instance = null;

		accountType = 0;
		account = "";
		password = "";
		offLine = true;
		isLogin = false;
		detailInfo.clear();
	}

	/**
	 * Only persisted preferences and the init flag are reset. The account, password and profile
	 * fields in memory stay, and getInit returns false afterwards.
	 */
	public void clearLocalCache() {
		if (detailInfo != null)
			detailInfo.haveInit = false;
		
		PreferUtil.saveString("application_settting", "address_prefer",	"");

		PreferUtil.saveString("application_settting", "contact_prefer",	"");

		PreferUtil.saveString("account_preference","account","");
		PreferUtil.saveString("account_preference","password","");
	}

	public byte getAccountType() {
		return accountType;
	}

	public void setAccountType(byte accountType) {
		this.accountType = accountType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public DetailAccountInfo getUserDetail() {
		return detailInfo;
	}

	public void setNickName(String nickName) {
		detailInfo.mNickName = nickName;
	}

	public boolean hasNickName() {
		return !StringUtil.isNullOrEmpty(detailInfo.mNickName);
	}

	/**
	 * Example: with mNickName "" and account "13800000000", this returns "13800000000".
	 */
	public String getNickNameOrPhone() {
		return StringUtil.isNullOrEmpty(detailInfo.mNickName) ? account
				: detailInfo.mNickName;
	}

	public String getNickName() {
		return detailInfo.mNickName;
	}

	public void setInit(boolean init) {
		detailInfo.haveInit = init;
	}

	public boolean getInit() {
		return detailInfo.haveInit;
	}

	public void setUserId(int id) {
		detailInfo.mUserId = id;
	}

	public int getUserId() {
		return detailInfo.mUserId;
	}

	public void setDaDaId(String id) {
		detailInfo.mDaDaId = id;
	}

	public String getDaDaId() {
		return detailInfo.mDaDaId;
	}

	public void setProvince(int province) {
		detailInfo.mProvince = province;
	}

	public int getProvince() {
		return detailInfo.mProvince;
	}

	public void setCity(int city) {
		detailInfo.mCity = city;
	}

	public int getCity() {
		return detailInfo.mCity;
	}

	public void setSex(byte sex) {
		detailInfo.mSex = sex;
	}

	public byte getSex() {
		return detailInfo.mSex;
	}

	public void setHeadImgUrl(String headImgUrl) {
		detailInfo.mHeadImageUrl = headImgUrl;
	}

	public String getHeadImgUrl() {
		return detailInfo.mHeadImageUrl;
	}

	public void setHeadImgFile(String headImgFile) {
		detailInfo.mHeadImageFile = headImgFile;
	}

	public String getHeadImgFile() {
		return detailInfo.mHeadImageFile;
	}

	public void setVoiceTagUrl(String voiceTagUrl) {
		detailInfo.mVoiceTagUrl = voiceTagUrl;
	}

	public String getVoiceTagUrl() {
		return detailInfo.mVoiceTagUrl;
	}

	public void setVoiceTagFile(String voiceTagFile) {
		detailInfo.mVoiceTagFile = voiceTagFile;
	}

	public String getVoiceTagFile() {
		return detailInfo.mVoiceTagFile;
	}

	public void setPhoneNum(String phoneNum) {
		detailInfo.mPhoneNumber = phoneNum;
	}

	public String getPhoneNum() {
		return detailInfo.mPhoneNumber;
	}

	public void setEmail(String email) {
		detailInfo.mEmail = email;
	}

	public String getEmail() {
		return detailInfo.mEmail;
	}

	public void setCarBrand(int carBrand) {
		detailInfo.mCarBrand = carBrand;
	}

	public int getCarBrand() {
		return detailInfo.mCarBrand;
	}

	public void setCarModel(int carModel) {
		detailInfo.mCarModel = carModel;
	}

	public int getCarModel() {
		return detailInfo.mCarModel;
	}

	/**
	 * mSecurity and mGroupChatMute live here rather than in detailInfo, so DetailAccountInfo.clear
	 * does not reset them. Of the two, only mGroupChatMute goes through save and load.
	 */
	public void setSecurity(int security) {
		this.mSecurity = security;
	}

	public int getSecurity() {
		return this.mSecurity;
	}
	
	public void setGroupChatMute(int groupChatMute) {
		this.mGroupChatMute = groupChatMute;
	}

	public int getGroupChatMute() {
		return this.mGroupChatMute;
	}

	public void setAccessToken(String token) {
		this.mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setOpenId(String openId) {
		this.mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	/**
	 * copies details from a user info response
	 * 
	 * @param info
	 */
	public void copyDetailInfo(GetUserInfoResp info) {
		// Through copyFrom this also sets haveInit to true.
		detailInfo.copyFrom(info);
	}

	/**
	 * Asks for details of the current mUserId; the reply arrives in mRespHandler, which copies it
	 * into detailInfo, and is then passed on to the given handler when it is not null.
	 */
	public void getDetailInfoFromServer(final IPackageRespHandler handler) {
		// mRespHandler runs before the caller's handler, so the caller already sees the refreshed
		// detailInfo. Exceptions are forwarded the same way. The user id is read when the request
		// is made, not when the reply arrives.
		SettingEventHandler.getInstance().getUserInfo(new IPackageRespHandler() {
			@Override
			public void onResp(int e, int seq, EntityBase entity) {
				mRespHandler.onResp(e, seq, entity);
				if (handler != null) {
					handler.onResp(e, seq, entity);
				}
			}

			@Override
			public void onException(int ex, int seq, int flag, String desp) {
				mRespHandler.onException(ex, seq, flag, desp);
				if (handler != null) {
					handler.onException(ex, seq, flag, desp);
				}
			}
		}, detailInfo.mUserId);
	}
	
	
	public byte accountType = 0;
	public boolean rememberPassword = false;
	/**
	 * 是否是离线登录方式登录
	 */
	public boolean offLine = true;
	private String account = "";
	private String password = "";
	private boolean isLogin = false;
	public DetailAccountInfo detailInfo = null;
	private String mToken = "";
	private int mSecurity = 0;
	private int mGroupChatMute = 0;
	public String getToken(){
		return this.mToken;
	}

	private String mAccessToken = "";
	private String mOpenId = "";
	
	/**
	 * Every other e value is ignored, and so are exceptions. For the matched value, the entity is
	 * cast to GetUserInfoResp, so an entity of any other type would throw ClassCastException.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int e, int seq, EntityBase entity) {
			// user info response command
			if (e == 60161) {
				Log.v(TAG,"NetworkCmd2.V1X_CMD_GETTING_USER_INFO");
				GetUserInfoResp resp = (GetUserInfoResp)entity;
				detailInfo.copyFrom(resp);
			}
		}

		@Override
		public void onException(int ex, int seq, int flag, String desp) {
		}
		
	};

	public static final String ACCOUNT_HOLD_PREFS = "account_hold_prefs";
	/**
	 * The directory comes from the shared instance's user id, so setUserId must run first. A
	 * missing file returns with every field unchanged. The line order must match save: token, DaDa
	 * id, nickname, province, city, sex, head image file, head image URL, voice file, voice URL,
	 * phone, email, car brand, car model, group-chat mute. Each line is applied only if present,
	 * so a three-line file updates only the token, the DaDa id and the nickname.
	 */
	public void load() {
		String localPath = FileManager.getUserLocal(AccountInformation.getInstance().getUserId());
		FileInputStream fis = null;
		BufferedReader in = null;
		File f = new File(localPath, "user.data");
		try{
			if(!f.exists()){
				return;
			}
			fis = new FileInputStream(f);
			in = new BufferedReader(new InputStreamReader(fis));
			
			String line = null;
			line = in.readLine();
			if(line != null){mToken = line;}
			line = in.readLine();
			if (line != null) {
				detailInfo.mDaDaId = line;
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mNickName = line;
			}
			line = in.readLine();
			if (line != null) {
				// A non-numeric line throws NumberFormatException, which neither catch handles.
				// Fields assigned before it keep their new values, and the finally block still
				// closes the streams.
				detailInfo.mProvince = Integer.parseInt(line);
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mCity = Integer.parseInt(line);
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mSex = Byte.parseByte(line);
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mHeadImageFile = line;
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mHeadImageUrl = line;
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mVoiceTagFile = line;
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mVoiceTagUrl = line;
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mPhoneNumber = line;
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mEmail = line;
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mCarBrand = Integer.parseInt(line);
			}
			line = in.readLine();
			if (line != null) {
				detailInfo.mCarModel = Integer.parseInt(line);
			}
			line = in.readLine();
			if (line != null) {
			    mGroupChatMute = Integer.parseInt(line);
			}

			
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		finally{
			try {
				// Closing the reader also closes fis through the wrapped InputStreamReader.
				if (in != null){
					in.close();
				}
				if (fis != null){
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes fifteen lines in the order load expects. mUserId itself is not stored; it only
	 * selects the directory. mDaDaId + "" turns a null id into the text "null". The other string
	 * fields are written as they are, so a null one throws NullPointerException, which no catch
	 * here handles.
	 */
	public void save() {
		FileOutputStream fos = null;
		BufferedWriter out = null;
		
		try{
			String file = FileManager.getUserLocal(AccountInformation.getInstance().getUserId());
			File f = new File(file,"user.data");
			
			// If the directory from FileManager does not exist, createNewFile throws IOException,
			// which is caught, and nothing is written.
			if (!f.exists()){
				f.createNewFile();
			}
			fos = new FileOutputStream(f);
			out = new BufferedWriter(new OutputStreamWriter(fos));
			
			out.write(mToken);
			out.newLine();
			out.write(detailInfo.mDaDaId + "");
			out.newLine();
			out.write(detailInfo.mNickName);
			out.newLine();
			out.write(detailInfo.mProvince + "");
			out.newLine();
			out.write(detailInfo.mCity + "");
			out.newLine();
			out.write(detailInfo.mSex + "");
			out.newLine();
			out.write(detailInfo.mHeadImageFile);
			out.newLine();
			out.write(detailInfo.mHeadImageUrl);
			out.newLine();
			out.write(detailInfo.mVoiceTagFile);
			out.newLine();
			out.write(detailInfo.mVoiceTagUrl);
			out.newLine();
			out.write(detailInfo.mPhoneNumber);
			out.newLine();
			out.write(detailInfo.mEmail);
			out.newLine();
			out.write(detailInfo.mCarBrand + "");
			out.newLine();
			out.write(detailInfo.mCarModel + "");
			out.newLine();
			// No newline follows the last value, but readLine in load still returns it as a final
			// line.
			out.write(mGroupChatMute + "");
		} 
		catch(FileNotFoundException fe){
			fe.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (out != null){
					out.close();
				}
				if (fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
