/*
 * Captures a handwritten signature by drawing touch strokes, and can save the result as a PNG
 * file. Each stroke is built in path while the finger moves and is drawn live over signBitmap.
 * When the finger lifts, the stroke is painted into signBitmap through cacheCanvas and the path is
 * reset. signBitmap and cacheCanvas are created in onSizeChanged, so drawing, clear and save need
 * the view to have been laid out first. hasSigned reports whether any movement has been drawn
 * since the last resize or clear.
 */
package com.obberex.newcitypartner.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.obberex.newcitypartner.utils.AppLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 签名控件
 */
class SignView : View {
    private var isSigned = false

    val hasSigned: Boolean
        get() = isSigned

    private lateinit var signBitmap: Bitmap
    // 签名的个性（路径）
    private var path: Path? = null
    private var paint: Paint ? = null
    private var touchX: Float = 0.toFloat()
    private var touchY: Float = 0.toFloat()
    private lateinit var cacheCanvas: Canvas
    // 签名颜色
    private val paintColor = Color.BLACK
    // 背景颜色
    private val mBackColor = Color.WHITE
    private val paintWidth = 15f// 签名笔粗细

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    fun init(context: Context?) {
        paint = Paint()
        path = Path()
        paint!!.setColor(paintColor)
        paint!!.style = Paint.Style.STROKE
        paint!!.setAntiAlias(true)// 锯齿不显示
        paint!!.strokeWidth = paintWidth
        paint!!.setDither(true) // 使用抖动
        paint!!.strokeJoin = Paint.Join.ROUND
        paint!!.strokeCap = Paint.Cap.ROUND
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 利用当前组件的尺寸创建一个同等大小的位图
        signBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        cacheCanvas = Canvas(signBitmap)
        cacheCanvas.drawColor(mBackColor)
        isSigned = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(signBitmap, 0f, 0f, paint) // 把位图画在手机屏幕上
        // Drawn after the bitmap so the unfinished stroke appears on top of the committed ones.
        canvas.drawPath(path, paint) // 把路径画在手机屏幕上
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchX = event.x
        touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path?.reset()
                path?.moveTo(touchX, touchY) // 绘制路径起点
            }
            MotionEvent.ACTION_MOVE -> {
                path?.lineTo(touchX, touchY) // 绘制路径的终点
                // Set only on movement, so a tap with no drag does not count as a signature.
                isSigned = true // 已经签名过
            }
            MotionEvent.ACTION_UP ->{
                cacheCanvas.drawPath(path, paint) // 将路径绘制到位图上
                path?.reset()
            }
            else -> {
                AppLog.e("otherwise")
            }
        }
        invalidate()
        // Returning true keeps the view receiving the MOVE and UP events that follow DOWN.
        return true
    }

    // 清空画布
    fun clear() {
        isSigned = false
        path?.reset()
        paint!!.setColor(paintColor)
        // The CLEAR pass wipes the pixels before the white fill redraws the background.
        cacheCanvas.drawColor(mBackColor, PorterDuff.Mode.CLEAR)// 绘制一个透明的背景色
        cacheCanvas.drawColor(mBackColor) // 绘制一个白色的背景色
        invalidate()
    }

    /**
     * 保存为文件
     *
     * @param path 保存到文件的路径名
     * @throws IOException
     */
    @Throws(IOException::class)
    fun save(path: String) {
        AppLog.w( "==SignView===save1===path:$path")
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the output.
        signBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val photo = baos.toByteArray()
        if (photo != null) {
            val file = File(path)
            // An existing file is removed first and then rewritten with the new PNG bytes.
            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(file).use { it.write(photo) }
        }
    }
}
