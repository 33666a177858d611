/*
 * Builds the overlay again on each onDraw from the view's current width and height, so it follows
 * any size change; drawViewfinder only asks for that redraw.
 */
package com.brareza.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: the screen darkened outside a centre square, the square's frame,
 * and a line across its middle to aim with.
 */
public final class ViewfinderView extends View {
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF00CC66;
	private static final int LASER_COLOR = 0xFFFF3333;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The square's side is three fifths of the shorter side: on 720x1280 it is 432, giving the
		// frame 144,424 to 576,856.
		int side = Math.min(width, height) * 3 / 5;
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands that do not overlap, so no area gets the translucent mask twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		float stroke = 2 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setColor(LASER_COLOR);
		int middle = frame.centerY();
		// Inset by twice the stroke width so the aiming line ends inside the frame's border.
		canvas.drawLine(frame.left + stroke * 2, middle, frame.right - stroke * 2, middle, paint);
	}
}
