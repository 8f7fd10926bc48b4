/*
 * Builds account requests (password and typed login, forced login, logout, registration, password
 * reset and change, verification code) and hands each to NetworkManager.sendTcpEntity with its own
 * command code and a package id from ShellPackageSender.getGlobalPackageId(). The login variants
 * first store the account, password and account type in the AccountInformation singleton, which
 * SXinEngine reads to log in again after a TCP connect or reconnect. register, forgetPwd,
 * modifyPwd and getValidationCode check their required strings with StringUtil.isNullOrEmpty and
 * return silently, never calling the handler, when one is missing.
 */
package com.brilerix.sdk.network.authenticate;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.brilerix.sdk.AccountHelper;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.login.ForgetPwdReq;
import com.brilerix.sdk.protocol.login.GetVerifyCodeReq;
import com.brilerix.sdk.protocol.login.LoginReq;
import com.brilerix.sdk.protocol.login.LoginV2Req;
import com.brilerix.sdk.protocol.login.ModifyPwdReq;
import com.brilerix.sdk.protocol.login.RegisterReq;
import com.brilerix.sdk.utils.PackageManagerUtil;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.StringUtil;

public class AuthenticateAPI {
	private static final String TAG = "AuthenticateAPI";
	
	/**
	 * Login with a caller-given account type and no password: LoginReq gets an empty third
	 * argument, and any password already stored in AccountInformation is left as it was.
	 */
	public static void login(String account, byte type, IPackageRespHandler handler) {
		Log.v(TAG, "account = " + account);
		AccountInformation.getInstance().setAccount(account);
		AccountInformation.getInstance().setAccountType(type);
		LoginReq req = new LoginReq(type, account, "");
		NetworkManager.getInstance().sendTcpEntity(258, ShellPackageSender.getGlobalPackageId(), req, handler, true);
	}
	
	public static void login(String account, String pwd, IPackageRespHandler handler) {
		// The account type is derived from the account string by AccountHelper rather than passed
		// in, and the credentials are stored before sending so a later reconnect can resend them.
		byte type = AccountHelper.getAccountType(account);
		Log.v(TAG, "account = " + account);
		AccountInformation.getInstance().setAccount(account);
		AccountInformation.getInstance().setPassword(pwd);
		AccountInformation.getInstance().setAccountType(type);
		LoginV2Req req = new LoginV2Req();
		req.mAccount = account;
		req.mPassword = pwd;
		req.mLoginType = type;
		req.mDeviceType = 1;
		req.mImei = PhoneUtils.getImei(MyApplication.getAppContext());
		PackageInfo info = PackageManagerUtil.getLocalPackInfo(MyApplication.getAppContext());
		// Without package info the version falls back to "0"; either way brand and OS version are
		// appended, so version "1.2" on brand "Brand" with OS "10" is sent as "1.2(Brand_10)".
		if (info != null)
	        req.mVersion = info.versionName;
	    else
	        req.mVersion = "0";
		req.mVersion += "(" + PhoneUtils.getPhoneBrand() + "_" + PhoneUtils.getOsVersion() + ")";
		NetworkManager.getInstance().sendTcpEntity(266, ShellPackageSender.getGlobalPackageId(), req, handler, true);
	}
	
	/**
	 * Stores credentials and fills the request like the password login, but sends under command
	 * 267, leaves mDeviceType unset and sends the bare version name with no brand or OS suffix.
	 */
	public static void forceLogin(String account, String pwd, IPackageRespHandler handler) {
		byte type = AccountHelper.getAccountType(account);
		Log.v(TAG, "account = " + account);
		AccountInformation.getInstance().setAccount(account);
		AccountInformation.getInstance().setPassword(pwd);
		AccountInformation.getInstance().setAccountType(type);
		LoginV2Req req = new LoginV2Req();
		req.mAccount = account;
		req.mPassword = pwd;
		req.mLoginType = type;
		req.mImei = PhoneUtils.getImei(MyApplication.getAppContext());
		PackageInfo info = PackageManagerUtil.getLocalPackInfo(MyApplication.getAppContext());
		if (info != null)
	        req.mVersion = info.versionName;
	    else
	        req.mVersion = "0";
		NetworkManager.getInstance().sendTcpEntity(267, ShellPackageSender.getGlobalPackageId(), req, handler, true);
	}
	
	public static void logout() {
		// No body and no handler, so no reply reaches a caller; the credentials stored in
		// AccountInformation are not cleared here.
		NetworkManager.getInstance().sendTcpEntity(260, ShellPackageSender.getGlobalPackageId(), null, null, true);
	}
	
	public static void register(String account, String pwd, String validationCode, String codeIndex, IPackageRespHandler handler) {
		// codeIndex is not checked, so it may be null or empty when the other three values are
		// present.
		if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(pwd) || StringUtil.isNullOrEmpty(validationCode))
			return;
		else {
			RegisterReq req = new RegisterReq();
			req.setAccount(account);
			req.setPassword(pwd);
			req.setValidationCode(validationCode);
			req.setCodeIndex(codeIndex);
			NetworkManager.getInstance().sendTcpEntity(257, ShellPackageSender.getGlobalPackageId(), req, handler, true);
		}
	}
	
	public static void forgetPwd(String account, String pwd, String validationCode, String seqCode, IPackageRespHandler handler) {
		// Only account and new password are required; validationCode and seqCode pass through
		// unchecked.
		if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(pwd))
			return;
		else {
			ForgetPwdReq req = new ForgetPwdReq(account, pwd, validationCode, seqCode);
			NetworkManager.getInstance().sendTcpEntity(262, ShellPackageSender.getGlobalPackageId(), req, handler, true);
		}
	}
	
	public static void modifyPwd(String oldPwd, String newPwd, IPackageRespHandler handler) {
		if (StringUtil.isNullOrEmpty(oldPwd) || StringUtil.isNullOrEmpty(newPwd))
			return;
		else {
			ModifyPwdReq req = new ModifyPwdReq(oldPwd, newPwd);
			NetworkManager.getInstance().sendTcpEntity(263, ShellPackageSender.getGlobalPackageId(), req, handler, true);
		}
	}
	
	public static void getValidationCode(String phoneNum, byte validationType, IPackageRespHandler handler) {
		// Only the phone number must be non-empty; validationType is sent as given under command
		// 5.
		if (StringUtil.isNullOrEmpty(phoneNum))
			return;
		else {
			GetVerifyCodeReq req = new GetVerifyCodeReq(phoneNum, validationType);
			NetworkManager.getInstance().sendTcpEntity(5, ShellPackageSender.getGlobalPackageId(), req, handler, true);
		}
	}

}
