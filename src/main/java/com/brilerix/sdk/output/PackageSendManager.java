/*
 * Holds one lazily created `PackageSendManager` whose `init` has an empty body.
 */
package com.brilerix.sdk.output;

public class PackageSendManager {
	private static Object lockObj = new Object();
	private static PackageSendManager mPackageManager;
	
	private PackageSendManager() {
	}
	
	/**
	 * 单例模式，返回到外界唯一的PackageSendManager对象
	 * 
	 * @return 返回全局唯一的PackageSendManager对象
	 */
	public static PackageSendManager getInstance() {
		if (mPackageManager == null) {
			synchronized (lockObj) {
				mPackageManager = new PackageSendManager();
			}
		}
		return mPackageManager;
	}
	
	public void init() {
	}

}
