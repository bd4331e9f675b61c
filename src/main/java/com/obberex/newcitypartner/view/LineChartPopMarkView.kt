/*
 * Draws a line-chart tooltip: a white bubble with a blue outline and a small arrow pointing at the
 * highlighted point, with the inflated layout's text drawn inside it. The chart calls
 * refreshContent with the selected entry, which fills the time label and picks which value rows to
 * show from the state given at construction, then lets MarkerView re-measure the view. draw then
 * asks getOffsetForDrawingAtPoint where to place the bubble, builds the outline from the same
 * above/below and left/centre/right choices, and paints the outline and the layout at that spot.
 */
package com.obberex.newcitypartner.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obberex.newcitypartner.R
import com.obberex.newcitypartner.utils.AppLog
import com.obberex.newcitypartner.utils.StringUtil
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class LineChartPopMarkView(context: Context?, xValueList: java.util.ArrayList<Entry>, state: Int) : MarkerView(context, R.layout.layout_pop_markview) {

    /**
     * Gap in pixels left between the arrow tip and the point, so the tip stops short of the point
     * instead of touching it.
     */
    private val CIRCLE_OFFSET = 10F
    private val STOKE_WIDTH = 5F
    /**
     * 1 shows the price row, 2 shows sales and profit, 3 shows sales only and 4 shows profit only.
     * Any other value leaves the rows as they were and only updates the time label.
     */
    private var showState: Int = state
    /**
     * Supplies the time label: the entry at the highlighted x, wrapped by the list size, has its
     * data object shown as text.
     */
    private var entryList: java.util.ArrayList<Entry> = xValueList
    /**
     * Used both as the vertical gap between the point and the bubble and as the width of the
     * arrow's base.
     */
    val ARROW_SIZE = 35

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e == null) {
            throw NullPointerException()
        }

        // The entry's x value is used as an index into entryList here and into each data set's
        // values in state 2.
        val position = e.x.toInt()
        val tvTime = findViewById<TextView>(R.id.tv_mark_time)
        // The modulo wraps x back into the list: with 7 entries, x = 9 reads index 2.
        tvTime.text = (entryList[position % (entryList.size)].data.toString())
        if (showState == 1) {
            val ll_price_layout = findViewById<LinearLayout>(R.id.ll_price_layout)
            ll_price_layout.visibility = View.VISIBLE
            val ll_sales_layout = findViewById<LinearLayout>(R.id.ll_sales_layout)
            ll_sales_layout.visibility = View.GONE
            val ll_profit_layout = findViewById<LinearLayout>(R.id.ll_profit_layout)
            ll_profit_layout.visibility = View.GONE
            val tv_history_price = findViewById<TextView>(R.id.tv_history_price)
            tv_history_price.text = ("历史价格:" + StringUtil.setTonNumberStr(e.y.toString(), 2))
        } else if (showState == 2) {
            val ll_price_layout = findViewById<LinearLayout>(R.id.ll_price_layout)
            ll_price_layout.visibility = View.GONE
            val ll_sales_layout = findViewById<LinearLayout>(R.id.ll_sales_layout)
            ll_sales_layout.visibility = View.VISIBLE
            val ll_profit_layout = findViewById<LinearLayout>(R.id.ll_profit_layout)
            ll_profit_layout.visibility = View.VISIBLE
            val chartView = chartView

            // Reads both values at the same x from the chart's data sets instead of using e.y,
            // because the highlighted entry belongs to only one of the two lines.
            if (chartView is LineChart) {
                val lineData = chartView.lineData
                val dataSets = lineData.dataSets
                // first data set holds sales, second holds profit
                for (i in 0 until dataSets.size) {
                    val dataSet = dataSets[i] as LineDataSet
                    val entry = dataSet.values[e.x.toInt()]
                    val y = entry.y
                    AppLog.e("===refreshContent销售额和利润==position = " + position + "---y=" + y)
                    if (i == 0) {
                        val tv_sales_value = findViewById<TextView>(R.id.tv_sales_value)
                        tv_sales_value.text = ("销售额:" + StringUtil.setTonNumberStr(y.toString(), 2))
                    }
                    if (i == 1) {
                        val tv_profit_value = findViewById<TextView>(R.id.tv_profit_value)
                        tv_profit_value.text = ("利润:" + StringUtil.setTonNumberStr(y.toString(), 2))
                    }
                }
            }
        } else if (showState == 3) {
            val ll_price_layout = findViewById<LinearLayout>(R.id.ll_price_layout)
            ll_price_layout.visibility = View.GONE
            val ll_sales_layout = findViewById<LinearLayout>(R.id.ll_sales_layout)
            ll_sales_layout.visibility = View.VISIBLE
            val ll_profit_layout = findViewById<LinearLayout>(R.id.ll_profit_layout)
            ll_profit_layout.visibility = View.GONE
            val tv_sales_value = findViewById<TextView>(R.id.tv_sales_value)
            tv_sales_value.text = ("销售额:" + StringUtil.setTonNumberStr(e.y.toString(), 2))
        } else if (showState == 4) {
            val ll_price_layout = findViewById<LinearLayout>(R.id.ll_price_layout)
            ll_price_layout.visibility = View.GONE
            val ll_sales_layout = findViewById<LinearLayout>(R.id.ll_sales_layout)
            ll_sales_layout.visibility = View.GONE
            val ll_profit_layout = findViewById<LinearLayout>(R.id.ll_profit_layout)
            ll_profit_layout.visibility = View.VISIBLE
            val tv_profit_value = findViewById<TextView>(R.id.tv_profit_value)
            tv_profit_value.text = ("利润:" + StringUtil.setTonNumberStr(e.y.toString(), 2))
        }


        // MarkerView re-measures and lays out the view here, so this must come after the texts
        // change, or the bubble size would not match the new text.
        super.refreshContent(e, highlight)
    }

    /**
     * Returns a new MPPointF on each call, so getOffsetForDrawingAtPoint can change it freely. Its
     * y is always replaced there.
     */
    override fun getOffset(): MPPointF {
        return MPPointF((-(width / 2)).toFloat(), (-height - 20).toFloat())
    }


    /**
     * Returns where the bubble's top-left corner sits relative to the point. With height 100, a
     * point at y = 120 (not above 135) puts the bubble below at y + 35; a point at y = 200 puts it
     * above at y − 140. With width 200 on a 1000-wide chart: x = 950 (past 900) gives offset −200,
     * x = 500 gives −100, and x = 80 gives 0.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {

        val offset = offset

        val chartView = chartView
        val width = width.toFloat()
        val height = height.toFloat()

        // show below the point when there is no room above it
        if (posY <= height + ARROW_SIZE) {
            offset.y = ARROW_SIZE.toFloat()
        } else {
            offset.y = -height - ARROW_SIZE - STOKE_WIDTH
        }

        if (chartView == null) {
            throw NullPointerException()
        }

        // Near the right edge the bubble's right side lines up with the point, so the bubble stays
        // inside the chart.
        if (posX > chartView.width - width / 2) {
            offset.x = -width
        } else {
            offset.x = 0F
            // Centring is used only when half the bubble fits left of the point. Otherwise the
            // bubble's left side starts at the point.
            if (posX > width / 2) {
                offset.x = -width / 2

            }
        }

        return offset
    }

    /**
     * Uses the same tests as getOffsetForDrawingAtPoint, so the arrow appears on the side and
     * corner that face the point.
     */
    override fun draw(canvas: Canvas, posX: Float, posY: Float) {

        val paint = Paint()
        paint.strokeWidth = STOKE_WIDTH
        paint.setStyle(Paint.Style.STROKE)
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = Color.parseColor("#2F80ED")

        val fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.WHITE

        val chartView = chartView

        val width = width.toFloat()
        val height = height.toFloat()

        val offsetForDrawingAtPoint = getOffsetForDrawingAtPoint(posX, posY)

        // The save count is kept so the translate below can be undone by restoreToCount.
        val save = canvas.save()


        AppLog.e("draw===width=" + width + "----height=" + height)
        AppLog.e("draw===posX=" + posX + "----posY=" + posY)
        // bubble outline with an arrow on the side facing the point
        var path: Path? = null
        // Bubble below the point: the path starts at the top-left corner, adds the arrow on the
        // top edge pointing up, then goes round the other edges clockwise.
        if (posY <= height + ARROW_SIZE) {
            path = Path()
            path.moveTo(0F, 0F)
            if (chartView == null) {
                throw  NullPointerException()
            }
            if (posX > chartView.width - width / 2) {
                path.lineTo(width - ARROW_SIZE, 0F)
                // The tip lies 25 px above the bubble (35 − 10). The bubble is 35 px below the
                // point, so the tip ends 10 px below it.
                path.lineTo(width, -(ARROW_SIZE.toFloat()) + CIRCLE_OFFSET)
                path.lineTo(width, 0F)
            } else {
                if (posX > width / 2) {
                    // ARROW_SIZE / 2 is integer division, 17, so the centred arrow's base is 34 px
                    // wide.
                    path.lineTo(width / 2 - ARROW_SIZE / 2, 0F)
                    path.lineTo(width / 2, -(ARROW_SIZE.toFloat()) + CIRCLE_OFFSET)
                    path.lineTo(width / 2 + ARROW_SIZE / 2, 0F)
                } else {
                    path.lineTo(0F, -(ARROW_SIZE.toFloat()) + CIRCLE_OFFSET)
                    path.lineTo((0 + ARROW_SIZE).toFloat(), 0F)
                }
            }
            path.lineTo(0F + width, 0F)
            path.lineTo(0F + width, 0F + height)
            path.lineTo(0F, 0F + height)
            path.lineTo(0F, 0F)
            path.offset(posX + offsetForDrawingAtPoint.x, posY + offsetForDrawingAtPoint.y)
        } else {

            // Bubble above the point: the top and right edges are drawn first, then the bottom
            // edge runs right to left with the arrow pointing down.
            path = Path()
            path.moveTo(0F, 0F)
            path.lineTo(0F + width, 0F)
            path.lineTo(0F + width, 0F + height)

            if (chartView == null) {
                throw  NullPointerException()
            }
            if (posX > chartView.width - width / 2) {
                // The tip lies height + 25 below the bubble's top. The top is height + 40 above
                // the point, so the tip ends 15 px above it, including the stroke width.
                path.lineTo(width, height + ARROW_SIZE - CIRCLE_OFFSET)
                path.lineTo(width - ARROW_SIZE, height)
                path.lineTo(0F, height)

            } else {
                if (posX > width / 2) {
                    path.lineTo(width / 2 + ARROW_SIZE / 2, height)
                    path.lineTo(width / 2, height + ARROW_SIZE - CIRCLE_OFFSET)
                    path.lineTo(width / 2 - ARROW_SIZE / 2, height)
                    path.lineTo(0F, height)
                } else {
                    path.lineTo((0 + ARROW_SIZE).toFloat(), height)
                    path.lineTo(0F, height + ARROW_SIZE - CIRCLE_OFFSET)
                    path.lineTo(0F, height)
                }
            }

            path.lineTo(0F, 0F)
            // Moves the path from bubble-local coordinates to the chart position chosen by
            // getOffsetForDrawingAtPoint.
            path.offset(posX + offsetForDrawingAtPoint.x, posY + offsetForDrawingAtPoint.y)
        }

        // The white fill is drawn first, so the blue outline drawn next stays on top.
        canvas.drawPath(path, fillPaint)

        canvas.drawPath(path, paint)

        // View.draw renders the layout starting at (0, 0), so the canvas is moved to the bubble's
        // corner first. The text is then painted over the fill.
        canvas.translate(posX + offsetForDrawingAtPoint.x, posY + offsetForDrawingAtPoint.y)
        draw(canvas)


        canvas.restoreToCount(save)

    }


}
