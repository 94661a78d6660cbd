package com.evlerex.select.address;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.evlerex.address.adapters.ArrayWheelAdapter;
import com.evlerex.selectcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a column of texts that turns by dragging, flinging or tapping an item, or by
 * setCurrentItem. The item in the middle band is the current one; each change of it is reported
 * to the changing listeners. Setting the item that is already current reports nothing.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final int itemHeight;
	/** How far the items are drawn below their resting place, in pixels. */
	private int scrollingOffset = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable wheelBackground;
	private final Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		// At 18 sp and density 2 the text is 36 px, so an item is 79 px high.
		itemHeight = (int) (textPaint.getTextSize() * 2.2f);
		wheelBackground = getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		setShadowColor(0xFF111111, 0x00AAAAAA, 0x00AAAAAA);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any fling or settle so the finger takes the wheel where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which turns toward later items.
				scrollTo(position() + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated for the same reason; the fling is bounded to 0..maxPosition
				// and run by computeScroll.
				scroller.fling(0, position(), 0, (int) -velocityY, 0, 0, 0, maxPosition());
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Whole items between the tap and the middle, rounded; a tap one item below the
				// middle moves one item forward.
				int items = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
				// Clamped so a tap past the first or last item stops at that end.
				int target = Math.max(0, Math.min(maxPosition(), (currentItem + items) * itemHeight));
				scroller.startScroll(0, position(), 0, target - position());
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/**
	 * The colours of the fades over the top and bottom items, from the edge to the middle band.
	 */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Turns the wheel to the given item; an index outside the items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		// Jumps without animation and drops any partial turn, so the item rests exactly in the
		// band.
		scrollingOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** The wheel's turn in pixels: 0 with the first item in the middle. */
	private int position() {
		// E.g. item 3, 79 px items, drawn 10 px low: 3 * 79 - 10 = 227.
		return currentItem * itemHeight - scrollingOffset;
	}

	private int maxPosition() {
		// 0 for zero or one item.
		return Math.max(0, getItemsCount() - 1) * itemHeight;
	}

	/**
	 * Turns the wheel to a position in pixels; the item nearest the middle becomes current.
	 */
	private void scrollTo(int position) {
		if (getItemsCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(maxPosition(), position));
		// Nearest item: with 79 px items, position 120 gives (120 + 39) / 79 = 2 and offset 158 -
		// 120 = 38.
		int item = (position + itemHeight / 2) / itemHeight;
		scrollingOffset = item * itemHeight - position;
		// Listeners hear every item passed during a drag or fling, not only where the wheel stops.
		changeCurrent(item);
		invalidate();
	}

	private void changeCurrent(int item) {
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, item);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// position() plus scrollingOffset is currentItem * itemHeight, so the settle scroll
			// ends exactly on the item.
			scrollTo(scroller.getCurrY());
			if (scroller.isFinished() && scrollingOffset != 0) {
				// A fling stops between two items: settle on the current one.
				scroller.startScroll(0, position(), 0, scrollingOffset);
			}
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// Touches are consumed even when disabled or empty, so they do not pass to views
			// below.
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// A drag lifted between items settles on the nearest one; a fling or tap has already
		// started the scroller, so computeScroll handles it.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished() && scrollingOffset != 0) {
			scroller.startScroll(0, position(), 0, scrollingOffset);
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows: 5 rows of 79 px ask for 395 px.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int center = height / 2;
		int bandTop = center - itemHeight / 2;
		int bandBottom = bandTop + itemHeight;

		wheelBackground.setBounds(0, 0, width, height);
		wheelBackground.draw(canvas);
		centerDrawable.setBounds(0, bandTop, width, bandBottom);
		centerDrawable.draw(canvas);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so this shifts the text down to centre it on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// One extra item each side, so items sliding in at the edges are drawn.
		int half = visibleItems / 2 + 1;
		int count = getItemsCount();
		// With no items count - 1 is -1 and nothing is drawn.
		for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
			// scrollingOffset shifts every row alike; positive draws them lower.
			float y = center + (i - currentItem) * itemHeight + scrollingOffset;
			textPaint.setColor(i == currentItem ? 0xFF000000 : 0xFF666666);
			canvas.drawText(viewAdapter.getItemText(i), width / 2f, y + baseline, textPaint);
		}

		// The fades are drawn last, over the text, covering all but the middle band.
		topShadow.setBounds(0, 0, width, bandTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, bandBottom, width, height);
		bottomShadow.draw(canvas);
	}
}
