/*
 * Centred progress dialog with a transparent window background, built by a static factory that
 * keeps the last created dialog in a static field. The factory configures the dialog but does not
 * display it. Callers call show() on the result and can set its label through setMessage.
 */
package cn.draratra.buyer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.draratra.buyer.R;

public class CustomProgressDialog extends Dialog {
	private static CustomProgressDialog instance = null;
	private Context context = null;

	private CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog show(Context context) {
		// Each call builds a new dialog and replaces the stored one.
		instance = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		instance.setContentView(R.layout.dialog_progress);		
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		//窗口背景设为透明
		instance.getWindow().setBackgroundDrawableResource(R.color.transparent);
		return instance;
	}

	@Override
	public void dismiss() {
		// Dismissing a dialog that is not showing does nothing.
		if (isShowing())
		{
			super.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(instance == null){
			return;
		}
	}

	public CustomProgressDialog withMessage(String message) {
		

		return instance;
	}

	public CustomProgressDialog setMessage(String message) {

		// Acts on the stored instance, the dialog last returned by show(Context); a layout without
		// the label view is tolerated.
		TextView loadingmsg = (TextView) instance
				.findViewById(R.id.id_tv_loadingmsg);
		if (loadingmsg != null) {
			loadingmsg.setText(message);
		}
		return instance;
	}
}
