// Stand-in for the chart library (com.github.mikephil.charting): colour sets (this stand-in's own palettes).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {0xFFB5E38C, 0xFFFFE98A, 0xFFFFC48A, 0xFF8AD8F0, 0xFFF08A9A};
    public static final int[] COLORFUL_COLORS = {0xFFC2185B, 0xFFF57C00, 0xFFFBC02D, 0xFF388E3C, 0xFF1976D2};
    public static final int[] LIBERTY_COLORS = {0xFFCFE8E0, 0xFFA6D4C8, 0xFF80BFB0, 0xFF5BA898, 0xFF3D8C7C};
    public static final int[] PASTEL_COLORS = {0xFF7E57C2, 0xFF9575CD, 0xFFB39DDB, 0xFFD1C4E9, 0xFF6A5ACD};
    public static final int[] JOYFUL_COLORS = {0xFFE57373, 0xFFFFB74D, 0xFFFFF176, 0xFF81C784, 0xFF64B5F6};

    public static int getHoloBlue() { return Color.rgb(51, 181, 229); }
}
