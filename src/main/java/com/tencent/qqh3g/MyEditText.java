/*
 * Adds nothing to EditText beyond the one-argument constructor.
 */
package com.tencent.qqh3g;

import android.content.Context;
import android.widget.EditText;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}
}
