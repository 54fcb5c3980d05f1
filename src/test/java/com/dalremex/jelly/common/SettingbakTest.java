/*
 * Checks Settingbak's 9x7 index boards, where rows 0 to 3 are empty (-1) and rows 4 to 8 are
 * filled. A starting board uses indices 0 to 4, with at most four pieces of index 1 or 2. The
 * largest index from produceMap grows with the level: over 20 boards at level 30 it falls between
 * 10 and 14, while at level 0 it stays at 4 or below.
 */
package com.dalremex.jelly.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingbakTest {

    private final Settingbak setting = new Settingbak();

    /** Largest index on the board; rows 0 to 3 must be empty and rows 4 to 8 filled. */
    private int checkRows() {
        int max = 0;
        int[][] map = setting.getMap();
        assertEquals(9, map.length);
        for (int i = 0; i < 9; i++) {
            assertEquals(7, map[i].length);
            for (int j = 0; j < 7; j++) {
                assertTrue(i < 4 ? map[i][j] == -1 : map[i][j] >= 0);
                max = Math.max(max, map[i][j]);
            }
        }
        return max;
    }

    @Test
    public void theStartingBoardHasAtMostFourPiecesOfIndexOneOrTwo() {
        // Boards are random, so each property is checked on 50 fresh boards.
        for (int n = 0; n < 50; n++) {
            setting.initMap();
            assertTrue(checkRows() <= 4);
            int special = 0;
            for (int[] row : setting.getMap()) {
                for (int index : row) {
                    special += index == 1 || index == 2 ? 1 : 0;
                }
            }
            assertTrue(special <= 4);
        }
    }

    @Test
    public void aLevelsBoardWidensWithTheLevelUpToTen() {
        int low = 0, high = 0;
        for (int n = 0; n < 20; n++) {
            setting.produceMap(0);
            low = Math.max(low, checkRows());
            setting.produceMap(30);
            high = Math.max(high, checkRows());
        }
        assertTrue(low <= 4);
        assertTrue(high >= 10 && high <= 14);
    }
}
