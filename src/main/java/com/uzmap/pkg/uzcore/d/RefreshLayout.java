/*
 * Turns vertical drags into pull-to-refresh scrolling of this layout's content.
 * onInterceptTouchEvent claims a drag once it passes touchSlop and sets isPullDown or isPullUp.
 * onTouchEvent then scrolls with damping and moves the RefreshHeader between NORMAL and READY.
 * Pull-down uses negative scrollY, so refreshThreshold is stored negative. On release, onActionUp
 * either settles at the threshold and refreshes or springs back, with the Scroller driven from
 * computeScroll. ensureHeader must run before header is used.
 */
package com.uzmap.pkg.uzcore.d;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.deepe.b_2;
import com.deepe.c.b.c_2;
import com.uzmap.pkg.uzcore.aa;
import com.uzmap.pkg.uzcore.f_2;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public abstract class RefreshLayout extends a {

	private static final int NORMAL = 0;
	private static final int READY = 1;

	/**
	 * Shared by all instances and computed once, when the class loads, as half of aa.a().f.
	 */
	private static int touchSlop = aa.a().f / 2;

	private int headerHeight;

	/**
	 * 下拉刷新的最小值，如果小于这个值，放手就去刷新；大于则恢复原位
	 */
	private int refreshThreshold;

	private int lastY;

	/** 下拉？上拉？ */
	private boolean isPullUp;
	private boolean isPullDown;

	private int state;

	private boolean headerVisible;
	private Scroller scroller;

	private boolean autoRefreshing;

	private boolean refreshing;

	private String refreshType;

	private RefreshHeader header;

	public RefreshLayout(Context context) {
		super(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	private void animateToRefresh() {
		refreshing = true;
		setState(NORMAL);
		int scrollY = getScrollY();
		// Settles at the threshold from wherever the finger let go: scrollY -200 with threshold
		// -120 gives dy 80, ending at -120.
		int dy = refreshThreshold - scrollY;
		if (headerVisible) {
			header.onRefresh();
		}
		scroller.startScroll(0, scrollY, 0, dy);
		invalidate();
		v();
	}

	private void animateToTop() {
		int scrollY = getScrollY();
		scroller.startScroll(0, scrollY, 0, 0 - scrollY);
		postInvalidate();
	}

	private void animateToBottom() {
		int scrollY = getScrollY();
		// currY runs from -scrollY up to 0 and computeScroll negates it, so a positive pull-up
		// offset eases back to 0.
		scroller.startScroll(0, -scrollY, 0, scrollY);
		postInvalidate();
	}

	private void onRelease() {
		if (refreshing && header != null) {
			if (headerVisible) {
				header.onRelease();
			}
			animateToTop();
			finishRefreshing();
			u();
		}
	}

	private void finishRefreshing() {
		refreshing = false;
	}

	private void ensureHeader() {
		if (header == null) {
			if (!com.deepe.c.i.d.a(refreshType)) {
				header = com.uzmap.pkg.uzcore.h.e.a(refreshType);
				loadHeaderScript();
			}
			if (header == null) {
				header = new com.uzmap.pkg.uzcore.h.e();
			}
			View headerView = header.onCreateView(getContext());
			refreshThreshold = header.getRefreshingThreshold(getContext());
			if (refreshThreshold <= 0) {
				refreshThreshold = aa.a().e;
			} 
			// Negated because revealing the header means scrolling to negative Y: a header
			// reporting 120 gives -120.
			refreshThreshold = -refreshThreshold;
			headerHeight = header.getViewHeight(getContext());
			if (headerHeight <= 0) {
				headerHeight = aa.a().a_3 / 3 * 2;
			}
			FrameLayout.LayoutParams headerParams = c_2
					.c(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight);
			// The negative margin places the header just above the top edge, so it only shows as
			// the content scrolls down. It stays GONE until a(UZModuleContext, boolean) makes it
			// visible.
			headerParams.topMargin = -headerHeight;
			headerParams.gravity = Gravity.TOP;
			header.onSetVisibility(View.GONE);
			addView(headerView, headerParams);
		}
	}

	private void loadHeaderScript() {
		if (header != null) {
			return;
		}
		String url = b_2.b(refreshType);

		com.uzmap.pkg.uzcore.i.j task = new com.uzmap.pkg.uzcore.i.j(b());
		task.a(1);
		task.a(url);
		task.b(6);
		f_2.b(com.deepe.c.a.a.a(getContext())).a(task);
	}

	private void onDragDown(int dy) {
		int scrollY = getScrollY();
		if (dy > 0) {
			// Half-speed damping, so a 40 px finger move scrolls 20 px.
			dy = (int) (0.5f * dy);
		} else {
			// 上推时不越过原位
			dy = (int) (0.7f * dy);
			// remain >= 0 means this push would pass the origin, so the view scrolls exactly
			// -scrollY, lands at 0 and skips the header update. For example, scrollY -10 with a
			// -30 move gives dy -21 and remain 11, so scrollBy moves 10.
			int remain = scrollY - dy;
			if (remain >= 0) {
				scrollBy(0, -(dy + remain));
				return;
			}
		}
		scrollBy(0, -dy);
		updateHeaderState(scrollY);
	}

	private void onDragUp(int dy) {
		int scrollY = getScrollY();
		if (dy < 0) {
			dy = (int) (0.5f * dy);
		} else {
			dy = (int) (0.7f * dy);
			int remain = scrollY - dy;
			// Same clamp as onDragDown, on the other side: moving back would pass 0, so dy becomes
			// scrollY and the scroll lands on 0.
			if (remain <= 0) {
				dy = dy + remain;
			}
		}
		scrollBy(0, -dy);
	}

	private void updateHeaderState(int oScrollY) {
		if (!headerVisible) {
			return;
		}
		header.onScrollY(oScrollY);
		// Only crossings change state, so header.onStateChange fires once per crossing rather than
		// on every move.
		if (oScrollY <= refreshThreshold && isState(NORMAL)) {
			b(READY);
			header.onStateChange(READY);
			setState(READY);
			if (refreshing) {
				refreshing = false;
			}
		} else if (oScrollY > refreshThreshold && isState(READY)) {
			b(NORMAL);
			header.onStateChange(NORMAL);
			setState(NORMAL);
		}
	}

	private void setState(int newState) {
		state = newState;
	}

	private boolean isState(int expected) {
		return state == expected;
	}

	private void onActionUp() {
		int scrollY = getScrollY();
		if (isPullDown) {
			if (headerVisible && scrollY <= refreshThreshold) {
				animateToRefresh();
			} else {
				animateToTop();
			}
		} else if (isPullUp) {
			animateToBottom();
		}
	}

	@Override
	public void a(UZModuleContext mcxt, boolean reload) {
		if (reload) {
			headerVisible = true;
		} else {
			// reload forces the header visible; otherwise the "visible" option decides, and it
			// defaults to true.
			headerVisible = mcxt.optBoolean("visible", true);
		}
		ensureHeader();
		header.onSetRefreshInfo(mcxt);
		if (headerVisible) {
			b(true);
		}
		header.onSetVisibility(headerVisible ? View.VISIBLE : View.GONE);
		a(mcxt);
	}

	public void a(String type) {
		// "pull" leaves refreshType as it was, so ensureHeader falls back to the default header
		// unless another type was set earlier.
		if ("pull".equals(type)) {
			return;
		}
		refreshType = type;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			if (isPullDown) {
				scrollTo(0, currY);
			} else if (isPullUp) {
				scrollTo(0, -currY);
			} else if (autoRefreshing) {
				scrollTo(0, -currY);
				updateHeaderState(getScrollY());
			}
			postInvalidate();
			if (currY == 0) {
				isPullDown = false;
				isPullUp = false;
			}
		} else if (autoRefreshing) {
			// An auto refresh hands off as if the user released a pull-down, so onActionUp decides
			// between refreshing and springing back.
			autoRefreshing = false;
			isPullDown = true;
			onActionUp();
		}
	}

	protected abstract boolean g();

	protected abstract boolean h();

	protected abstract void f();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!i()) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getAction();
		int y = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			boolean beyondSlop = Math.abs(deltaY) > touchSlop;
			if (deltaY > 0 && beyondSlop) {
				if (g() && !refreshing) {
					isPullDown = true;
					return true;
				}
			} else if (deltaY < 0 && beyondSlop) {
				if (h() && !refreshing) {
					isPullUp = true;
					f();
					return true;
				}
			}
			break;
		default:
			return false;
		}
		lastY = y;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!i()) {
			return super.onTouchEvent(event);
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			if (isPullDown) {
				onDragDown(deltaY);
			} else if (isPullUp) {
				onDragUp(deltaY);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		// Up, cancel and outside all end the drag the same way; returning true keeps the rest of
		// the gesture here.
		case MotionEvent.ACTION_UP:
			onActionUp();
			return true;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			onActionUp();
			return true;
		default:
			return true;
		}
		lastY = y;
		return true;
	}

	@Override
	public void x() {
		onRelease();
	}

	@Override
	public void y() {
		ensureHeader();
		if (!autoRefreshing && !refreshing && scroller.isFinished()) {
			autoRefreshing = true;
			if (!headerVisible) {
				headerVisible = true;
				b(true);
				header.onForceRefresh();
			}
			// Scrolls to twice the threshold so the header passes READY: threshold -120 gives dy
			// 240, and the negation in computeScroll takes scrollY to -240.
			scroller.startScroll(0, 0, 0, -refreshThreshold * 2);
			invalidate();
			w();
		}
	}

}
