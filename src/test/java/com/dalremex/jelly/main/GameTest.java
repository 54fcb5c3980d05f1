/*
 * Plays the game end to end through MainActivity's View on a 480x800 screen under Robolectric.
 * Taps are sent as MotionEvents, the main looper is idled to run frames and timers, and results
 * are read from drawn frames, GameScreen's board array, private fields reached by reflection, and
 * the sound pool's record of played resources. setUp resets the static pause, sound and
 * image-cache state before each launch so one test cannot affect another. Test boards are written
 * as strings of rows and put into game.array while the new game still shows its loading panel.
 */
package com.dalremex.jelly.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalremex.jelly.R;
import com.dalremex.jelly.common.BaseCanvas;
import com.dalremex.jelly.common.CTool;
import com.dalremex.jelly.common.Rms;
import com.dalremex.jelly.common.SoundPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game as a player runs it, from MainActivity, on a 480x800 screen (bw = bh = 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /** Ice only, rows 5 to 8: nothing matches, rows 5 and 6 keep the level, row 1 is free. */
    private static final String[] CALM = { ".......", ".......", ".......", ".......", ".......",
            "0101010", "1010101", "0101010", "1010101" };

    /**
     * The controller is kept so a test can pause, stop, destroy and relaunch the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GameScreen game;

    @Before
    public void setUp() {
        // The pause flags, the shared sound player, SoundPlayer's switch and the image cache are
        // static, so each is reset here; otherwise a test that paused or muted the game would
        // leave it that way for the next test.
        BaseCanvas.setSystemPause(false);
        BaseCanvas.sound.pause(false);
        BaseCanvas.sound.stopSoundAll();
        SoundPlayer.setSoundSt(true);
        CTool.ClearImg();
        launch();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling for 100 ms lets the first frames run, so the menu is drawn before any check.
        idle(100);
    }

    private void idle(int ms) {
        // The game's frames and its countdown run on this looper clock, so advancing it is how
        // tests let time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void until(BooleanSupplier condition, int maxMs) {
        // Polls in 10 ms steps up to maxMs and then asserts, so a condition that never comes true
        // fails the test instead of hanging it.
        for (int t = 0; t < maxMs && !condition.getAsBoolean(); t += 10) {
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The game's View. */
    private View view() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // 70 ms is just over one frame at 15 FPS (about 67 ms), so the tap's effect has been drawn
        // before the next check.
        idle(70);
    }

    /** What the game's View shows. */
    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws into a fresh bitmap on every call, so each pixel or white check sees the current
        // frame.
        view().draw(new Canvas(bitmap));
        return bitmap;
    }

    private int pixel(int x, int y) {
        return frame().getPixel(x, y);
    }

    /** True when a white pixel lies in the row band y0..y1 between x0 and x1. */
    private boolean white(int x0, int x1, int y0, int y1) {
        Bitmap bitmap = frame();
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (bitmap.getPixel(x, y) == 0xFFFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the menu's start control; the given rows (from the top) replace the new board. */
    private void startGame(String... rows) {
        // With bw = bh = 1, (240,432) lies inside the start key that GuideScreen places at 144,400
        // with the start image's size.
        tap(240, 432);
        game = (GameScreen) activity.getScreen();
        if (rows.length > 0) {
            // The board is replaced while the game is still on loading panel 8, before a frame can
            // match on the random board; the wait for panel 9 then makes sure play has begun.
            board(rows);
        }
        until(() -> game.getPanelTag() == 9, 2500);
    }

    /** A char a cell: '.' is empty, a hex digit is the piece's index. */
    private void board(String... rows) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 7; j++) {
                char c = rows[i].charAt(j);
                // Radix 16 lets indices up to 15 fit in one character; for example, 'a' is 10.
                game.array[i][j] = c == '.' ? null : piece(i, j, Character.digit(c, 16));
            }
        }
    }

    private Animal piece(int i, int j, int index) {
        Animal animal = new Animal(game);
        animal.setIndex(index);
        // setDimension takes the column j before the row i.
        animal.setDimension(j, i, game.restoreX(j) + 28, game.restoreY(i) + 56);
        return animal;
    }

    private static Object get(Object target, String name) {
        try {
            // A Class target reads a static field with a null receiver; any other target reads its
            // own field. getDeclaredField finds only fields declared on that exact class.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so a renamed field fails the test
            // plainly.
            throw new AssertionError(e);
        }
    }

    private static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static SoundPool soundPool() {
        // SoundPlayer's private static pool is read so Robolectric's shadow can report which raw
        // resources were played.
        return (SoundPool) get(SoundPlayer.class, "soundPool");
    }

    @Test
    public void startOpensTheMenuWithMusicAndTheBestScore() {
        assertTrue(activity.getScreen() instanceof GuideScreen);
        assertTrue(BaseCanvas.sound.isPlaying("bg.mp3"));
        // The menu draws the best score around 240,300. On a fresh start the default 0 lights only
        // the central band 228 to 252 and leaves 180 to 220 dark.
        assertTrue(white(228, 252, 282, 318));
        assertFalse(white(180, 220, 282, 318));
    }

    @Test
    public void aSecondLaunchOpensOnTheMenu() {
        // After a full pause, stop and destroy, a new launch again opens the menu with music and
        // the score.
        controller.pause().stop().destroy();
        launch();
        assertTrue(BaseCanvas.sound.isPlaying("bg.mp3"));
        assertTrue(white(228, 252, 282, 318));
    }

    @Test
    public void newGameLoadsThenPlaysAFilledBoardWithTwoNextPieces() {
        tap(240, 432);
        game = (GameScreen) activity.getScreen();
        // Right after the tap, the game is on loading panel 8 with rows 4 to 8 filled and rows 0
        // to 3 empty. It then moves to play (panel 9) with 60 seconds, and both next pieces have
        // indices from 3 to 5.
        assertEquals(8, game.getPanelTag());
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 7; j++) {
                assertEquals(i >= 4, game.array[i][j] != null);
            }
        }
        until(() -> game.getPanelTag() == 9, 2500);
        assertEquals(60, game.getTimeNum());
        int first = (Integer) get(game, "nextFirst");
        int second = (Integer) get(game, "nextSecond");
        assertTrue(first >= 3 && first <= 5 && second >= 3 && second <= 5);
    }

    @Test
    public void touchLightsTheColumnAndLiftDropsTheNextPiece() {
        startGame(CALM);
        set(game, "nextFirst", 3);
        set(game, "nextSecond", 4);
        // Pressing at x 238 lights column 3, which changes the pixel at (238,300). The lift plays
        // s0, moves the second next piece into first place, and drops the first piece into column
        // 3.
        int before = pixel(238, 300);
        touch(MotionEvent.ACTION_DOWN, 238, 400);
        idle(70);
        assertNotEquals(before, pixel(238, 300));
        shadowOf(soundPool()).clearPlayed();
        touch(MotionEvent.ACTION_UP, 238, 400);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.s0));
        assertEquals(4, get(game, "nextFirst"));
        // After 140 ms, about two frames, the piece has not landed, so row 4 is still empty; the
        // wait that follows lets it settle on CALM's filled rows 5 to 8.
        idle(140);
        assertNull(game.array[4][3]);
        until(() -> game.array[4][3] != null, 1000);
        assertEquals(3, game.array[4][3].getIndex());
        // a touch above 250 drops nothing
        tap(238, 200);
        // 700 ms is ample for any dropped piece to land, so an empty row 3 confirms that no drop
        // happened.
        idle(700);
        assertNull(game.array[3][3]);
    }

    @Test
    public void aGroupOfThreeClearsWithItsIceNeighbours() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "...4..0", "1.25..0", "3330.40");
        // The three 3s along the bottom row clear, and the listed cells are all empty afterwards,
        // while the 4 at column 5 stays. The clear scores 200 and raises maxTimeNum from 60 to 65.
        until(() -> game.array[8][0] == null, 5000);
        idle(200);
        for (int[] cell : new int[][] { { 8, 1 }, { 8, 2 }, { 8, 3 }, { 7, 0 }, { 7, 2 }, { 7, 3 },
                { 6, 3 } }) {
            assertNull(game.array[cell[0]][cell[1]]);
        }
        assertEquals(4, game.array[8][5].getIndex());
        assertEquals(200, game.getCurrScore());
        assertEquals(65, game.maxTimeNum);
    }

    @Test
    public void twoLinkedPiecesStay() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "......0", "......0", "33.0..0");
        // Two linked 3s do not clear: after 2 seconds both the 3 and the 0 at column 3 are
        // unchanged.
        idle(2000);
        assertEquals(3, game.array[8][0].getIndex());
        assertEquals(0, game.array[8][3].getIndex());
    }

    @Test
    public void aGroupOfFourLeavesAStarBomb() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "......0", "......0", "3333.40");
        // Four 3s in a row clear and leave, at column 3, a piece of index 3 with specially value
        // 4, the star bomb named in the test.
        until(() -> game.array[8][0] == null, 5000);
        idle(200);
        assertNull(game.array[8][2]);
        assertEquals(4, game.array[8][3].getSpecially());
        assertEquals(3, game.array[8][3].getIndex());
    }

    @Test
    public void aStarBombClearsItsArea() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "......0", "456...0", "333.6.0");
        // With specially 4 on one of the three 3s, the clear also removes the pieces at (7,0) and
        // (7,2), while the 6 at (8,4) stays.
        game.array[8][1].setSpecially(4);
        until(() -> game.array[8][0] == null, 5000);
        idle(200);
        assertNull(game.array[7][0]);
        assertNull(game.array[7][2]);
        assertEquals(6, game.array[8][4].getIndex());
    }

    @Test
    public void aFireClearsTheColumnBelow() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "333...0", "545...0", "454...0");
        // Specially 5 on the middle 3 of row 6 clears the cells below it in column 1, while the 5
        // beside them at (7,0) stays.
        game.array[6][1].setSpecially(5);
        until(() -> game.array[6][0] == null, 5000);
        idle(200);
        assertNull(game.array[7][1]);
        assertNull(game.array[8][1]);
        assertEquals(5, game.array[7][0].getIndex());
    }

    @Test
    public void aBlackHolePullsInAndScoresTheBoard() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "......0", "......0", "3330000");
        // Specially 7 swaps bg.mp3 for s3.ogg. When it ends, the level is 1, the score is 1400 and
        // the music is back, and rows 6 to 8 hold only new pieces, none of them the old (7,6)
        // piece.
        game.array[8][1].setSpecially(7);
        Animal old = game.array[7][6];
        until(() -> BaseCanvas.sound.isPlaying("s3.ogg"), 3000);
        assertFalse(BaseCanvas.sound.isPlaying("bg.mp3"));
        until(() -> game.getCustom() == 1, 15000);
        assertEquals(1400, game.getCurrScore());
        assertTrue(BaseCanvas.sound.isPlaying("bg.mp3"));
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 7; j++) {
                assertEquals(i >= 6, game.array[i][j] != null);
                assertNotEquals(old, game.array[i][j]);
            }
        }
    }

    @Test
    public void aLevelWithoutIceInRowsOneToSixRaisesThreeRows() {
        startGame(".......", ".......", ".......", ".......", ".......", ".......", ".......",
                "3456345", "0101010");
        // When the level completes, the board rises three rows, so the old bottom piece is now in
        // row 5, new rows fill rows 6 to 8, and row 3 stays empty. The time limit becomes 80, and
        // at least 19 seconds are added to the clock.
        Animal bottom = game.array[8][0];
        int time = game.getTimeNum();
        until(() -> game.getCustom() == 1, 3000);
        assertSame(bottom, game.array[5][0]);
        for (int j = 0; j < 7; j++) {
            assertNotNull(game.array[6][j]);
            assertNotNull(game.array[8][j]);
            assertNull(game.array[3][j]);
        }
        assertEquals(80, game.maxTimeNum);
        assertTrue(game.getTimeNum() >= time + 19);
    }

    @Test
    public void restartingWhileTheRowsRiseStartsAtLevelZero() {
        startGame(".......", ".......", ".......", ".......", ".......", ".......", ".......",
                "3456345", "0101010");
        // (49,47) opens the pause menu and (240,365) is its restart item. Restarting while the
        // rows rise returns the game to level 0 with a limit of 60.
        tap(49, 47);
        tap(240, 365);
        idle(500);
        assertEquals(0, game.getCustom());
        assertEquals(60, game.maxTimeNum);
    }

    @Test
    public void timeTicksAlertsUnderFifteenAndEndsTheGame() {
        startGame(CALM);
        // The pixel at (60,250) is sampled on a calm frame to compare with the alert later. Going
        // from 16 to 15 plays no s3, while 14 plays it and changes the frame. From 1, the game
        // reaches result panel 12, whose colour appears at (160,495).
        int calm = pixel(60, 250);
        game.setTimeNum(16);
        shadowOf(soundPool()).clearPlayed();
        // The 1100 ms limit is just over one second per tick.
        until(() -> game.getTimeNum() == 15, 1100);
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.s3));
        until(() -> game.getTimeNum() == 14, 1100);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.s3));
        idle(70);
        assertNotEquals(calm, pixel(60, 250));
        game.setTimeNum(1);
        until(() -> game.getPanelTag() == 12, 1100);
        idle(70);
        assertEquals(0xFF1E823C, pixel(160, 495));
    }

    @Test
    public void aFullFirstRowEndsTheGame() {
        // With row 1 already full, the game ends without any move.
        startGame(".......", "0101010", "1010101", "0101010", "1010101", "0101010", "1010101",
                "0101010", "1010101");
        until(() -> game.getPanelTag() == 12, 2500);
    }

    @Test
    public void pauseMenuContinuesRestartsSwitchesSoundAndGoesBack() {
        startGame(CALM);
        // The pause menu items sit at x 240: 265 continues, 365 restarts, 465 switches sound and
        // 565 goes back to the menu. While paused, the timer holds for more than two seconds.
        tap(49, 47);
        assertTrue(game.isPause());
        int time = game.getTimeNum();
        idle(2100);
        assertEquals(time, game.getTimeNum());
        tap(240, 265);
        assertFalse(game.isPause());

        set(game, "currScore", 400);
        Animal old = game.array[8][0];
        tap(49, 47);
        tap(240, 365);
        assertFalse(game.isPause());
        assertEquals(0, game.getCurrScore());
        assertEquals(60, game.getTimeNum());
        assertNotEquals(old, game.array[8][0]);

        tap(49, 47);
        // Switching sound off pauses the shared player and stops the music. A drop then plays no
        // s0, and isDown is false right after it, so the test waits for isDown to turn true before
        // the next drop is expected to play s0 again.
        tap(240, 465);
        assertTrue(BaseCanvas.sound.isPaused());
        assertFalse(BaseCanvas.sound.isPlaying("bg.mp3"));
        tap(240, 265);
        shadowOf(soundPool()).clearPlayed();
        tap(238, 400);
        assertFalse((Boolean) get(game, "isDown"));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.s0));
        tap(49, 47);
        tap(240, 465);
        assertFalse(BaseCanvas.sound.isPaused());
        assertTrue(BaseCanvas.sound.isPlaying("bg.mp3"));
        tap(240, 265);
        until(() -> (Boolean) get(game, "isDown"), 1000);
        tap(70, 400);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.s0));

        tap(49, 47);
        // Going back to the menu leaves the game for GuideScreen.
        tap(240, 565);
        assertTrue(activity.getScreen() instanceof GuideScreen);
    }

    @Test
    public void restartingDuringAShakeLeavesNothingOfIt() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "......0", "......0", "44.4..0");
        set(game, "nextFirst", 4);
        // x 182 is column 2, the gap in "44.4". The test waits until shakeNum is 4 and then
        // restarts. On the new board, a 4 dropped into column 2 completes three 4s, and it must
        // clear, so nothing of the interrupted shake may remain.
        tap(182, 400);
        until(() -> (Integer) get(game, "shakeNum") == 4, 2000);
        tap(49, 47);
        // RESTART, then the board is set before a frame can match on the random one
        touch(MotionEvent.ACTION_DOWN, 240, 365);
        // Down and up are sent without idling, so board() runs before any frame of the restarted
        // game.
        touch(MotionEvent.ACTION_UP, 240, 365);
        board(".......", ".......", ".......", ".......", ".......",
                "......0", "......0", "......0", "44....0");
        set(game, "nextFirst", 4);
        tap(182, 400);
        until(() -> game.array[8][0] == null, 5000);
    }

    @Test
    public void goingBackDuringABlackHoleGivesBackTheMusicAndTheFrameRate() {
        startGame(".......", ".......", ".......", ".......", ".......",
                "......0", "......0", "......0", "3330000");
        game.array[8][1].setSpecially(7);
        // Leaving during the black hole must restore bg.mp3 and stop s3.ogg, and the next game
        // must run at full frame rate again.
        until(() -> BaseCanvas.sound.isPlaying("s3.ogg"), 3000);
        tap(49, 47);
        tap(240, 565);
        assertTrue(BaseCanvas.sound.isPlaying("bg.mp3"));
        assertFalse(BaseCanvas.sound.isPlaying("s3.ogg"));
        startGame(CALM);
        set(game, "nextFirst", 3);
        tap(238, 400);
        idle(330); // a piece falls a row a frame: 15 FPS lands it in row 4, 8 FPS does not
        assertNotNull(game.array[4][3]);
    }

    @Test
    public void resultScreenTriesAgainOrGoesBackToTheMenu() {
        startGame(CALM);
        set(game, "currScore", 400);
        game.setTimeNum(1);
        until(() -> game.getPanelTag() == 12, 1100);
        // On the result screen, (240,517) tries again, restarting play with a score of 0 and 60
        // seconds, and (240,596) returns to the menu. Starting from the menu again reuses the same
        // GameScreen, back on loading panel 8.
        tap(240, 517);
        assertEquals(9, game.getPanelTag());
        assertEquals(0, game.getCurrScore());
        assertEquals(60, game.getTimeNum());

        game.setTimeNum(1);
        until(() -> game.getPanelTag() == 12, 1100);
        tap(240, 596);
        assertTrue(activity.getScreen() instanceof GuideScreen);
        tap(240, 432);
        assertSame(game, activity.getScreen());
        assertEquals(8, game.getPanelTag());
    }

    @Test
    public void theBestScoreIsSavedShownAndKeptAfterARestart() {
        startGame(CALM);
        set(game, "currScore", 1200);
        // Going back to the menu with 1200 stores that score, and its wider digits light the band
        // 192 to 216 that 0 left dark. After a relaunch, 1200 is still read and shown, and a later
        // 400 does not replace it because Rms keeps only a higher score.
        tap(49, 47);
        tap(240, 565);
        assertEquals(1200, new Rms(activity).loadScore0());
        idle(70);
        assertTrue(white(192, 216, 282, 318));

        controller.pause().stop().destroy();
        launch();
        assertEquals(1200, ((GuideScreen) activity.getScreen()).gRms.loadScore0());
        assertTrue(white(192, 216, 282, 318));

        startGame(CALM);
        set(game, "currScore", 400);
        tap(49, 47);
        tap(240, 565);
        assertEquals(1200, new Rms(activity).loadScore0());
    }

    @Test
    public void systemPauseStopsTheGameUntilATouch() {
        startGame(CALM);
        // Pausing the activity sets the static system pause and stops the music. After resume the
        // game stays frozen, with a black centre pixel, until a touch clears the pause and brings
        // back the music and the countdown.
        controller.pause();
        assertTrue(BaseCanvas.isSystemPause());
        assertFalse(BaseCanvas.sound.isPlaying("bg.mp3"));
        controller.resume();
        int time = game.getTimeNum();
        idle(2100);
        assertEquals(time, game.getTimeNum());
        assertEquals(0xFF000000, pixel(240, 400));
        tap(240, 100);
        assertFalse(BaseCanvas.isSystemPause());
        assertTrue(BaseCanvas.sound.isPlaying("bg.mp3"));
        idle(2100);
        assertTrue(game.getTimeNum() < time);
    }

    @Test
    public void soundEffectsPlayAndCanBeSwitchedOff() {
        int[] raw = { R.raw.s0, R.raw.s1, R.raw.s2, R.raw.s3 };
        for (int i = 0; i < 4; i++) {
            // playSound(i) for i from 0 to 3 plays raw resources s0 to s3 in order; after
            // setSoundSt(false), nothing plays.
            SoundPlayer.playSound(i);
            assertTrue(shadowOf(soundPool()).wasResourcePlayed(raw[i]));
        }
        shadowOf(soundPool()).clearPlayed();
        SoundPlayer.setSoundSt(false);
        SoundPlayer.playSound(1);
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.s1));
    }
}
