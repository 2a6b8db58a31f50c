package com.application.sportscapping.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the current section pinned at its top while the list scrolls.
 * The next header pushes the pinned one up as it arrives. A tap on the pinned header is reported
 * to the item click listener with the header's position.
 */
public class PinnedDetailListView extends ListView {

	/**
	 * Adapter that tells which view types are section headers.
	 */
	public interface PinnedDetailListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/** Copy of the pinned header, built from the adapter; not a child of the list. */
	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedTop;
	private boolean pinnedShown;

	/** Down event of a touch that started on the pinned header, until it is a tap or a drag. */
	private MotionEvent pinnedDownEvent;
	private final int touchSlop;

	private ListAdapter observedAdapter;
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearPinnedView();
		}

		@Override
		public void onInvalidated() {
			clearPinnedView();
		}
	};

	public PinnedDetailListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PinnedDetailListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		clearPinnedView();
		super.setAdapter(adapter);
	}

	private void clearPinnedView() {
		pinnedView = null;
		pinnedPosition = -1;
		pinnedShown = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clearPinnedView();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		pinnedShown = false;

		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		if (!(adapter instanceof PinnedDetailListAdapter) || getChildCount() == 0
				|| first >= adapter.getCount()) {
			return;
		}
		PinnedDetailListAdapter pinnedAdapter = (PinnedDetailListAdapter) adapter;

		// The section of the first visible row is the nearest header at or above it.
		int section = first;
		while (section >= 0 && !pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
			section--;
		}
		// No header above, or the header itself is fully in place: nothing to pin.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}

		if (pinnedView == null || pinnedPosition != section) {
			pinnedView = createPinnedView(adapter, section);
			pinnedPosition = section;
		}
		int height = pinnedView.getHeight();

		// The next visible header pushes the pinned one up.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + height) {
					top = nextTop - height;
				}
				break;
			}
		}
		pinnedTop = top;
		pinnedShown = true;

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), top);
		pinnedView.draw(canvas);
		canvas.restore();
	}

	/**
	 * Gets the header from the adapter and lays it out at the list's inner width.
	 */
	private View createPinnedView(ListAdapter adapter, int position) {
		View view = adapter.getView(position, null, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = (lp != null && lp.height > 0)
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	private boolean isOnPinnedView(float x, float y) {
		return pinnedShown && pinnedView != null
				&& x >= getPaddingLeft() && x < getWidth() - getPaddingRight()
				&& y >= pinnedTop && y < pinnedTop + pinnedView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN && isOnPinnedView(ev.getX(), ev.getY())) {
			pinnedDownEvent = MotionEvent.obtain(ev);
			return true;
		}

		if (pinnedDownEvent != null) {
			if (action == MotionEvent.ACTION_UP) {
				if (isOnPinnedView(ev.getX(), ev.getY())) {
					performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
				}
				clearPinnedDownEvent();
				return true;
			}
			if (action == MotionEvent.ACTION_CANCEL) {
				clearPinnedDownEvent();
				return true;
			}
			if (action == MotionEvent.ACTION_MOVE
					&& Math.abs(ev.getY() - pinnedDownEvent.getY()) <= touchSlop) {
				return true;
			}
			// The finger moved on: hand the whole gesture to the list so it scrolls.
			super.dispatchTouchEvent(pinnedDownEvent);
			clearPinnedDownEvent();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void clearPinnedDownEvent() {
		if (pinnedDownEvent != null) {
			pinnedDownEvent.recycle();
			pinnedDownEvent = null;
		}
	}
}
