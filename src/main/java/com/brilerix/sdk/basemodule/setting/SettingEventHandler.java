/*
 * Wraps account-setting operations as requests sent through the NetworkManager singleton. Each
 * request carries a function code and a fresh package id from ShellPackageSender, and results go
 * to the caller's IPackageRespHandler. Two reply paths do work before forwarding. User-info
 * replies update and save AccountInformation and may start a voice tag download, which
 * mDownloadListener writes into the user's local directory. Phone-list replies are flattened into
 * a five-slot JSON string kept in preferences. The WeChat profile is fetched over HTTP through
 * WXAPI and written straight into AccountInformation.
 */
package com.brilerix.sdk.basemodule.setting;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.advicereport.AdviceInfo;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ResourceSender;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.CarInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.common.Ack;
import com.brilerix.sdk.protocol.json.WXUserInfo;
import com.brilerix.sdk.protocol.login.GetVerifyCodeReq;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.protocol.setting.BindPhoneNumberReq;
import com.brilerix.sdk.protocol.setting.EditGenderReq;
import com.brilerix.sdk.protocol.setting.EditNickNameReq;
import com.brilerix.sdk.protocol.setting.EditPasswordReq;
import com.brilerix.sdk.protocol.setting.GetPhoneNumberListResp;
import com.brilerix.sdk.protocol.setting.PhoneBook;
import com.brilerix.sdk.protocol.setting.SetPhoneNumberReq;
import com.brilerix.sdk.protocol.setting.SettingEMailReq;
import com.brilerix.sdk.protocol.setting.SettingBrileRixIdReq;
import com.brilerix.sdk.protocol.setting.UpdateUserAreaReq;
import com.brilerix.sdk.protocol.setting.UploadPhoneBookReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.wxapi.WXAPI;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers reach the single instance through getInstance; the mutable state that routes replies is
 * the phone-list handler set by gettingConstantPhone.
 */
public class SettingEventHandler {
    private static final String TAG = "SettingEventHandler";
    /**
     * Static monitor used only for the creation step in getInstance, so it exists before any
     * instance does.
     */
    private static Object lock = new Object();
    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked first check also sees
     * a fully constructed object.
     */
    private static volatile SettingEventHandler instance = null;
    
    //Handler
    private IPackageRespHandler mPackageRespHandler = null;
    public boolean mPersonInfoSetting = false;

    /**
     * Private so that instances come only from getInstance.
     */
    private SettingEventHandler() {

    };

    /**
     * 
     * @return the single shared instance
     */
    public static SettingEventHandler getInstance() {

        // The first check runs without locking, so calls after creation never synchronize.
        if (instance == null)
        {
            synchronized (lock)
            {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null)
                {
                    instance = new SettingEventHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the access token and open id already held in AccountInformation; the result arrives
     * asynchronously in HttpRespHandler and nothing is reported back to the caller.
     */
    public void getWXUserInfo() {
        WXAPI.getUserInfo(AccountInformation.getInstance().getAccessToken(), AccountInformation.getInstance().getOpenId(), HttpRespHandler);
    }
    
    
    /**
     * Shared by every getWXUserInfo call; it writes straight into AccountInformation instead of
     * notifying a listener.
     */
    private AsyncHttpResponseHandler HttpRespHandler = new AsyncHttpResponseHandler() {
        
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            // Decodes the body with the platform default charset before Gson parses it as a
            // WXUserInfo.
            String data = new String(arg2);
            Gson gson = new Gson();
            Type jsonType = new TypeToken<WXUserInfo>() {
            }.getType();
            WXUserInfo wxUserInfo = gson.fromJson(data, jsonType);
            
            AccountInformation.getInstance().setNickName(wxUserInfo.nickname);
            // The numeric sex field is narrowed to a byte, keeping only its low 8 bits.
            AccountInformation.getInstance().setSex((byte) wxUserInfo.sex);
            AccountInformation.getInstance().setHeadImgUrl(wxUserInfo.headimgurl);
            // The account is marked as initialised only after nickname, sex and image URL are
            // stored.
            AccountInformation.getInstance().setInit(true);
        }
        
        // Failures are dropped, so AccountInformation keeps whatever values it already had.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            
        }
    };
    
    /**
     * OBTAIN USER'S INFORMATION
     */
    private class PersonInfoSetting implements IPackageRespHandler {

        private long mUserId;
        /**
         * Caller's handler, set by getUserInfo right after construction; while null, replies are
         * only applied to AccountInformation.
         */
        private IPackageRespHandler mCallback = null;

        public PersonInfoSetting(long userID) {
            mUserId = userID;
        }

        @Override
        public void onResp(int funcReq, int cmdSeq, EntityBase resp) {
            // Only replies with the user-info function code are applied and forwarded; a reply
            // with any other code is ignored and never reaches the caller.
            if (funcReq == 60161) {
                GetUserInfoResp userResp = (GetUserInfoResp) resp;
                // The previous voice tag URL must be read before copyDetailInfo overwrites it, so
                // downloadVoiceTagFile can tell whether it changed.
                String oldVoiceTagUrl = AccountInformation.getInstance().getVoiceTagUrl();

                AccountInformation.getInstance().copyDetailInfo(
                        userResp);

                // Add download voiceTag file
                downloadVoiceTagFile(AccountInformation.getInstance().getVoiceTagUrl(), oldVoiceTagUrl);

                // Save data to file
                AccountInformation.getInstance().save();

                // Forwarding comes after the save, so the caller sees AccountInformation already
                // updated.
                if (null != mCallback) {
                    mCallback.onResp(funcReq, cmdSeq, resp);
                }
            }
        }

        @Override
        public void onException(int funcReq, int cmdReq, int exceptCode,
                String exceptDesc) {
            // Exceptions leave AccountInformation untouched and are passed on unchanged.
            if (null != mCallback) {
                mCallback.onException(funcReq, cmdReq, exceptCode, exceptDesc);
            }
        }

    };

    /**
     * Receives the completed downloads started by downloadVoiceTagFile.
     */
    private HttpDownloader.DownloadListener mDownloadListener = new HttpDownloader.DownloadListener() {

        @Override
        public void onDownloadFinished(String url, int size, byte[] data) {
            if (data == null) {
                //Wrong
                return;
            }
            // Data is written only when size is 1 and the URL still matches the account's current
            // voice tag URL, so a download for a URL replaced in the meantime is discarded.
            if (size == 1) {
                if (url.equals(AccountInformation.getInstance().getVoiceTagUrl())) {
                    //Download voiceTag file complete
                    //Save file
                    String localDir = FileManager.getUserLocal(AccountInformation
                            .getInstance().getUserId());
                    // This is the same path downloadVoiceTagFile checks for, so while the URL
                    // stays the same a saved file prevents another download.
                    FileOperationUtil.writeFile(localDir + "VoiceTag.data", data, 0,
                            data.length);
                }
            }
        }
    };

    public void getUserInfo(IPackageRespHandler callback, long ucPersonId) {
        // The handler is kept with this request, so a later call from another screen does not
        // redirect this response.
        PersonInfoSetting respHandler = new PersonInfoSetting(ucPersonId);
        respHandler.mCallback = callback;
        //Send person information configuration
        GetUserInfoReq reqParam = new GetUserInfoReq(ucPersonId, "");
        // Function code 60161 is the code PersonInfoSetting.onResp checks, so its handler acts on
        // this reply.
        NetworkManager.getInstance().sendUdpEntity(
                60161,
                ShellPackageSender.getGlobalPackageId(), reqParam,
                respHandler, true);
    }

    /**
     * Area set information
     * @param callback
     * @param provinceId
     * @param cityId
     */
    public void setArea(IPackageRespHandler callback, int provinceId, int cityId) {
        UpdateUserAreaReq reqParam = new UpdateUserAreaReq(
                provinceId, cityId);
        // The reply goes straight to callback; AccountInformation changes in this class only when
        // getUserInfo or getWXUserInfo results arrive.
        NetworkManager.getInstance().sendUdpEntity(
                60162,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }

    /**
     * BrileRix ID configuration
     * @param callback
     * @param brilerixId Information to be set
     */
    public void setBrileRixId(IPackageRespHandler callback, String brilerixId) {
        SettingBrileRixIdReq reqParam = new SettingBrileRixIdReq(brilerixId, "");
        NetworkManager.getInstance().sendUdpEntity(
                60163,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }

    /**
     * MAILBOX configuration
     * @param callback
     * @param email 
     */
    public void setEmail(IPackageRespHandler callback, String email) {
        SettingEMailReq reqParam = new SettingEMailReq(email, "");
        NetworkManager.getInstance().sendUdpEntity(
                60164,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }

    /**
     * MODIFY PASSWORD
     * @param callback 
     */
    public void modifyPassword(IPackageRespHandler callback, String account,
            int accountType, String oldPwd, String newPwd) {
        // Account, account type, old and new password are passed through in that order with no
        // local check.
        EditPasswordReq reqParam = new EditPasswordReq(account,
                accountType, oldPwd, newPwd);

        NetworkManager.getInstance().sendUdpEntity(
                60165,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }

    public void getValidateCode(IPackageRespHandler callback, String phoneNum,
            int verifyOperatortype) {
        // The operator type is cast to byte, so values outside -128..127 wrap; for example 300
        // becomes 44.
        GetVerifyCodeReq getVerifyCodeReq = new GetVerifyCodeReq(phoneNum,
                (byte) verifyOperatortype);
         NetworkManager.getInstance().sendUdpEntity(
                60674,
                ShellPackageSender.getGlobalPackageId(), getVerifyCodeReq,
                callback, true);
    }

    public void bindPhoneNumber(IPackageRespHandler callback, String phoneNum,
            String verifycode, String seqNum) {
        // The constructor takes sequence number, code, then phone number, which is the reverse of
        // this method's parameter order.
        BindPhoneNumberReq reqParam = new BindPhoneNumberReq(seqNum, verifycode,
                phoneNum);
        // Sent over TCP, unlike the UDP setters around it.
        NetworkManager.getInstance().sendTcpEntity(
                60166,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }

    public void setHeadImage(IPackageRespHandler callback, String headImgpath) {
        // ResourceSender carries the file at headImgpath as an attachment next to the upload
        // request, using the sendUdpEntity overload that takes both.
        ResourceSender resourceSender = new ResourceSender();
        resourceSender.setAttachment(headImgpath);

        ResourceUploadReq uploadReq = new ResourceUploadReq();
        // Resource type 4 is all that separates this upload from setVoiceTag, which sends type 3
        // under the same function code 58881.
        uploadReq.setResType((byte) 4);

        NetworkManager.getInstance().sendUdpEntity(
                58881,
                ShellPackageSender.getGlobalPackageId(), uploadReq,
                resourceSender, callback, true);
    }

    public void setVoiceTag(IPackageRespHandler callback,
            String audioFilePath) {
        ResourceSender resourceSender = new ResourceSender();
        resourceSender.setAttachment(audioFilePath);

        ResourceUploadReq uploadReq = new ResourceUploadReq();
        // Apart from type 3 this follows the same path as setHeadImage.
        uploadReq.setResType((byte) 3);
        NetworkManager.getInstance().sendUdpEntity(
                58881,
                ShellPackageSender.getGlobalPackageId(), uploadReq,
                resourceSender, callback, true);
    }
    /**
     * NickName configure
     * @param callback
     * @param nickName
     */
    public void setNickName(IPackageRespHandler callback,
            String nickName) {
        EditNickNameReq editNickNameReq = new EditNickNameReq(nickName);
        NetworkManager.getInstance().sendUdpEntity(
                60167,
                ShellPackageSender.getGlobalPackageId(), editNickNameReq,
                callback, true);
    }

    public void setSex(IPackageRespHandler callback, byte sex) {
        // The byte is sent as given, with no range check.
        EditGenderReq editGenderReq = new EditGenderReq(sex);
        NetworkManager.getInstance().sendUdpEntity(
                60168,
                ShellPackageSender.getGlobalPackageId(), editGenderReq,
                callback, true);

    }
    
    /**
     * Car information configuration
     * @param callback Handler for package
     */
    public void setCarInfo(IPackageRespHandler callback, int branchId,
            int carSeriesId) {
        CarInfoReq reqParam = new CarInfoReq(branchId,
                carSeriesId, "");
        NetworkManager.getInstance().sendUdpEntity(
                60169,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }
    
    /**
     * CONTACT UPLOAD
     * @param callback Handler for package
     * @param operateType operate type
     * @param phoneBookList Contact list; nothing is sent when it is null or empty
     */
    public void uploadContact(IPackageRespHandler callback,
            int operateType, List<PhoneBook> phoneBookList) {
        // A null or empty list returns before anything is sent, so the callback is never called in
        // that case.
        if (null == phoneBookList || phoneBookList.size() <= 0) {
            return;
        }
        UploadPhoneBookReq uploadPhoneBookReq = new UploadPhoneBookReq();
        uploadPhoneBookReq.action = operateType;
        // The count comes from the list itself, so it always matches the number of entries sent.
        uploadPhoneBookReq.count = phoneBookList.size();
        uploadPhoneBookReq.phoneBookList = phoneBookList;
        
        NetworkManager.getInstance().sendUdpEntity(
                60170,
                ShellPackageSender.getGlobalPackageId(), uploadPhoneBookReq,
                callback, true);
    }
    
    /**
     * PEOPLE OBTAIN COMMON ADDRESS and coordinates
     * @param callback Handler for package
     * @param setPhoneReqParam Request to send
     */
    public void sendConstantlyAddressRequest(IPackageRespHandler callback, EntityBase setPhoneReqParam) {
        
        // The caller builds the request entity; this method only adds function code 60171 and a
        // package id.
        NetworkManager.getInstance().sendUdpEntity(
                60171,
                ShellPackageSender.getGlobalPackageId(), setPhoneReqParam,
                callback, true);
    }
    
    /**
     * configuration
     * @param callback
     * @param index slot of the phone number
     */
    public void sendSetPhoneNumber(IPackageRespHandler callback, int index,
            String name, String phoneNum) {
        // The reply handler for gettingConstantPhone maps entries back to slots 0 to 4 by their
        // mIndex.
        SetPhoneNumberReq reqParam = new SetPhoneNumberReq(index,
                name, phoneNum, "");
        NetworkManager.getInstance().sendUdpEntity(
                60172,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }
    
    /**
     * Obtain message for requesting
     * @param callback
     * @param requestId 
     */
    public void gettingAdviceReport(IPackageRespHandler callback, long requestId) {
    }
    
    /**
     * Get suggest respond
     * @param callback 
     * @param requestId
     * @param requestSerialId
     */
    public void gettingAdviceReply(IPackageRespHandler callback, String requestId,
            long requestSerialId) {
        UUID.randomUUID().toString();

    }

    /**
     * COMMIT SUGGEST INFORMATION
     * @param callback Handler for package
     * @param reportInfo suggest information
     * @param guid
     */
    public void commitAdvice(IPackageRespHandler callback, AdviceInfo reportInfo,
            String guid) {
    }

    /**
     * Commit suggest voice
     * @param callback Handler for package
     * @param audioFilePath file path
     * @param guid
     */
    public void commitAdviceVoice(IPackageRespHandler callback,
            String audioFilePath, String guid) {
    }

    /**
     * COMMIT SUGGEST PICTURE
     * @param callback Handler for package
     * @param picFilePath file path
     * @param guid
     */
    public void commitAdvicePic(IPackageRespHandler callback,
            String picFilePath, String guid) {
    }
    
    /**
     * OFF LINE
     * @param callback Handler for package
     */
    public void logoffReq(IPackageRespHandler callback) {
        Ack reqParam = new Ack();
        Log.i(TAG, "logoffReq");
        // Logoff goes over TCP with an Ack as the request body.
        NetworkManager.getInstance().sendTcpEntity(
                260,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }

    /**
     * Client common address.
     * 
     * @param callback
     *            Handler for package
     */
    public void gettingConstantAddress(IPackageRespHandler callback) {
        Ack reqParam = new Ack();
        // The reply goes straight to callback; unlike gettingConstantPhone, nothing is stored
        // locally.
        NetworkManager.getInstance().sendUdpEntity(
                60174,
                ShellPackageSender.getGlobalPackageId(), reqParam, callback,
                true);
    }

    /**
     * PEOPLE OBTAIN phone
     * 
     * @param callback
     *            Handler for package
     */
    public void gettingConstantPhone(IPackageRespHandler callback) {
        // This replaces the handler that a pending phone-list response would be forwarded to.
        mPackageRespHandler = callback;
        Ack reqParam = new Ack();
        // The reply is routed to the shared mRespHandler rather than to callback, so it can be
        // cached before it is forwarded.
        NetworkManager.getInstance().sendUdpEntity(
                60175,
                ShellPackageSender.getGlobalPackageId(), reqParam,
                mRespHandler, true);
    }
    
    /**
     * Shared by all gettingConstantPhone calls; it forwards to whatever mPackageRespHandler holds
     * when the reply arrives.
     */
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

        @Override
        public void onException(int funcReq, int cmdReq, int exceptCode,
                String exceptDesc) {
           // No specific error code processing
            if (null != mPackageRespHandler) {
                mPackageRespHandler.onException(funcReq, cmdReq, exceptCode, exceptDesc);
            }
        }

        @Override
        public void onResp(int funcReq, int cmdSeq, EntityBase entity) {
            // Same steps as PersonInfoSetting.onResp: keep the old URL, copy the data, maybe
            // download, save, then forward.
            if (funcReq == 60161) {
                GetUserInfoResp userResp = (GetUserInfoResp) entity;
                String oldVoiceTagUrl = AccountInformation.getInstance().getVoiceTagUrl();

                AccountInformation.getInstance().copyDetailInfo(
                        userResp);

                // Add download voiceTag file
                downloadVoiceTagFile(AccountInformation.getInstance().getVoiceTagUrl(), oldVoiceTagUrl);

                // Save data to file
                AccountInformation.getInstance().save();

                if (null != mPackageRespHandler) {
                    mPackageRespHandler.onResp(funcReq, cmdSeq, entity);
                }
            } else if (funcReq == 60175) {// Get
                // Common contact phone
                GetPhoneNumberListResp getPhoneNumberListResp = (GetPhoneNumberListResp) entity;

                JSONArray jsonArray = new JSONArray();
                // Always builds exactly five slots, indexed 0 to 4, whatever the response holds;
                // entries whose mIndex is outside that range are ignored.
                for (int i = 0; i < 5; i++) {
                    JSONObject item = new JSONObject();
                    String phoneName = "";
                    String phone = "";
                    boolean isSet = false;
                    // For each slot the first entry with a matching index wins; the break skips
                    // any later duplicates.
                    for (int j = 0; j < getPhoneNumberListResp.mSetPhoneNumberArray.length; j++) {
                        SetPhoneNumberReq setResp = getPhoneNumberListResp.mSetPhoneNumberArray[j];
                        if (i == setResp.mIndex) {
                            phoneName = setResp.mName;
                            phone = setResp.mPhoneNumber;
                            isSet = true;
                            break;
                        }
                    }
                    // Example: a single entry with mIndex 2, name "A" and number "123" gives slot
                    // 2 {"name":"A","number":"123","tag":true} and the other four slots
                    // {"name":"","number":"","tag":false}.
                    try {
                        item.put("name", phoneName);
                        item.put("number", phone);
                        item.put("tag", isSet);
                        jsonArray.put(i, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String value = jsonArray.toString();
                // The whole five-slot array is saved as one string, replacing any earlier value,
                // before the caller is told.
                PreferUtil.saveString("application_settting",
                        "contact_prefer", value);
                
                if ( null != mPackageRespHandler ) {
                    mPackageRespHandler.onResp(
                            funcReq, cmdSeq, entity);
                }
            }
        }

    };
    
    /**
     * Called after copyDetailInfo with the new and previous voice tag URLs; the download runs
     * asynchronously and mDownloadListener writes the file.
     */
    private void downloadVoiceTagFile(String url, String oldUrl) {
        // Customized specified file
        String localDir = FileManager.getUserLocal(AccountInformation
                .getInstance().getUserId());
        File voiceTagFile = new File(localDir + "VoiceTag.data");
        // An existing file is replaced only when the voice tag URL has changed.
        if (!voiceTagFile.exists() || !TextUtils.equals(url, oldUrl)) {
            // File do not exists, downloaded from remote server
            HttpDownloader httpDownloader = new HttpDownloader(url,
                    mDownloadListener);
            // The same URL is given to both the constructor and get.
            httpDownloader.get(url);
        }
    }
    
}
