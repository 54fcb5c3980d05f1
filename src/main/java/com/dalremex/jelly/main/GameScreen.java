/*
 * Runs one round of a falling-piece matching game on a 9-by-7 grid, with panel tag 8 for loading,
 * 9 for play and 12 for the result page. A touch drops the next queued piece into a column, and
 * draw() both paints and advances the game once per frame: it moves falling pieces, flood-fills
 * same-index groups into anim_shakeList, collects the pieces to destroy in ice_List, blows them
 * up, removes them and lets the rest fall. Groups of four or more leave a special piece behind,
 * and a special of seven or more starts a black-hole sweep. alter() counts the clock down once a
 * second and checks for a full entry row every two seconds. When no piece below index 3 is left in
 * the upper rows, fresh rows are pushed up from the bottom over three frames and 20 seconds are
 * added; the flags isbomb, isClear, isinit, isRefreshCache and isBlackHole sequence these phases.
 */
package com.dalremex.jelly.main;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalremex.jelly.common.BaseCanvas;
import com.dalremex.jelly.common.CTool;
import com.dalremex.jelly.common.SoundPlayer;

import java.util.LinkedList;
import java.util.Random;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.Screen;
import org.loon.framework.android.game.core.graphics.component.LPaper;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.timer.LTimer;
import org.loon.framework.android.game.core.timer.LTimerContext;

public class GameScreen extends BaseCanvas implements Tag {

	/**
	 * Built in loadButton; setPause and initTag add and remove them so that only the set for the
	 * current state is on screen.
	 */
	public LPaper pauseButtion = null;
	public LPaper tryButtion = null;
	public LPaper backButtion = null;
	public LPaper goButton = null;
	public LPaper reButton = null;
	public LPaper soundButton = null;

	/**
	 * While true, draw shows only the pause image, and the touch handlers and the clock skip their
	 * play logic.
	 */
	private boolean isPause = false;
	/**
	 * Points added by addScore for each index-0 piece removed, whether by a blast or by the black
	 * hole.
	 */
	private int basescore = 200;
	private int currScore = 0;

	/**
	 * Level counter, raised by one after each row push; getRandomNext widens the range of dropped
	 * pieces with it, and init(int) passes it to setting.initRow.
	 */
	private int custom = 0;
	/**
	 * Board indexed [row][column], with null meaning empty. Row 0 is the entry row where dropped
	 * pieces start; matching, blasts and gravity use rows 1 and below.
	 */
	public Animal[][] array = null;

	/**
	 * Column to highlight under a held finger, or -1; showAnimal draws the light only for 0 to 6.
	 */
	private int drawLightNum = -1;
	/**
	 * Size of the group being shaken, taken from anim_shakeList on its first pass and reset to 0
	 * when the group blows.
	 */
	private int shakeNum = 0;

	/**
	 * Copy of the special that set off the black hole, moved to column 3, row 4; every other piece
	 * is drawn drifting toward it.
	 */
	private Animal blackAnim;

	/**
	 * Dropped pieces not yet stored in array; showAnimal moves each down one row per frame.
	 */
	private LinkedList<Animal> anim_moveList = new LinkedList<Animal>();
	/**
	 * Same-index group gathered by the find methods through myAdd. A group of two or fewer is
	 * thrown away; three or more is shaken and then blown up by showShake.
	 */
	private LinkedList<Animal> anim_shakeList = new LinkedList<Animal>();
	private LinkedList<Animal> anim_shakeListCache = new LinkedList<Animal>();
	/**
	 * Pieces to destroy in the current blast, without duplicates: the group, its neighbouring
	 * pieces below index 3, and every cell hit by a bomb or fire special.
	 */
	private LinkedList<Animal> ice_List = new LinkedList<Animal>();
	/**
	 * Specials made from groups of four or more, written back into the board after the blast cells
	 * are emptied.
	 */
	private LinkedList<Animal> sp_List = new LinkedList<Animal>();
	private LinkedList<Animal> refresh_List = new LinkedList<Animal>();

	/**
	 * Phase flags: isbomb while the blow-up plays, isClear for the frame that empties the blasted
	 * cells, isinit during a row push, isRefreshCache while gravity is still moving pieces,
	 * isBlackHole during the sweep; isDown is true when the player may drop.
	 */
	private boolean isbomb;
	private boolean isDown;
	private boolean isClear;
	private boolean isinit;
	private boolean isRefreshCache;
	private boolean isBlackHole;
	private boolean isdrawProp;

	/**
	 * Every two seconds it leaves loading once assets are in, and it checks whether the entry row
	 * is full.
	 */
	private LTimer timer = new LTimer(2000);
	private String reLifeFeeName = "reLife";
	private LTimer timeProcess = new LTimer(1000);
	/**
	 * Alpha of the low-time flash; showAlert lowers it by 10 per frame and wraps it to 250 once it
	 * reaches 0, so one pulse lasts 25 frames.
	 */
	private int alphaNum = 250;

	private Paint paint;

	/**
	 * The back button is shared with the result page, so it is moved to the pause-menu slot here
	 * and to its result slot in initTag.
	 */
	private void setPause(boolean b) {
		isPause = b;
		if (isPause) {
			backButtion.setLocation(144 * bw, 533 * bh);
			add(goButton);
			add(reButton);
			add(soundButton);
			add(backButtion);
			remove(pauseButtion);
		} else {
			add(pauseButtion);
			remove(goButton);
			remove(reButton);
			remove(soundButton);
			remove(backButtion);
		}
	}

	/**
	 * Board geometry set by initCustoms: grid origin and cell size in screen pixels, and the grid
	 * of 9 rows by 7 columns.
	 */
	private int left, top, imageW, imageHalfW, imageH;
	private int row, colum;
	private Setting setting;
	/**
	 * Indices of the two queued pieces shown in showPlay; nextFirst is dropped next and nextSecond
	 * then moves up.
	 */
	private int nextFirst, nextSecond;
	/**
	 * Power-up for the next drop (11, 12 or 13 in onTouchUp), or 0 for none; it is reset after one
	 * drop.
	 */
	private int propnum;

	/**
	 * The scale factors map the 480 by 800 layout onto the real screen; for example, a
	 * 720-pixel-wide screen gives bw 1.5.
	 */
	public GameScreen(GuideScreen screen) {
		this.gScreen = screen;
		this.setShowKeyRect(false);
		bw = getWidth() / 480f;
		bh = getHeight() / 800f;
	}

	/**
	 * Tag 8 shows the loading image, and alter moves on to tag 9 once loading is complete.
	 */
	public void newGame() {
		setPanelTag((byte) 8);
	}

	/**
	 * Frames spent in the current row push; showInit ends the push on the fourth.
	 */
	int initNum = 0;

	/**
	 * Builds a fresh board and queue and resets the clock. It needs row, colum and the cell size
	 * from initCustoms first, which is the order onLoad uses. The score is not reset here, so
	 * callers that restart zero currScore themselves.
	 */
	private void init() {

		paint = new Paint();
		custom = 0;

		setting = new Setting(this);
		setting.initMap();
		array = setting.getMap();

		// Each piece stores its column and row plus the bottom-centre pixel point of its cell.
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < colum; j++) {
				if (array[i][j] != null) {
					array[i][j].setDimension(j, i, restoreX(j) + imageHalfW,
							restoreY(i) + imageH);
				}
			}
		}

		nextFirst = getRandomNext();
		nextSecond = getRandomNext();

		isDown = true;
		isPause = false;

		timeNum = 60;
		maxTimeNum = 60;
	}

	/**
	 * Picks the index of a queued piece: 3 to 5 for levels 0 to 3, and each band of four levels
	 * lets in one more index, up to 3 to 10 from level 20 on. For example, custom 9 sets temp to
	 * 2, so nextInt(5)+3 gives 3 to 7.
	 */
	private int getRandomNext() {

		int temp = 0;

		if (custom < 4) {
			temp = 0;
		}
		if (custom >= 4 && custom < 8) {
			temp = 1;
		}
		if (custom >= 8 && custom < 12) {
			temp = 2;
		}
		if (custom >= 12 && custom < 16) {
			temp = 3;
		}
		if (custom >= 16 && custom < 20) {
			temp = 4;
		}
		if (custom >= 20 && custom < 24) {
			temp = 5;
		}
		if (custom >= 24) {
			temp = 5;
		}

		return new Random().nextInt(temp + 3) + 3;
	}

	/**
	 * The cell size comes from the first element image scaled to the screen, and the grid's
	 * top-left corner is at layout point (42, 230).
	 */
	public void initCustoms() {
		custom = 0;
		row = 9;
		colum = 7;
		LImage imageSize = getImage("/elements/e0.png");
		imageW = (int) (imageSize.getWidth() * bw);
		imageHalfW = imageW >> 1;
		imageH = (int) (imageSize.getHeight() * bh);
		left = (int) (42 * bw);
		top = (int) (230 * bh);
	}

	public int getCurrScore() {
		return currScore;
	}

	/**
	 * Drops the queued piece on release. The touch must be inside the grid and the band from 250
	 * to 750 in layout units, isDown must be true, and row 1 of the column must be empty. The
	 * piece enters row 0, and isDown stays false until it lands, so a second drop waits for it.
	 */
	@Override
	public void onTouchUp(Screen.LTouch t) {

		super.onTouchUp(t);

		switch (this.getPanelTag()) {
		case 9:
			if (!isPause) {
				drawLightNum = -1;
				if (isDown && !(t.getY() > (750 * bh))
						&& !(t.getY() < (250 * bh))) {

					int moveX = (int) getPosX(t);
					int moveY = (int) getPosY(t);

					if (moveX >= 0 && moveY >= 0 && moveY <= row - 1
							&& moveX <= colum - 1) {

						if (array[1][moveX] == null) {

							Animal animal = new Animal(this);
							animal.setLabelX(moveX);
							animal.setIndex(nextFirst);

							// A power-up overrides the queued piece: 11 makes it index 2, which
							// explodes its eight neighbours when it is caught in a blast; 12 and
							// 13 give it special 5 (fire down its column) or special 4 (bomb
							// around it), which act when it is shaken in a group.
							switch (propnum) {
							case 11:
								animal.setIndex(2);
								break;
							case 12:
								animal.setSpecially(5);
								break;
							case 13:
								animal.setSpecially(4);
								break;
							}

							propnum = 0;

							animal.setLabelY(0);
							anim_moveList.add(animal);
							nextFirst = nextSecond;
							nextSecond = getRandomNext();
							SoundPlayer.playSound(0);
							isDown = false;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * While a finger is down over the play band, this highlights the column under it; onTouchUp
	 * clears the light.
	 */
	@Override
	public void onTouchDown(Screen.LTouch t) {
		super.onTouchMove(t);

		switch (getPanelTag()) {
		case 9:
			if (!isPause && isDown && !(t.getY() > (750 * bh))
					&& !(t.getY() < (250 * bh))) {
				drawLightNum = (int) getPosX(t);
			}
			break;
		}
	}
	@Override
	public boolean eventDownPointKey(int key, int index) {
		return false;
	}

	@Override
	public boolean eventUpPointKey(int key, int index) {

		switch (getPanelTag()) {
		case 9:
			break;
		}
		return false;
	}

	@Override
	public void updateTouchKey() {
		removeKeyAll();
	}

	@Override
	public void releaseTag(byte tag) {
		removeAll();
	}

	/**
	 * Drops all transient animation state and allows drops again, but leaves array, the score and
	 * the clock alone.
	 */
	private void release() {

		anim_moveList.clear();
		anim_shakeList.clear();
		anim_shakeListCache.clear();
		sp_List.clear();
		ice_List.clear();

		// A black hole, ended or cut short, gives back the music and the frame rate.
		if (isBlackHole) {
			if (!sound.isPaused()) {
				sound.stopSoundAll();
				sound.playSound("bg.mp3", true);
			}
			isSoundBlack = true;
			blackholeFPS = 0;
			setFPS(15);
		}

		// Resetting isinit and initNum aborts any row push, so callers that want a push set isinit
		// afterwards.
		isbomb = false;
		isDown = true;
		isClear = false;
		isBlackHole = false;
		shakeNum = 0;
		isinit = false;
		initNum = 0;

		drawLightNum = -1;
		isSound = true;
		tempIndex = -1;
	}

	/**
	 * Both timers run only while the system is not paused. The clock stops during pause and during
	 * the sweep, beeps each second below 15, and sends the round to tag 12 when it reaches 0.
	 */
	@Override
	public void alter(LTimerContext context) {

		if (!isSystemPause) {

			if (timer.action(context)) {

				switch (this.getPanelTag()) {
				case 8:
					if (isOnLoadComplete())
						setPanelTag((byte) 9);
					break;
				case 9:
					if (!isPause) {
						checkFull();
					}
					break;
				}
				updateTouchKey();
			}

			if (timeProcess.action(context)) {

				switch (this.getPanelTag()) {
				case 9:
					if (!isPause && !isBlackHole) {

						timeNum--;

						if (timeNum < 15) {
							SoundPlayer.playSound(3);
						}

						if (timeNum <= 0) {
							setPanelTag((byte) 12);
						}
					}
					break;
				}
			}

		}
	}

	/**
	 * Layout coordinates are multiplied by these to get screen pixels for drawing and hit tests.
	 */
	private float bw;
	private float bh;

	/**
	 * In play this is also the game loop: each frame paints the layers and then advances the
	 * state. showAnimal lands pieces and finds groups before showShake blows them up. reFresh,
	 * checkCore and checkCustom do nothing while a blast, clear or row push is under way, and the
	 * last two also wait until gravity stops moving pieces.
	 */
	@Override
	public void draw(LGraphics g) {

		switch (this.getPanelTag()) {
		case 8:
			drawLoading(g);
			break;
		case 9:
			if (isPause) {
				drawAutoScreen(g, getImage("/result/gamepause.png"), 0, 0, 0);
			} else {
				showButtom(g);
				showPlay(g);
				showInit(g);
				showAnimal(g);
				showShake(g);
				showBlackhole(g);
				showAlert(g);
				showTime(g);
				reFresh();
				checkCore();
				checkCustom();
			}
			break;
		case 12:
			showGameResult(g);
			break;
		}
	}

	/**
	 * In the last 15 seconds this flashes a red bar over the time area and the pieces below index
	 * 3 in rows 0 to 6, using the shared paint alpha.
	 */
	private void showAlert(LGraphics g) {

		if (timeNum <= 15) {
			alphaNum -= 10;
			if (alphaNum <= 0)
				alphaNum = 250;
			paint.setAlpha(alphaNum);

			LImage image = getImage("redlight.png");
			int cw = image.getWidth();
			int ch = image.getHeight();

			// The bar is centred horizontally in layout units before scaling, and the source rect
			// is the whole image.
			int barleft = (480 - cw) / 2;
			Rect rect1 = new Rect(0, 0, cw, ch);
			Rect rect2 = new Rect((int) (barleft * bw),
					(int) (245 * bh),
					(int) (barleft * bw + cw * bw),
					(int) (245 * bh + bh * ch));

			g.getCanvas().drawBitmap(CTool.getImage("redlight.png").getBitmap(), rect1, rect2,
					paint);

			for (int i = 0; i < row - 2; i++) {
				for (int j = 0; j < colum; j++) {
					if (array[i][j] != null) {
						if (array[i][j].getIndex() <= 2) {
							array[i][j].drawLight(g, paint);
						}
					}
				}
			}

		}
	}

	/**
	 * Does a row push over three frames: each frame redraws the board and calls init(custom),
	 * which shifts the rows up and adds a new bottom row. On the fourth frame it ends the push,
	 * grants 20 seconds, allows drops again and raises the level.
	 */
	private void showInit(LGraphics g) {

		if (isinit) {
			initNum++;
			if (initNum <= 3) {
				for (int i = 0; i < row; i++) {
					for (int j = 0; j < colum; j++) {
						if (array[i][j] != null
								&& !array[i][j].isNotDisplay()) {
							array[i][j].draw(g);
						}
					}
				}
				// Called before custom++, so all three new rows use the old level value.
				init(custom);
				return;
			} else {
				initNum = 0;
				isinit = false;
				timeNum += 20;
				maxTimeNum += 20;
				isDown = true;
				custom++;
			}
		}
	}

	/**
	 * blackholeFPS counts visits in the sweep's finishing check, not frames; isSoundBlack makes
	 * the music switch happen once per sweep.
	 */
	private int blackholeFPS = 0;
	boolean isSoundBlack = true;

	/**
	 * Each other piece animates toward blackAnim. The sweep ends once blackholeFPS passes 160. It
	 * grows by one per piece visited each frame, but only while the bottom cell of column 3 holds
	 * a piece that is not flagged for the sweep; the loop creates one there if the cell is empty.
	 * For example, 16 visits per frame finish the sweep on the eleventh frame, at 176.
	 */
	private void showBlackhole(LGraphics g) {

		if (!isinit && isBlackHole) {
			drawAutoScreen(g, getImage("blackbg.png"), 0, 0, 0);

			if (!sound.isPaused()) {
				if (isSoundBlack) {
					sound.stopSoundAll();
					sound.playSound("s3.ogg", true);
					isSoundBlack = false;
				}
			}
			blackAnim.blackHole(g);

			for (int i = 1; i < row; i++) {
				for (int j = 0; j < colum; j++) {

					if (array[i][j] != null && !array[i][j].equals(blackAnim)) {

						array[i][j]
								.blackHole(g, blackAnim.getLabelY(),
										blackAnim.getLabelX());

						if (array[row - 1][3] == null) {
							array[row - 1][3] = new Animal(this);
						}

						if (!array[row - 1][3].isBlackHole()) {
							blackholeFPS++;
							if (blackholeFPS > 160) {

								// Index-0 pieces are scored before release and the board reset
								// wipe them; isinit then starts a row push onto the empty board.
								blackScore();

								// 完成精灵的消除
								release();

								array = new Animal[row][colum];

								isinit = true;
								isDown = false;
							}
						}
					}
				}
			}
		}
	}

	private void blackScore() {

		for (int i = 1; i < row; i++) {
			for (int j = 0; j < colum; j++) {
				if (array[i][j] != null) {
					if (array[i][j].getIndex() == 0) {
						addScore();
					}
				}
			}
		}
	}

	/**
	 * Runs a blast in three phases across frames. While anim_shakeList holds three or more pieces,
	 * each is shaken, and bomb or fire specials add their area to ice_List. Once the watched
	 * member reports isBomb, the group is dropped and isbomb starts the blow-up; when the last
	 * piece reports isStatus, isClear removes the pieces, adds points and time, and puts back any
	 * special.
	 */
	private void showShake(LGraphics g) {

		if (!isinit && !isBlackHole) {

			if (anim_shakeList.size() < 3) {
				anim_shakeList.clear();
			}

			// While shaking, tempIndex holds the group's index so that coreAnimal can let adjacent
			// same-index landings join it.
			for (int j = 0; j < anim_shakeList.size(); j++) {

				int tempId;
				tempIndex = anim_shakeList.get(0).getIndex();

				if (shakeNum < anim_shakeList.size()) {
					shakeNum = anim_shakeList.size();
					anim_shakeList.get(j).setShakeNum(0);
				}

				switch (anim_shakeList.get(j).getSpecially()) {
				case 4:
					findBomb(anim_shakeList.get(j));
					break;
				case 5:
				case 6:
					findFire(anim_shakeList.get(j));
					break;
				}

				playSound(2);
				anim_shakeList.get(j).setShake(true);
				anim_shakeList.get(j).showShake(g);

				// Groups of three watch their first member and larger groups their last to tell
				// when shaking is done.
				if (shakeNum < 4) {
					tempId = 0;
				} else {
					tempId = shakeNum - 1;
				}

				if (anim_shakeList.get(tempId).isBomb()) {

					// A group of n pieces, with n at least 4, leaves a copy of its last member
					// with special n at that member's cell: 4 acts as a bomb, 5 and 6 as fire, and
					// 7 or more starts the black hole when it is blasted.
					if (anim_shakeList.size() >= 4) {
						Animal temp = new Animal(this);
						temp.clone(anim_shakeList.get(shakeNum - 1));
						temp.setSpecially(shakeNum);
						sp_List.add(temp);
					}

					tempIndex = -1;
					isbomb = true; // 爆炸
					shakeNum = 0;
					isSound = true;
					anim_shakeList.clear();

				}
			}

			if (isbomb) {

				for (int j = 0; j < ice_List.size(); j++) {

					playSound(1);

					// Any special of 7 or more caught in the blast replaces the blast with a
					// black-hole sweep and ends this frame's work here.
					if (ice_List.get(j).getSpecially() >= 7) {
						isDown = false;
						blackAnim = new Animal(this);
						blackAnim.clone(ice_List.get(j));
						blackAnim.setDimension(3, 4, restoreX(3),
								restoreY(4));
						findBlackHole();
						return;
					}

					ice_List.get(j).setNotDisplay(true);
					ice_List.get(j).setBomb(true);
					ice_List.get(j).showBlowUp(g);

					if (ice_List.get(ice_List.size() - 1).isStatus()) {
						isbomb = false;
						isClear = true; // 消除
						isSound = true;

						if (anim_shakeListCache.size() > 0) {
							isDown = false;
						}
					}
				}
			}

			// Index-1 pieces add 5 seconds to both clocks and index-0 pieces add basescore. Each
			// cell is found by the piece's stored column and row, so those labels must match
			// array.
			if (isClear) {
				for (int j = 0; j < ice_List.size(); j++) {
					int tempx = ice_List.get(j).getLabelX();
					int tempy = ice_List.get(j).getLabelY();

					if (array[tempy][tempx].getIndex() == 1) {
						timeNum += 5;
						maxTimeNum += 5;
					}

					if (array[tempy][tempx].getIndex() == 0) {
						addScore();
					}

					array[tempy][tempx] = null;
				}

				// Specials are written after the blast cells are emptied, so each ends up in the
				// cell its source piece just left.
				for (int j = 0; j < sp_List.size(); j++) {
					int tempx = sp_List.get(j).getLabelX();
					int tempy = sp_List.get(j).getLabelY();
					array[tempy][tempx] = sp_List.get(j);
					sp_List.remove(j);
				}
				ice_List.clear();
				isClear = false;
			}
		}
	}

	private void addScore() {
		currScore = currScore + basescore;
	}

	/**
	 * Gate for playSound: a sound plays only on the first call after isSound is set back to true,
	 * so each phase plays its sound once rather than once per piece.
	 */
	private boolean isSound = true;

	private void playSound(int id) {
		if (isSound) {
			SoundPlayer.playSound(id);
			isSound = false;
		}
	}

	/**
	 * Every piece in rows 1 and below becomes a sweep piece: its special is cleared, it is hidden
	 * from normal drawing, it is given its distance to blackAnim, and ice_List is rebuilt from
	 * these pieces. The frame rate drops to 8, and release restores 15.
	 */
	private void findBlackHole() {
		ice_List.clear();
		for (int i = 1; i < row; i++) {
			for (int j = 0; j < colum; j++) {
				if (array[i][j] != null && !array[i][j].equals(blackAnim)) {
					array[i][j].setSpecially(0);
					array[i][j].setBlackHole(true);
					array[i][j].setNotDisplay(true);
					array[i][j].setLength(blackAnim.getLabelX(),
							blackAnim.getLabelY(), blackAnim.getCx(),
							blackAnim.getCy());
					ice_List.add(array[i][j]);
				}
			}
		}
		setFPS(8);
		isBlackHole = true;
	}

	/**
	 * Marks every piece from the special's own cell down to the bottom of its column; for example,
	 * a special at row 5 of 9 adds rows 5 to 8.
	 */
	private void findFire(Animal animal) {

		int tempx = animal.getLabelX();
		int tempy = animal.getLabelY();

		for (int i = 0; i < row - tempy; i++) {
			bombChick(tempx, tempy + i);
		}
	}

	/**
	 * Ends the round when every cell of row 1 is filled and no column can take a drop. The check
	 * runs only on a settled board.
	 */
	private void checkFull() {
		if (!isinit && !isRefreshCache && !isbomb && !isClear
				&& anim_shakeList.size() <= 2) {
			if (array[1][0] == null) {
				return;
			} else {
				for (int j = 0; j < colum; j++) {
					if (array[1][j] == null) {
						return;
					}
				}
				setPanelTag((byte) 12);
			}
		}
	}

	/**
	 * Gravity. Rows are scanned from the top, so a piece moved down is met again on the next row
	 * and falls all the way in one call; for example, a piece at row 2 above empty rows 3 to 8
	 * ends at row 8. isRefreshCache stays true until a call moves nothing, and row 0 is left to
	 * the falling-piece code.
	 */
	private void reFresh() {

		if (!isinit && !isbomb && !isClear && anim_shakeList.size() <= 2) {

			boolean isDesCache = false;

			for (int i = 1; (i + 1) < row; i++) {
				for (int j = 0; j < colum; j++) {

					if (array[i][j] != null) {
						if (array[i + 1][j] == null) {
							array[i + 1][j] = array[i][j];
							array[i + 1][j].setDimension(j, i + 1, restoreX(j)
									+ imageHalfW, restoreY(i + 1) + imageH);
							array[i][j] = null;
							isDesCache = true;
							isRefreshCache = true;
						}
					}
				}
			}

			if (!isDesCache) {
				if (isRefreshCache) {
					isRefreshCache = false;
				}
			}
		}
	}

	/**
	 * Once gravity settles, this looks for groups formed by fallen pieces, starting from each
	 * piece of index 3 or more. The first group of three or more is kept for showShake; smaller
	 * finds are discarded before the next start cell.
	 */
	private void checkCore() {
		if (!isinit && !isRefreshCache && !isbomb && !isClear
				&& anim_shakeList.size() <= 2) {
			for (int i = 1; i < row; i++) {
				for (int j = 0; j < colum; j++) {
					if (array[i][j] != null) {
						if (array[i][j].getIndex() >= 3) {
							coreAnimal(array[i][j].getLabelX(),
									array[i][j].getLabelY());
							coreIce();

							if (anim_shakeList.size() > 2) {
								return;
							}
							anim_shakeList.clear();
						}
					}
				}
			}

			for (int i = 0; i < refresh_List.size(); i++) {
				if (!anim_shakeListCache.contains(refresh_List.get(i)))
					anim_shakeListCache.add(refresh_List.get(i));
				refresh_List.remove(i);
			}
		}
	}

	/**
	 * The level is won when rows 1 to 6 hold no piece below index 3; the bottom two rows are not
	 * checked. A win clears transient state and starts a row push with drops held off.
	 */
	private void checkCustom() {
		if (!isinit && !isRefreshCache && !isbomb && !isClear
				&& anim_shakeList.size() <= 2) {
			for (int i = 1; i < row - 2; i++) {
				for (int j = 0; j < colum; j++) {
					if (array[i][j] != null) {
						if (array[i][j].getIndex() < 3) {
							return;
						}
					}
				}
			}
			release();
			isinit = true;
			isDown = false;
		}
	}

	/**
	 * One step of a row push: row 1's pieces are overwritten, rows 2 to 8 move up one, a new
	 * bottom row comes from setting.initRow, and every piece's cell and pixel point are refreshed.
	 */
	private void init(int custom) {
		copyOf();
		// Runs once, for the bottom row; copyOf left row 8's pieces also in row 7, so the bottom
		// row needs a new array here.
		for (int i = row - 1; i < row; i++) {
			array[i] = setting.initRow(custom);
		}

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < colum; j++) {
				if (array[i][j] != null) {
					array[i][j].setDimension(j, i, restoreX(j) + imageHalfW,
							restoreY(i) + imageH);
				}
			}
		}
	}

	/**
	 * Draws the board in two passes, the second only for specials (4 or more) so they sit above
	 * their neighbours. A falling piece lands when it reaches the bottom row or the cell below is
	 * taken. It is then stored in array, drops are allowed again, and unless its index is 2 a
	 * group search starts at its cell.
	 */
	private void showAnimal(LGraphics g) {

		if (!isinit) {
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < colum; j++) {
					if (array[i][j] != null && !array[i][j].isNotDisplay()) {
						array[i][j].draw(g);
					}
				}
			}

			for (int i = 0; i < row; i++) {
				for (int j = 0; j < colum; j++) {
					if (array[i][j] != null && !array[i][j].isNotDisplay()
							&& array[i][j].getSpecially() >= 4) {
						array[i][j].draw(g);
					}
				}
			}

			if (drawLightNum >= 0 && drawLightNum <= 6) {
				drawAutoScreen(g, getImage("light.png"), restoreX(drawLightNum)
						+ imageHalfW, getHeight() - 50 * bh - (imageH << 1),
						CTool.HCENTERBOTTOM);
			}

			for (int i = 0; i < anim_moveList.size(); i++) {

				int tempX = anim_moveList.get(i).getLabelX();
				int tempY = anim_moveList.get(i).getLabelY();

				// With 9 rows, a piece at row 8 has no row below and lands there.
				if ((tempY + 1) > row - 1) {
					isDown = true;
					array[tempY][tempX] = anim_moveList.get(i);
					anim_moveList.remove(i);

					int tempId = array[tempY][tempX].getIndex();
					if (tempId != 2) {
						coreAnimal(tempX, tempY);
						coreIce();
					}
				} else {
					// The piece is drawn at its current row, and then its pixel point and row move
					// down one cell for the next frame.
					if (array[tempY + 1][tempX] == null) {
						anim_moveList.get(i).draw(g);
						anim_moveList.get(i).setCx(restoreX(tempX) + imageHalfW);
						anim_moveList.get(i).setCy(restoreY(tempY + 1) + imageH);
						anim_moveList.get(i).setLabelY(tempY + 1);
					} else {

						isDown = true;
						array[tempY][tempX] = anim_moveList.get(i);
						anim_moveList.remove(i);

						int tempId = array[tempY][tempX].getIndex();
						if (tempId != 2) {
							coreAnimal(tempX, tempY);
							coreIce();
						}
					}
				}
			}
		}
	}

	/**
	 * If the group has three or more pieces, it and each member's neighbouring pieces below index
	 * 3 go into ice_List. The second loop re-reads the list size, so index-2 pieces added by a
	 * blast also explode, giving chain reactions.
	 */
	private void coreIce() {
		for (int j = 0; j < anim_shakeList.size(); j++) {
			if (anim_shakeList.size() > 2)
				findIce(anim_shakeList.get(j));
		}

		for (int j = 0; j < ice_List.size(); j++) {
			if (ice_List.get(j).getIndex() == 2) {
				findBomb(ice_List.get(j));
			}
		}

	}

	/**
	 * Takes the piece itself and any piece below index 3 directly left, right, above or below it;
	 * neighbours of index 3 or more are not taken.
	 */
	private void findIce(Animal animal) {

		myAddIce(animal);

		int tempx = animal.getLabelX();
		int tempy = animal.getLabelY();

		iceChick(tempx - 1, tempy);
		iceChick(tempx + 1, tempy);
		iceChick(tempx, tempy - 1);
		iceChick(tempx, tempy + 1);
	}

	/**
	 * Row 0 fails the tempy >= 1 bound, so entry-row pieces are not hit by these checks.
	 */
	private void iceChick(int tempx, int tempy) {
		if (tempx >= 0 && tempy >= 1 && tempx <= colum - 1 && tempy <= row - 1) {
			if (array[tempy][tempx] != null
					&& array[tempy][tempx].getIndex() < 3) {
				myAddIce(array[tempy][tempx]);
			}
		}
	}

	/**
	 * Like iceChick, but it takes any piece in range whatever its index.
	 */
	private void bombChick(int tempx, int tempy) {
		if (tempx >= 0 && tempy >= 1 && tempx <= colum - 1 && tempy <= row - 1) {
			if (array[tempy][tempx] != null) {
				myAddIce(array[tempy][tempx]);
			}
		}
	}

	/**
	 * Adds the eight surrounding cells; the piece's own cell is not added here.
	 */
	public void findBomb(Animal animal) {

		int tempx = animal.getLabelX();
		int tempy = animal.getLabelY();

		bombChick(tempx - 1, tempy - 1);
		bombChick(tempx - 1, tempy);
		bombChick(tempx - 1, tempy + 1);

		bombChick(tempx, tempy - 1);
		bombChick(tempx, tempy + 1);

		bombChick(tempx + 1, tempy - 1);
		bombChick(tempx + 1, tempy);
		bombChick(tempx + 1, tempy + 1);
	}

	public void myAddIce(Animal animal) {
		if (!ice_List.contains(animal)) {
			ice_List.add(animal);
		}
	}

	/**
	 * Starts a group search at a cell, going left, right and down. A piece whose index equals
	 * tempIndex must touch a current member, counting diagonals. A piece of any other index may
	 * start a search only while the list holds two or fewer pieces.
	 */
	private void coreAnimal(int cx, int cy) {

		if (array[cy][cx].getIndex() == tempIndex || anim_shakeList.size() <= 2) {
			if (array[cy][cx].getIndex() != tempIndex
					|| checkIndex(cx, cy)) {
				findLeft(cx, cy);
				findRight(cx, cy);
				findButtom(cx, cy);
			}
		}
	}

	/**
	 * True when (cx, cy) lies in rows 1 to 8 of the grid and its piece is already in
	 * anim_shakeList; the arguments are row first.
	 */
	private boolean checkContains(int cy, int cx) {

		boolean z = true;
		if (cx >= 0 && cx <= colum - 1 && cy >= 1 && cy <= row - 1) {
			if (!anim_shakeList.contains(array[cy][cx])) {
				z = false;
			}
		} else
			z = false;
		return z;
	}

	private boolean checkIndex(int cx, int cy) {
		return checkContains(cy + 1, cx) || checkContains(cy - 1, cx)
				|| checkContains(cy - 1, cx - 1)
				|| checkContains(cy, cx - 1)
				|| checkContains(cy + 1, cx - 1)
				|| checkContains(cy - 1, cx + 1)
				|| checkContains(cy, cx + 1)
				|| checkContains(cy + 1, cx + 1);
	}

	/**
	 * Looks one cell up without going further, so a group climbs a single row from a sideways
	 * step. The cy > 1 bound keeps row 0 out of matches.
	 */
	private void findTop(int cx, int cy) {

		if (cy > 1 && array[cy - 1][cx] != null
				&& array[cy][cx].getIndex() == array[cy - 1][cx].getIndex()) {
			myAdd(array[cy][cx]);
			myAdd(array[cy - 1][cx]);
		}
	}

	/**
	 * There is no visited set. The recursion ends because horizontal steps keep one direction and
	 * every other move goes down. For example, from (3,5) a match at (2,5) adds both pieces, then
	 * tries (1,5) and checks above and below (2,5).
	 */
	private void findLeft(int cx, int cy) {

		if (cx > 0 && array[cy][cx - 1] != null
				&& array[cy][cx].getIndex() == array[cy][cx - 1].getIndex()) {
			myAdd(array[cy][cx]);
			myAdd(array[cy][cx - 1]);
			findLeft(cx - 1, cy);
			findTop(cx - 1, cy);
			findButtom(cx - 1, cy);
		}
	}

	private void findRight(int cx, int cy) {

		if (cx < this.colum - 1 && array[cy][cx + 1] != null
				&& array[cy][cx].getIndex() == array[cy][cx + 1].getIndex()) {
			myAdd(array[cy][cx]);
			myAdd(array[cy][cx + 1]);
			findRight(cx + 1, cy);
			findTop(cx + 1, cy);
			findButtom(cx + 1, cy);
		}
	}

	/**
	 * Each downward match branches left, right and further down from the lower cell.
	 */
	private void findButtom(int cx, int cy) {
		if (cy < row - 1 && array[cy + 1][cx] != null
				&& array[cy][cx].getIndex() == array[cy + 1][cx].getIndex()) {
			myAdd(array[cy][cx]);
			myAdd(array[cy + 1][cx]);
			findLeft(cx, cy + 1);
			findRight(cx, cy + 1);
			findButtom(cx, cy + 1);
		}
	}

	/**
	 * Index of the group being shaken, or -1 when there is none.
	 */
	private int tempIndex = -1;

	/**
	 * Blocked while a blow-up plays; duplicates are skipped because the searches reach cells more
	 * than once.
	 */
	private void myAdd(Animal animal) {
		if (!isbomb && !anim_shakeList.contains(animal)) {
			anim_shakeList.add(animal);
		}
	}

	/**
	 * Draws the frame background and the score right-aligned near layout x 470. cw is a tenth of
	 * the score image's width and ch half its height, both used as offsets.
	 */
	private void showButtom(LGraphics g) {

		drawAutoScreen(g, getImage("roundbg.png"), getHalfWidth(), getHeight(),
				CTool.HCENTERBOTTOM);
		LImage image = getImage("gamescore.png");
		final int ch = image.getHeight() / 2;
		final int cw = image.getWidth() / 10;
		CTool.DrawNum(g, image, false, currScore, 470 - (cw / 2), ch + 25, CTool.RIGHTVCENTER,
				bw, bh);
	}

	private void drawLoading(LGraphics g) {
		drawAutoScreen(g, getImage("load.png"), getHalfWidth(), getHalfHeight(),
				CTool.HCENTERVCENTER);
	}

	/**
	 * maxTimeNum is the total time granted this round, including level and index-1 bonuses.
	 */
	private void showGameResult(LGraphics g) {
		drawAutoScreen(g, getImage("/result/gameresult.png"), 0, 0, 0);
		CTool.DrawNum(g, getImage("resultnum.png"), false, maxTimeNum, 240, 344,
				CTool.HCENTERVCENTER, bw, bh);
		CTool.DrawNum(g, getImage("resultnum.png"), false, currScore, 240, 428,
				CTool.HCENTERVCENTER, bw, bh);
	}

	/**
	 * A chosen power-up replaces the first preview slot, and the second shows nextSecond.
	 */
	private void showPlay(final LGraphics g) {

		drawAutoScreen(g, getImage("body.png"), getHalfWidth(), getHeight()
				- 50 * bh, CTool.HCENTERBOTTOM);

		if (propnum != 0) {
			drawAutoScreen(g,
					CTool.getImage("/elements/e" + (propnum) + ".png"), 270 * bw,
					175 * bh, 0);
		} else {
			drawAutoScreen(g,
					CTool.getImage("/elements/e" + nextFirst + ".png"), 270
							* bw, 175 * bh, 0);
		}
		drawAutoScreen(g, CTool.getImage("/elements/e" + nextSecond + ".png"),
				325 * bw, 175 * bh, 0);
		drawAutoScreen(g, CTool.getImage("birdnest.png"), 242 * bw, 255 * bh, CTool.LEFTBOTTOM);
	}

	float step = 0;
	/**
	 * Seconds left; maxTimeNum adds every bonus on top of the starting 60.
	 */
	int timeNum = 60;
	int maxTimeNum = 60;

	public int getTimeNum() {
		return timeNum;
	}

	public void setTimeNum(int timeNum) {
		this.timeNum = timeNum;
	}

	/**
	 * The bar shows up to 60 seconds, and more time keeps it full. For example, a 300-pixel bar
	 * gives step 5, so 30 seconds draws 150 pixels. The knob and the number sit at the bar's right
	 * end.
	 */
	private void showTime(final LGraphics g) {

		LImage image = getImage("timebar.png");
		final int ch = image.getHeight();
		final int cw = image.getWidth();

		step = cw / 60f;
		final float process;

		if (timeNum >= 60) {
			process = step * 60;
		} else {
			process = step * timeNum;
		}

		// Layout units: the eleven-argument drawAutoScreen scales them itself, while the knob call
		// scales them before passing screen pixels.
		final int SHOW_TIME_X = (480 - cw) / 2;
		final int SHOW_TIME_Y = 260;

		drawAutoScreen(g, image, 
				0, 0, (int)process, ch,
				SHOW_TIME_X,
				SHOW_TIME_Y + (ch >> 1),
				CTool.LEFTVCENTER,bw,bh);
		drawAutoScreen(g, getImage("timebg.png"),
				(int) (SHOW_TIME_X + process) * bw,
				(SHOW_TIME_Y + (ch >> 1)) * bh,
				CTool.HCENTERVCENTER);

		CTool.DrawNum(g, getImage("tempnum.png"), false, timeNum,
				(int) (SHOW_TIME_X + process), 266,
				CTool.HCENTERVCENTER, bw, bh);
		drawAutoScreen(g, getImage("icecover.png"), getHalfWidth(), getHeight()
				- 50 * bh, CTool.HCENTERBOTTOM);
	}

	public boolean isPause() {
		return isPause;
	}

	@Override
	public void systemShow() {
		sound.playSound("bg.mp3", true);
	}

	/**
	 * Rebuilds the touch components for the new tag: the pause button during play, or try-again
	 * and back on the result page.
	 */
	@Override
	public void initTag(byte tag) {
		removeAll();

		switch (this.getPanelTag()) {
		case 9:
			add(pauseButtion);
			break;
		case 3:
			add(pauseButtion);
			break;
		case 12:
			backButtion.setLocation(144 * bw, 564 * bh);
			add(tryButtion);
			add(backButtion);
			break;
		}
	}

	private GuideScreen gScreen;

	/**
	 * initCustoms must run before init, because init places pieces using the cell size.
	 */
	@Override
	public void onLoad() {
		initCustoms();
		this.init();
		this.loadButton();
	}

	/**
	 * The back, go, restart and sound buttons take their size from the try image. The sound button
	 * is made once and kept; the others are rebuilt on each load.
	 */
	private void loadButton() {

		LImage image = this.getImage("/pause.png");
		int cw = image.getWidth();
		int ch = image.getHeight();

		pauseButtion = new LPaper(0, 0, (int)(cw * bw),
				(int)(ch * bh)) {

			@Override
			public void downClick() {
				GameScreen.this.setPause(true);
			}

			@Override
			public void paint(LGraphics g) {
				GameScreen.this.drawPaper(g,
						GameScreen.this.getImage("/pause.png"));
			}
		};
		pauseButtion.setLocation(17 * bw, 15 * bh);

		image = this.getImage("/result/try0.png");
		cw = image.getWidth();
		ch = image.getHeight();

		tryButtion = new LPaper(0, 0, (int)(cw * bw),
				(int)(ch * bh)) {

			// Set on press so paint shows the pressed image once; paint then clears it.
			private boolean isclick = false;

			// Restarts from the result page: the score is zeroed, transient state dropped, the
			// board and clock rebuilt, and play resumed.
			@Override
			public void upClick() {
				GameScreen.this.currScore = 0;
				GameScreen.this.release();
				GameScreen.this.init();
				GameScreen.this.setPanelTag((byte) 9);
			}

			@Override
			public void downClick() {
				isclick = true;
			}

			@Override
			public void paint(LGraphics g) {
				if (isclick) {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/try1.png"));
				} else {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/try0.png"));
				}
				isclick = false;
			}
		};
		tryButtion.setLocation(144 * bw, 485 * bh);

		backButtion = new LPaper(0, 0, (int)(cw * bw),
				(int)(ch * bh)) {

			private boolean isclick = false;

			// Saves the score through the guide screen before zeroing it, then returns to that
			// screen at its tag 4.
			@Override
			public void upClick() {
				// 保存分数
				gScreen.gRms.saveScore0(currScore);
				// 释放资源
				GameScreen.this.currScore = 0;
				GameScreen.this.release();
				GameScreen.this.runPreviousScreen();
				GameScreen.this.gScreen.setPanelTag((byte) 4);
			}

			@Override
			public void downClick() {
				isclick = true;
			}

			@Override
			public void paint(LGraphics g) {
				if (isclick) {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/back1.png"));
				} else {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/back0.png"));
				}
				isclick = false;
			}
		};

		goButton = new LPaper(0, 0, (int)(cw * bw),
				(int)(ch * bh)) {

			private boolean isclick = false;

			@Override
			public void upClick() {
				GameScreen.this.setPause(false);
			}

			@Override
			public void downClick() {
				isclick = true;
			}

			@Override
			public void paint(LGraphics g) {
				if (isclick) {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/go1.png"));
				} else {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/go0.png"));
				}
				isclick = false;
			}
		};
		goButton.setLocation(144 * bw, 233 * bh);

		reButton = new LPaper(0, 0, (int)(cw * bw),
				(int)(ch * bh)) {

			private boolean isclick = false;

			// Restarts from the pause menu; init also resets the level to 0.
			@Override
			public void upClick() {
				GameScreen.this.currScore = 0;
				GameScreen.this.release();
				GameScreen.this.init();
				GameScreen.this.setPause(false);
			}

			@Override
			public void downClick() {
				isclick = true;
			}

			@Override
			public void paint(LGraphics g) {
				if (isclick) {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/restart1.png"));
				} else {
					GameScreen.this.drawPaper(g,
							CTool.getImage("/result/restart0.png"));
				}
				isclick = false;
			}
		};
		reButton.setLocation(144 * bw, 333 * bh);

		if (soundButton == null) {

			soundButton = new LPaper(0, 0,
					(int)(cw * bw), (int)(ch * bh)) {

				@Override
				public void paint(LGraphics g) {

					if (sound.isPaused()) {
						GameScreen.this.drawPaper(g,
								CTool.getImage("/result/sdon.png"));
					} else {
						GameScreen.this.drawPaper(g,
								CTool.getImage("/result/sdoff.png"));
					}
				}

				// Toggles music and effects together, and unpausing restarts the background track.
				@Override
				public void upClick() {
					if (sound.isPaused()) {
						sound.pause(false);
						sound.playSound("bg.mp3", true);
						SoundPlayer.setSoundSt(true);
					} else {
						sound.pause(true);
						sound.stopSoundAll();
						SoundPlayer.setSoundSt(false);
					}
				}
			};
			soundButton.setLocation(144 * bw, 433 * bh);
		}
	}

	public int getCustom() {
		return custom;
	}

	public void setCustom(int custom) {
		this.custom = custom;
	}

	/**
	 * Converts a touch to a column by cell width from the grid's left edge; for example, with left
	 * at 42 and a 60-pixel cell, x 200 gives 2. Callers check the range.
	 */
	public float getPosX(Screen.LTouch e) {
		return (float) Math.floor((e.getX() - left) / imageW);
	}

	public float getPosY(Screen.LTouch e) {

		return (float) Math.floor((e.getY() - top) / imageH);
	}

	/**
	 * Gives the top edge of a row's cells; callers add imageH, or imageHalfW with restoreX, to
	 * reach a cell's bottom centre.
	 */
	public int restoreY(int y) {

		return imageH * y + top;
	}

	public int restoreX(int x) {

		return imageW * x + left;
	}

	/**
	 * Copies each row's elements into the row above for rows 1 to 8. Row 1's pieces are
	 * overwritten, and rows 7 and 8 share pieces until the bottom row is replaced.
	 */
	public void copyOf() {
		for (int i = 1; i < row - 1; i++) {
			System.arraycopy(array[i + 1], 0, array[i], 0, colum);
		}
	}

	/**
	 * Draws an image scaled by bw/bh, with (x, y) already in screen pixels. HCENTERVCENTER centres
	 * the image on the point, LEFTBOTTOM puts its bottom edge on y, and HCENTERBOTTOM puts its
	 * bottom-centre on the point. Any other anchor uses the top-left corner. The scale is applied about the anchored
	 * corner, so the offsets are subtracted in scaled pixels first.
	 */
	public void drawAutoScreen(LGraphics g, LImage image, float x, float y,
			int anthor) {

		switch (anthor) {
		case CTool.HCENTERVCENTER:
			final int cw = image.getWidth();
			final int ch = image.getHeight();
			x -= (cw >> 1) * bw;
			y -= (ch >> 1) * bh;
			break;

		case CTool.LEFTBOTTOM:
			final int ch1 = image.getHeight();
			y -= ch1 * bh;
			break;

		case CTool.HCENTERBOTTOM:
			final int cw3 = image.getWidth();
			final int ch3 = image.getHeight();
			x -= (cw3 >> 1) * bw;
			y -= ch3 * bh;
			break;
		}
		Matrix matrix = new Matrix();
		matrix.setTranslate(x, y);
		matrix.postScale(bw, bh, x, y);
		g.drawBitmap(image.getBitmap(), matrix);
	}

	/**
	 * Copies a cw x ch region starting at (modX, modY) in the source. The target position is in
	 * layout units. Anchor 0 places it top-left at (cx, cy), LEFTVCENTER centres it vertically on
	 * cy, and any other anchor leaves the target rect empty.
	 */
	public void drawAutoScreen(LGraphics g, LImage image, int modX, int modY,
			int cw, int ch, float cx, float cy, int anthor, float bw, float bh) {

		Rect rect1 = new Rect(modX, modY, modX + cw, modY
				+ ch);
		Rect rect2 = new Rect();

		switch (anthor) {
		case 0:
			rect2 = new Rect((int) (cx * bw),
					(int) (cy * bh),
					(int) ((cw + cx) * bw),
					(int) ((ch + cy) * bh));
			break;
		case CTool.LEFTVCENTER:
			rect2 = new Rect((int) (cx * bw), (int) ((cy - (ch >> 1)) * bh),
					(int) ((cw + cx) * bw), (int) ((cy - (ch >> 1) + ch)
							* bh));
			break;
		}
		g.drawBitmap(image.getBitmap(), rect1, rect2);
	}

	/**
	 * Same placement as the five-argument version, but the passed scale shadows the bw and bh
	 * fields.
	 */
	public void drawAutoScreen(LGraphics g, LImage image, float x, float y,
			int anthor,float bw, float bh) {

		switch (anthor) {
		case CTool.HCENTERVCENTER:
			final int cw = image.getWidth();
			final int ch = image.getHeight();
			x -= (cw >> 1) * bw;
			y -= (ch >> 1) * bh;
			break;

		case CTool.LEFTBOTTOM:
			final int ch1 = image.getHeight();
			y -= ch1 * bh;
			break;

		case CTool.HCENTERBOTTOM:
			final int cw3 = image.getWidth();
			final int ch3 = image.getHeight();
			x -= (cw3 >> 1) * bw;
			y -= ch3 * bh;
			break;
		}
		Matrix matrix = new Matrix();
		matrix.setTranslate(x, y);
		matrix.postScale(bw, bh, x, y);
		g.drawBitmap(image.getBitmap(), matrix);
	}
	
	/**
	 * Draws the image from the graphics origin, scaled by bw and bh; the buttons call it from
	 * their paint methods.
	 */
	public void drawPaper(LGraphics g, LImage image) {

		Matrix matrix = new Matrix();
		matrix.setScale(bw, bh);
		g.drawBitmap(image.getBitmap(), matrix);
	}
}
