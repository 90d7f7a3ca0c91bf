/*
 * getItemOffsets reserves a gap of thickness pixels after each item but the last, and onDraw fills
 * that gap with a light grey rectangle, so both must agree on which item is last. Any orientation
 * other than 0 is treated as vertical.
 */
package com.callazo.novel.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line after each item of a list but the last, along the list's orientation (0 horizontal,
 * 1 vertical), inset insetDp from both ends and thicknessDp thick.
 */
class DividerItemDecoration(context: Context, private val orientation: Int, insetDp: Int, thicknessDp: Int) :
    RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    /**
     * dp are converted to pixels and rounded to the nearest whole pixel: 16dp at density 2.625 is
     * 42 pixels, and 1dp is 3.
     */
    private val inset = Math.round(insetDp * density)
    private val thickness = Math.round(thicknessDp * density)
    private val paint = Paint().apply { color = Color.LTGRAY }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        if (last) outRect.set(0, 0, 0, 0)
        else if (orientation == 0) outRect.set(0, 0, thickness, 0)
        else outRect.set(0, 0, 0, thickness)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The last adapter item has no gap reserved, so nothing is drawn after it.
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            if (orientation == 0) {
                // The rectangle starts at the child's edge and spans exactly the reserved gap,
                // shortened by inset at both ends.
                c.drawRect(child.right.toFloat(), (child.top + inset).toFloat(),
                    (child.right + thickness).toFloat(), (child.bottom - inset).toFloat(), paint)
            } else {
                c.drawRect((child.left + inset).toFloat(), child.bottom.toFloat(),
                    (child.right - inset).toFloat(), (child.bottom + thickness).toFloat(), paint)
            }
        }
    }
}
