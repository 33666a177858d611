package cn.draratra.buyer.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical picker of strings. The selected entry sits in the middle row between two lines;
 * dragging moves the entries row by row. While dragging the listener's onItemScrolled is told of
 * each new entry, and onItemSelected when the finger lifts (or setDefault picks one).
 */
public class WheelView extends View {
	private static final int VISIBLE_ROWS = 5;

	public interface OnSelectListener {
		void onItemSelected(int index, String text);

		void onItemScrolled(int index, String text);
	}

	private ArrayList<String> data = new ArrayList<String>();
	private int selected;
	private OnSelectListener onSelectListener;

	private final Paint textPaint;
	private final Paint selectedPaint;
	private final Paint linePaint;
	private final float rowHeight;

	private float lastY;
	/** How far the entries are dragged from their rest place, in pixels. */
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		rowHeight = 36 * density;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * scaled);
		textPaint.setColor(Color.GRAY);
		selectedPaint = new Paint(textPaint);
		selectedPaint.setTextSize(17 * scaled);
		selectedPaint.setColor(Color.BLACK);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	public void setData(ArrayList<String> data) {
		this.data = data == null ? new ArrayList<String>() : data;
		selected = 0;
		offset = 0;
		invalidate();
	}

	public void refreshData(ArrayList<String> data) {
		setData(data);
	}

	/**
	 * Selects an entry and tells the listener; an index outside the data is ignored.
	 */
	public void setDefault(int index) {
		if (index < 0 || index >= data.size()) {
			return;
		}
		selected = index;
		offset = 0;
		invalidate();
		if (onSelectListener != null) {
			onSelectListener.onItemSelected(selected, data.get(selected));
		}
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * "" when there is no data.
	 */
	public String getSelectedText() {
		return selected < data.size() ? data.get(selected) : "";
	}

	public int getListSize() {
		return data.size();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.onSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
		canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
		for (int i = 0; i < data.size(); i++) {
			float rowCenter = centerY + (i - selected) * rowHeight + offset;
			if (rowCenter < -rowHeight || rowCenter > getHeight() + rowHeight) {
				continue;
			}
			Paint paint = i == selected ? selectedPaint : textPaint;
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(data.get(i), x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// A drag of more than half a row down moves to the previous entry, up to the next.
			while (offset > rowHeight / 2 && selected > 0) {
				selected--;
				offset -= rowHeight;
				notifyScrolled();
			}
			while (offset < -rowHeight / 2 && selected < data.size() - 1) {
				selected++;
				offset += rowHeight;
				notifyScrolled();
			}
			// No dragging past the first or last entry.
			offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.onItemSelected(selected, data.get(selected));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void notifyScrolled() {
		if (onSelectListener != null) {
			onSelectListener.onItemScrolled(selected, data.get(selected));
		}
	}
}
