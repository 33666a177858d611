/*
 * Builds a bordered row of six equal-width TextView boxes and lays a same-size EditText over them
 * in a FrameLayout. The EditText, added last, sits on top and takes the touches and the focus.
 * Each text change redraws the boxes from the typed length and calls the listener. getPassword and
 * clearPassword work on the EditText, and the boxes follow it through the same watcher.
 */
package cn.draratra.buyer.view.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry of a 6-digit password in a row of boxes, one dot a typed digit. The digits go into an
 * invisible EditText that covers the boxes, so a tap on the boxes opens the number keyboard.
 */
public class GridPasswordView extends FrameLayout {
	/**
	 * Sets the box count, the input length cap and the finish check, so all three agree.
	 */
	private static final int PASSWORD_LENGTH = 6;

	/**
	 * onTextChanged gets the password after every change, onInputFinish the full password once the
	 * last box is filled (after onTextChanged).
	 */
	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
	private final EditText input;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		// The stroke width is 1 dp truncated to whole pixels: density 2.5 gives 2 px.
		frame.setStroke((int) density, Color.GRAY);
		row.setBackgroundDrawable(frame);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.BLACK);
			box.setTextSize(20);
			GradientDrawable border = new GradientDrawable();
			border.setStroke((int) density, Color.LTGRAY);
			box.setBackgroundDrawable(border);
			// A 44 dp minimum keeps the boxes tall even while they are empty.
			box.setMinHeight((int) (44 * density));
			// Zero width with weight 1 splits the row evenly among the six boxes.
			row.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			boxes[i] = box;
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The LengthFilter rejects input past six characters, so afterTextChanged never sees a
		// longer string.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		// Transparent text, a hidden cursor and no background leave only the boxes visible, while
		// the EditText still receives the input.
		input.setTextColor(Color.TRANSPARENT);
		input.setCursorVisible(false);
		input.setBackgroundDrawable(null);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					// Boxes fill from the left up to the text length: "123" puts dots in boxes 0
					// to 2 and clears boxes 3 to 5.
					boxes[i].setText(i < psw.length() ? "●" : "");
				}
				if (listener != null) {
					listener.onTextChanged(psw);
					// Fires after any change that ends at exactly six characters, so deleting a
					// digit and typing it again fires it a second time.
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onInputFinish(psw);
					}
				}
			}
		});
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public String getPassword() {
		return input.getText().toString();
	}

	public void clearPassword() {
		// The change goes through the TextWatcher, so the boxes clear and a set listener gets
		// onTextChanged with an empty string.
		input.setText("");
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}
}
