/*
 * Process-wide registry of response handlers keyed by package id string; putMap replaces any
 * handler under the same key, and getMap returns null for unknown keys.
 */
package com.brilerix.sdk.network;

import java.util.HashMap;
import java.util.Map;

public class PackageRespHandlerMap {
	public static Map<String, IPackageRespHandler> mHandlerMap = new HashMap<String, IPackageRespHandler>();
	
	public static void putMap(String packageId, IPackageRespHandler handler) {
		mHandlerMap.put(packageId, handler);
	}
	
	public static IPackageRespHandler getMap(String packageId) {
		return mHandlerMap.get(packageId);
	}
	
	public static void removeMap(String packageId) {
		mHandlerMap.remove(packageId);
	}
}
