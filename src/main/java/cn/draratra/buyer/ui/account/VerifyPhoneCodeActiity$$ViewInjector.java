/*
 * Binds VerifyPhoneCodeActiity's views from source. Each findRequiredView result is cast into its
 * field, and three views get click listeners that call getVoiceCode, getCode and submit on the
 * target. reset nulls the six bound fields.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.CountDownView;
import cn.draratra.buyer.view.gridpasswordview.GridPasswordView;

public class VerifyPhoneCodeActiity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final VerifyPhoneCodeActiity target, Object source) {
		target.et_code = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
		target.tv_username = (TextView) finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
		View view;
		view = finder.findRequiredView(source, R.id.bt_voicecode, "field 'bt_voicecode' and method 'getVoiceCode'");
		target.bt_voicecode = (TextView) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.getVoiceCode();
			}
		});
		// The same view is both the countdown display and the button that asks the presenter to
		// send an SMS code.
		view = finder.findRequiredView(source, R.id.tv_getcheckCode, "field 'mCountDownView' and method 'getCode'");
		target.mCountDownView = (CountDownView) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.getCode();
			}
		});
		target.gpv_password = (GridPasswordView) finder.findRequiredView(source, R.id.gpv_password, "field 'gpv_password'");
		target.gpv_password_confirm = (GridPasswordView) finder.findRequiredView(source, R.id.gpv_password_confirm, "field 'gpv_password_confirm'");
		// This view is not kept in a field; it only gets the listener that calls submit.
		view = finder.findRequiredView(source, R.id.bt_ok, "method 'ok'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.submit();
			}
		});
	}

	/**
	 * Clears only the fields; the click listeners set in inject stay on their views.
	 */
	public static void reset(VerifyPhoneCodeActiity target) {
		target.et_code = null;
		target.tv_username = null;
		target.bt_voicecode = null;
		target.mCountDownView = null;
		target.gpv_password = null;
		target.gpv_password_confirm = null;
	}
}
