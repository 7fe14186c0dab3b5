/*
 * Keeps every finger stroke in one Path, adding points from touch events and repainting the whole
 * path over white on each invalidate; Clear empties it.
 */
package com.pririvan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: black finger strokes on an opaque white ground, so a bitmap without alpha
 * (Sign saves RGB_565) keeps them readable.
 */
public class DrawView extends View {

	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawView(Context context) {
		this(context, null);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	// 다시 사인
	public void Clear() {
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Painting the ground every frame keeps the view opaque even where no stroke lies.
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starts a new subpath so separate strokes are not joined by a line.
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		// UP adds the lift-off point so the stroke ends where the finger left.
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			break;
		default:
			return false;
		}
		invalidate();
		// Consuming DOWN is what makes the view receive the later MOVE and UP events.
		return true;
	}
}
