package com.selnelio.meetapp.custom.emoji;

import com.selnelio.meetapp.R;

/**
 * The emoji set. An emoji message carries one key as its body; find turns the key into the
 * drawable that shows it. KEYS lists the set in order, for a picker.
 */
public class Emoji {

    public static final String[] KEYS = {
            "emoji_1", "emoji_2", "emoji_3", "emoji_4",
            "emoji_5", "emoji_6", "emoji_7", "emoji_8"
    };

    private static final int[] DRAWABLES = {
            R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4,
            R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8
    };

    /**
     * The drawable id of the emoji with this key, or 0 (no image) for a null or unknown key.
     */
    public static int find(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return DRAWABLES[i];
            }
        }
        return 0;
    }
}
