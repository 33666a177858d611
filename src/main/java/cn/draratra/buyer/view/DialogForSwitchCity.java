/*
 * Dialog subclass with only the context constructor, adding no behaviour of its own.
 */
package cn.draratra.buyer.view;

import android.app.Dialog;
import android.content.Context;

public class DialogForSwitchCity extends Dialog{

	public DialogForSwitchCity(Context context) {
		super(context);
	}

}
