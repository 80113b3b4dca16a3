/*
 * Base for the app's dialogs that gives each one the FullHeightDialog style when it is
 * constructed.
 */
package com.valtelix.ui;

import android.app.Dialog;
import android.content.Context;

import com.valtelix.R;

/**
 * Dialog without a window title of its own: the layout it shows carries its title.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.FullHeightDialog);
	}
}
