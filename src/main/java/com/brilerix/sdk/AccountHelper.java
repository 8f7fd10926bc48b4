/*
 * Classifies account strings and cleans up mobile numbers with regular expressions. getAccountType
 * checks for an '@', then a leading ASCII letter, then an all-digit string, in that order, and
 * returns the matching int code cast to a byte. filterMobilePhone strips dashes, spaces and a +86
 * prefix, so its result can then be checked with isMobilePhone.
 */
package com.brilerix.sdk;

import com.brilerix.sdk.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 用户帐号辅助类
 */
public class AccountHelper {
	public static final int DADA_ID = 1;
	public static final int EMAIL = 2;
	public static final int PHONE = 3;
	public static final int WEIXIN = 4;
	public static final int WEIBO = 5;
	public static final int QQ = 6;
	public static final int ALIPAY = 7;
	public static final int OTHERS = 100;
	
	public static byte getAccountType(String account) {
		byte final_type = 0x0;
		if (account != null) {
			if (account.contains("@")) {
				final_type = (byte) EMAIL;
			} else if (AccountHelper.startWithLetter(account)) {
				final_type = (byte) DADA_ID;
			} else if (AccountHelper.isAllNum(account)) {
				final_type = (byte) PHONE;
			}

		}

		return final_type;
	}

	/**
	 * 判断字符串是否以字母开头
	 * 
	 * @param str
	 * @return true 字符串以字母开头
	 */
	private static boolean startWithLetter(String str) {
		Pattern pattern = Pattern.compile("^[a-zA-Z]");
		Matcher isStrNum = pattern.matcher(str);
		return isStrNum.find();
	}

	/**
	 * 判断是否是全数字字符串
	 * 
	 * @param str
	 * @return true 字符串全部由数字组成
	 */
	private static boolean isAllNum(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isStrNum = pattern.matcher(str);
		return isStrNum.matches();
	}
	
	
	/**去掉手机号码的+86前缀，空号码返回null
	 * @param mobilePhone
	 * @return
	 */
	public static String filterMobilePhone(String mobilePhone){
		// Example: "+86 138-0000-0000" becomes "+8613800000000" after stringFilter, then
		// "13800000000" after the prefix is cut. Null or empty input returns null.
		if (!StringUtil.isNullOrEmpty(mobilePhone)){
			String filtered=stringFilter(mobilePhone);
			mobilePhone=filtered;
			if (filtered.startsWith("+86")){
				mobilePhone=filtered.substring(3);
			}
		}
		else {
			mobilePhone=null;
		}
		return mobilePhone;
	}
	
	
	 public static String stringFilter(String str){
         //去掉 '-' 和空格
         String temp= str.replace("-","");
         return temp.replace(" ", "");
      }
		
	

	/**
	 * 是否是手机号码
	 * 
	 * @param telNum
	 * @return true手机号，false非手机号
	 */
	public static boolean isMobilePhone(String telNum) {
		/* 验证手机号码 */
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(17[6-8])|(18[0-9]))\\d{8}$");
		// The whole string must be exactly eleven digits starting with one of the listed prefixes,
		// so a raw number should go through filterMobilePhone first. A null telNum throws from
		// Pattern.matcher.
		Matcher matcher = pattern.matcher(telNum);
		return matcher.matches();
	}
}
