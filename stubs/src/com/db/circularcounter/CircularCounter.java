/*
 * Small replacement for the CircularCounter view library: three concentric rings, each drawn as
 * an arc whose sweep follows its value (0 to 360, negative sweeps back), over a background disc.
 */
package com.db.circularcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularCounter extends View {

	private final Paint[] rings = { ring(), ring(), ring() };
	private final int[] values = new int[3];
	private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircularCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static Paint ring() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	public CircularCounter setFirstWidth(float width) {
		rings[0].setStrokeWidth(width);
		return this;
	}

	public CircularCounter setFirstColor(int color) {
		rings[0].setColor(color);
		return this;
	}

	public CircularCounter setSecondWidth(float width) {
		rings[1].setStrokeWidth(width);
		return this;
	}

	public CircularCounter setSecondColor(int color) {
		rings[1].setColor(color);
		return this;
	}

	public CircularCounter setThirdWidth(float width) {
		rings[2].setStrokeWidth(width);
		return this;
	}

	public CircularCounter setThirdColor(int color) {
		rings[2].setColor(color);
		return this;
	}

	@Override
	public void setBackgroundColor(int color) {
		background.setColor(color);
		invalidate();
	}

	public void setValues(int first, int second, int third) {
		values[0] = first;
		values[1] = second;
		values[2] = third;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius, background);
		for (int i = 0; i < 3; i++) {
			radius -= rings[i].getStrokeWidth();
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			canvas.drawArc(oval, -90, values[i] % 360, false, rings[i]);
		}
	}
}
