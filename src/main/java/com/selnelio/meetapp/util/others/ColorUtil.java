/*
 * Maps a match score to one of four fixed colours parsed from hex strings: 0 to 39, 40 to 74, 75
 * to 89, and everything else, which includes 90 and up and any negative score.
 */
package com.selnelio.meetapp.util.others;

import android.content.Context;
import android.graphics.Color;

public class ColorUtil {

    public static int getMatchScoreColor(Context mContext, int score) {
        int color;
        if(score >= 0 && score < 40) {
            color = Color.parseColor("#c8c8c8"); // no
        } else if(score >= 40 && score < 75) {
            color = Color.parseColor("#f2c475"); // low
        } else if(score >= 75 && score < 90) {
            color = Color.parseColor("#f4952f"); // medium
        } else {
            color = Color.parseColor("#e8634f"); // high
        }
        return color;
    }
}
