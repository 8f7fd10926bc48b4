/*
 * Builds dialogs two ways: a static factory returns a configured, non-cancelable progress dialog,
 * while an instance keeps one alert builder, so createAlertDialog must run before the button
 * setters and show, which otherwise do nothing.
 */
package com.brilerix.sdk.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogUtil {
    

    /**
     * Because setCancelable(false) stops the framework's own back handling, the overridden
     * onKeyDown is what lets the back key close the dialog; other keys pass straight to the
     * superclass.
     */
    public static ProgressDialog creatDialog(Context ctx, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(ctx) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(false);

        return dialog;
    }
    
    /**
     * Replaced on every createAlertDialog call, so buttons added before a later call are lost.
     */
    private AlertDialog.Builder mAlartDialogBuilder;
    
    public AlertDialog.Builder createAlertDialog(Context ctx, String title, String msg) {
        mAlartDialogBuilder = new AlertDialog.Builder(ctx);
        mAlartDialogBuilder.setTitle(title).setMessage(msg);
        
        return mAlartDialogBuilder;
    }
    
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        if (mAlartDialogBuilder != null) {
            mAlartDialogBuilder.setPositiveButton(text, listener);
        }
    }
    
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (mAlartDialogBuilder != null) {
            mAlartDialogBuilder.setNegativeButton(text, listener);
        }
    }
    
    public void show() {
        if (mAlartDialogBuilder != null) {
            mAlartDialogBuilder.show();
        }
    }
}
