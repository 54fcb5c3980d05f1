/*
 * Turns Settingbak's index grids into grids of Animal pieces tied to one GameScreen. initMap
 * converts a whole starting board, while initRow has Settingbak produce a board for the given
 * level and converts only its bottom row. An index of -1 becomes a null cell.
 */
package com.dalremex.jelly.main;

import com.dalremex.jelly.common.Settingbak;

/**
 * 设定配置类 把Settingbak的下标地图转为Animal地图
 */
public class Setting {

    private GameScreen gameScreen;

    private Settingbak settingbak = new Settingbak();

    private Animal[][] map;

    public Setting(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    public Animal[][] getMap() {
        return map;
    }

    public void initMap() {
        settingbak.initMap();
        int[][] indices = settingbak.getMap();
        map = new Animal[indices.length][];
        for (int i = 0; i < indices.length; i++) {
            map[i] = toRow(indices[i]);
        }
    }

    /**
     * 新的一行(最底行)
     */
    public Animal[] initRow(int level) {
        settingbak.produceMap(level);
        int[][] indices = settingbak.getMap();
        // Only the last row of the newly produced board is used, as the new bottom row; the rest
        // of that board is not kept.
        return toRow(indices[indices.length - 1]);
    }

    private Animal[] toRow(int[] indices) {
        Animal[] row = new Animal[indices.length];
        for (int j = 0; j < indices.length; j++) {
            // -1为空
            if (indices[j] != -1) {
                row[j] = new Animal(gameScreen);
                row[j].setIndex(indices[j]);
            }
        }
        return row;
    }
}
