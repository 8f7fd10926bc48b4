/*
 * Returns a new FriendAPI on each call. FriendAPI has no fields, so separate instances behave
 * identically.
 */
package com.brilerix.sdk.bizmodule.friend;

public class FriendAPIFactory {

    public FriendAPIFactory() {
    }

    public static FriendAPI createFriendAPI() {
        FriendAPI friendAPI = new FriendAPI();
        return friendAPI;
    }
}
