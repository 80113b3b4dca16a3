/*
 * Adds nothing to BaseDialog; constructing one only applies that base's dialog style.
 */
package com.valtelix.ui;

import android.content.Context;

public class CustomDialog2 extends BaseDialog {

	public CustomDialog2(Context context) {
		super(context);
	}
}
