package com.brilerix.sdk.activity.framework;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog base-class. The view handed in (or set by a subclass before super.onCreate) becomes the
 * dialog's content.
 */
public class BaseDialog extends Dialog {
	private static final String TAG = "BaseDialog";

	public interface DialogEventListener {
		void dialogEventHandle(int type, int index, Object data);
	}

	protected Context context;
	protected View view;
	protected DialogEventListener dialogEventListener;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BaseDialog(Context context, int theme, View view) {
		super(context, theme);
		this.context = context;
		this.view = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (view != null) {
			setContentView(view);
		}
	}

	// 接收发来的指令; dialogs that take key input override it
	public void inputCmd(int cmd) {
	}

	// redraw from current data; dialogs that show changing data override it
	public void refresh() {
	}
}
