/*
 * Base callback with empty start, success, failure and complete hooks to override.
 */
package com.brilerix.sdk.bizmodule.music.player;

public class MyCallback {
    public void onStart(){

    }
    public void onSuccess(){

    }
    public void onFailure() {

    }
    public void onComplete(){

    }
}
