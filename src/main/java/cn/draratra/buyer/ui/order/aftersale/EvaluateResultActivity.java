/*
 * Shows a face image and a message for an evaluation score passed as an extra, plus a close button
 * that finishes the screen. Scores above VALUE_MID get the smile image and all others the cry
 * image. A missing extra defaults to VALUE_LOW.
 */
package cn.draratra.buyer.ui.order.aftersale;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;

public class EvaluateResultActivity extends BaseActivity {

	public static final String EXTRA_EVALUATE_VALUE = "evaluatevalue";

	public static final int VALUE_LOW = 1;
	public static final int VALUE_MID = 3;
	public static final int VALUE_HIGH = 5;

	/**
	 * Builds and starts the intent; the value is passed as is, with no range check.
	 */
	public static void start(Context context, int value) {
		Intent intent = new Intent(context, EvaluateResultActivity.class);
		intent.putExtra(EXTRA_EVALUATE_VALUE, value);
		context.startActivity(intent);
	}

	private TextView messageView;
	private ImageView faceView;

	@Override
	protected int getLayoutId() {
		return R.layout.a_evaluate_result;
	}

	@Override
	protected void initViews() {
		this.initTitle("评价", true);
		this.setRightButton("关闭", new CloseClick(this));
		messageView = (TextView) findViewById(R.id.textview);
		faceView = (ImageView) findViewById(R.id.iv_content);
	}

	@Override
	protected void initData() {
		int value = getIntent().getIntExtra(EXTRA_EVALUATE_VALUE, VALUE_LOW);
		// The threshold is strict: 5 shows the smile, while 3 and 1 show the cry.
		if (value > VALUE_MID) {
			messageView.setText(R.string.afterservice_evaluate_lower);
			faceView.setImageResource(R.drawable.evaluate_smile);
		} else {
			faceView.setImageResource(R.drawable.evaluate_cry);
			messageView.setText(R.string.afterservice_evaluate_high);
		}
	}

	/**
	 * The right-button listener only finishes the screen; it sets no result.
	 */
	static class CloseClick implements View.OnClickListener {
		final EvaluateResultActivity activity;

		CloseClick(EvaluateResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			this.activity.finish();
		}
	}
}
