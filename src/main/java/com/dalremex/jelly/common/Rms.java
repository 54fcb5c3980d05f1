/*
 * Keeps one best score in private SharedPreferences named by Config's RMS name. saveScore0 writes
 * a score only when it beats the stored one, and loadScore0 reads it back, giving 0 when nothing
 * is stored.
 */
package com.dalremex.jelly.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 最高分记录 保存在以Config的RMS名字命名的SharedPreferences中
 */
public class Rms {

    private static final String SCORE0 = "score0";

    private SharedPreferences preferences;

    public Rms(Context context) {
        preferences = context.getSharedPreferences(Config.getConfig().getRmsName(),
                Context.MODE_PRIVATE);
    }

    /**
     * 保存分数 只保留最高分
     */
    public void saveScore0(int score) {
        // A score equal to or below the best changes nothing; for example, with a best of 1200,
        // saving 400 writes nothing.
        if (score > loadScore0()) {
            preferences.edit().putInt(SCORE0, score).commit();
        }
    }

    public int loadScore0() {
        return preferences.getInt(SCORE0, 0);
    }
}
