/*
 * Checks that a NestedScrollableHost around a horizontally scrollable child asks its parents not
 * to intercept while the child can scroll the way of the drag, and lets them intercept otherwise.
 * The host sits in a Page inside a one-page ViewPager2. Events go straight to the host's
 * onInterceptTouchEvent, and Page records the last value passed up.
 */
package com.welnozo.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NestedScrollableHostTest {
    /** The page around the host: remembers what the host last asked of its parents. */
    class Page(context: android.content.Context) : FrameLayout(context) {
        /**
         * Null until the host first asks, so an assertion of true or false also shows that a
         * request was made.
         */
        var disallowed: Boolean? = null

        override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            disallowed = disallowIntercept
            // Passing it on keeps the request travelling up to the pager as usual.
            super.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
    }

    /**
     * Only x changes between events; y stays 100 and the event and down times are both now.
     */
    private fun event(action: Int, x: Float) =
        SystemClock.uptimeMillis().let { MotionEvent.obtain(it, it, action, x, 100f, 0) }

    @Test
    fun theChildKeepsTheDragWhileItCanScrollAndThePagerGetsItAfter() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val context = RuntimeEnvironment.getApplication()
        val page = Page(context)
        // The 2000-px child is wider than the scroller, which leaves room to scroll right.
        val scroller = HorizontalScrollView(context).apply { addView(View(context).apply { minimumWidth = 2000 }, ViewGroup.LayoutParams(2000, 100)) }
        val host = NestedScrollableHost(context, null).apply { addView(scroller) }
        page.addView(host)
        val pager = ViewPager2(activity)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                page.apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        activity.setContentView(pager)
        // Runs the pending layout so the pager, page, host and scroller get their sizes before
        // touches are sent.
        shadowOf(Looper.getMainLooper()).idle()

        host.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 200f))
        assertEquals(true, page.disallowed)
        // dragging left: the content can scroll right
        host.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100f))
        assertEquals(true, page.disallowed)
        // dragging right at the start: the content cannot scroll left, the pager takes it
        host.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 300f))
        assertEquals(false, page.disallowed)
    }
}
