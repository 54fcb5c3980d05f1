/*
 * Builds a 9 by 7 grid of cell type codes: the top four rows are -1 for empty, and the remaining
 * five rows get random types.
 */
package com.dalremex.jelly.common;

import java.util.Random;

/**
 * 设定配置类
 */
public class Settingbak {
    
    private int row = 9;
    private int colum = 7;
    
    /**
     * Stored and returned only; the map code in this class does not read it.
     */
    private int elements;
    
    private int[][] map;
    
    public int getElements() {
        return elements;
    }
    
    public void setElements(int elements) {
        this.elements = elements;
    }

    public int[][] getMap() {
        return map;
    }
    
    public void produceMap(int level) {
        // Levels above 10 are capped, so randomType draws from at most 0 to 14 (level + 5 values).
        if(level >= 10) {
            level = 10;
        }
        
        map = new int[row][colum];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < colum; j++) {
                // 前4行都为空
                if(i < 4) {
                    map[i][j] = -1;
                } else {
                    map[i][j] = randomType(level);
                }
            }
        }
    }
    
    public void initMap() {
        // The counter spans the whole grid: once more than four cells have drawn 1 or 2, each
        // later 1 or 2 becomes 0, so at most four cells hold those types.
        int hasSpedShapePeElement = 0;

        map = new int[row][colum];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < colum; j++) {
                // 前4行都为空
                if(i < 4) {
                    map[i][j] = -1;
                } else {
                    int shape = new Random().nextInt(5);
                    if (shape == 1 || shape == 2) {
                        if((++hasSpedShapePeElement) > 4) {
                            shape = 0;
                        }
                    }
                    map[i][j] = shape;
                }
                
            }
        }
        
    }

    private int randomType(int level) {
        
        // Draws 35 numbers from 0 to level + 4 and returns only the last. The counter is local, so
        // a final 1 or 2 becomes 0 only when more than four of those 35 draws were 1 or 2.
        int shape = 0;
        int hasSpedShapePeElement = 0;
        Random random = new Random();
        
        for (int i = 0; i < 35; i++) {
            shape = random.nextInt(level + 5);
            if (shape == 1 || shape == 2) {
                if((++hasSpedShapePeElement) > 4) {
                    shape = 0;
                }
            }
        }
        
        return shape;
    }

}
