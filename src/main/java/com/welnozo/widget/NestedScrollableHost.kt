/*
 * Wraps one scrollable child inside a ViewPager2 and decides, gesture by gesture, whether the
 * pager may intercept touches. onInterceptTouchEvent first finds the nearest ViewPager2 ancestor
 * and blocks parent interception on ACTION_DOWN. On ACTION_MOVE it compares the scaled finger
 * travel with the touch slop, then keeps or releases that block. canScroll asks the first child
 * whether it can still scroll along the pager's orientation.
 */
package com.welnozo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Touch-down coordinates are kept between events so ACTION_MOVE can measure travel from the
     * start of the gesture.
     */
    private var downX = 0f
    private var downY = 0f

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    private val parentViewPager: ViewPager2?
        get() {
            // Walks up from the direct parent, so the pager does not have to be the immediate
            // parent. The result is null when no ancestor is a ViewPager2.
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private fun canScroll(orientation: Int, delta: Float): Boolean {
        // A positive delta, a finger moving right or down, maps to direction -1, which means
        // content scrolling back toward its start. For example, dx = 30 asks
        // canScrollHorizontally(-1).
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val parentVp = parentViewPager ?: return super.onInterceptTouchEvent(ev)
        val orientation = parentVp.orientation

        // 子View不能滑动，把事件交给父View处理
        if (!canScroll(orientation, -1f) && !canScroll(orientation, 1f)) {
            return super.onInterceptTouchEvent(ev)
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            // Blocking the parent at touch-down lets this host see the MOVE events that decide who
            // owns the gesture.
            parent.requestDisallowInterceptTouchEvent(true)
        }
        else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - downX
            val dy = ev.y - downY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // 获得手指移动方向的绝对值
            val scaleDx = abs(dx) * if (isVpHorizontal) 0.5f else 1f
            val scaleDy = abs(dy) * if (isVpHorizontal) 1f else 0.5f
            val isBeyondTouchSlop = (scaleDx > touchSlop || scaleDy > touchSlop)

            // 符合滑动距离阈值、滑动角度限制
            if (isBeyondTouchSlop) {
                // When the scaled travel runs mainly across the pager's axis, the parent may
                // intercept again.
                if (isVpHorizontal == (scaleDy > scaleDx)) {
                    // 父View需要滑动
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                else {
                    // 判断子View是否可以滑动，不能滑动交给父View处理
                    if (canScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        // 禁止父类的View滑动
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        // Every path returns the default result. The host only toggles the parent's disallow flag.
        return super.onInterceptTouchEvent(ev)
    }
}
