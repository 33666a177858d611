/*
 * Shows a single full-screen button whose click opens a wheel picker popup anchored at the bottom
 * centre of the screen. The pick callback is empty, so any chosen values are discarded.
 */
package cn.draratra.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.draratra.buyer.widgets.wheelview.WheelListener;
import cn.draratra.buyer.widgets.wheelview.WheelPopupWindow;

public class TestAct extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Button b = new Button(this);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is built on every click, with null passed as its second argument.
				WheelPopupWindow wheel = new WheelPopupWindow(TestAct.this, null, new WheelListener() {

					@Override
					public void onPicked(int aindex, String avalue, int bindex, String bvalue) {

					}
				});
				wheel.showAtLocation(b, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});

		setContentView(b);

	}

}
