/*
 * Holds one board piece: its grid label (labelX, labelY), its screen anchor cx, cy, its image
 * index and the flags that drive its per-frame animations. The constructor derives the scale
 * factors bw and bh from a 480 by 800 layout, and icehalf from a base element image. Most drawing
 * goes through the two drawAutoScreen overloads or a Matrix built the same way. The animation
 * methods advance their own counters once per call. From shakeNum 0, showShake shakes for thirteen
 * calls and then sets isBomb. showBlowUp plays seven frames, then sets status and clears isBomb.
 * blackHole with a row and column slides the piece until specially reaches length.
 */
package com.dalremex.jelly.main;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalremex.jelly.common.CTool;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

public class Animal {
  private int cx;
  private int cy;
  private int index;
  // 标志定位
  private int labelX;
  private int labelY;
  private boolean status;
  private boolean isNotDisplay;
  private boolean isShake;
  private boolean isBomb;
  private int specially;
  /**
   * Overwritten in the constructor with half the scaled width of the base element image. It is the
   * step for slides, falls and offsets.
   */
  private int icehalf = 28;
  private int shakeNum = 0;
  private int spStep = 0;
  private int speciallyNum = 0;
  Matrix mt = null;
  int blackNum = 0;
  private boolean isBlackHole;
  private int length = 1;
  private GameScreen gameScreen;
  /**
   * Screen-to-layout ratios: a 720 px wide screen gives bw 1.5. The 480f makes the division
   * floating point.
   */
  private float bw;
	private float bh;

  public boolean isBlackHole() {
    return isBlackHole;
  }

  public void setBlackHole(boolean isBlackHole) {
    mt = new Matrix();
    this.isBlackHole = isBlackHole;
  }

  public Animal(GameScreen gameScreen) {
    this.gameScreen = gameScreen;
    bw = gameScreen.getWidth() / 480f;
    bh = gameScreen.getHeight() / 800f;
    LImage image = CTool.getImage("/elements/e0.png");
    // Example: a 56 px image with bw 1.5 scales to 84, so icehalf is 42.
    icehalf = (int) (image.getWidth() * bw) / 2;
  }

  /**
   * Copies position, label, flags and counters. spStep, blackNum, length, the black hole state and
   * the scale stay this object's own.
   */
  public void clone(Animal animal) {
    this.index = animal.index;
    this.cx = animal.cx;
    this.cy = animal.cy;
    this.labelX = animal.labelX;
    this.labelY = animal.labelY;
    this.status = animal.status;
    this.isNotDisplay = animal.isNotDisplay;
    this.isShake = animal.isShake;
    this.isBomb = animal.isBomb;
    this.specially = animal.specially;
    this.shakeNum = animal.shakeNum;
    this.speciallyNum = animal.speciallyNum;
  }

  public void setDimension(int labelX, int labelY, int cx, int cy) {
    this.cx = cx;
    this.cy = cy;
    this.labelX = labelX;
    this.labelY = labelY;
  }

  public int getSpecially() {
    return specially;
  }

  public void setSpecially(int specially) {
    this.specially = specially;
  }

  public boolean isBomb() {
    return isBomb;
  }

  public int getShakeNum() {
    return shakeNum;
  }

  public void setShakeNum(int shakeNum) {
    this.shakeNum = shakeNum;
  }

  public void setBomb(boolean isBomb) {
    this.isBomb = isBomb;
  }

  public boolean isShake() {
    return isShake;
  }

  public void setShake(boolean isShake) {
    this.isShake = isShake;
  }

  public boolean isNotDisplay() {
    return isNotDisplay;
  }

  public void setNotDisplay(boolean isNotDisplay) {
    this.isNotDisplay = isNotDisplay;
  }

  public boolean isStatus() {
    return status;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }

  public int getLabelX() {
    return labelX;
  }

  public void setLabelX(int labelX) {
    this.labelX = labelX;
  }

  public int getLabelY() {
    return labelY;
  }

  public void setLabelY(int labelY) {
    this.labelY = labelY;
  }

  public int getCx() {
    return cx;
  }

  public void setCx(int cx) {
    this.cx = cx;
  }

  public int getCy() {
    return cy;
  }

  public void setCy(int cy) {
    this.cy = cy;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * 绘制覆盖
   * 
   * @param g
   * @param p
   */
  public void drawLight(LGraphics g, Paint p) {
    LImage image = CTool.getImage("icelight.png");
    int sw = image.getWidth();
    int sh = image.getHeight();
    Rect src = new Rect(0, 0, sw, sh);
    // The overlay's left edge is cx - icehalf, and its top is 56 scaled by bh above cy. Its size
    // is the image scaled by bw and bh.
    Rect dest = new Rect(cx - icehalf, (int) (cy - bh*56), cx - icehalf + (int) (sw * bw), ((int) (sh * bh)) + (int) (cy - bh*56));
    g.getCanvas().drawBitmap(CTool.getImage("icelight.png").getBitmap(), src, dest, p);
  }

  public void draw(LGraphics g) {

    // Shaking pieces with index above 2 are skipped here, because showShake draws them with an
    // offset. The bgice image is drawn over the element, then the special overlay on top.
    if (!isShake || index <= 2) {

      drawAutoScreen(g, getAnimImage(), cx, cy, CTool.HCENTERBOTTOM, bw, bh);
      drawAutoScreen(g, getbgImage(), cx, cy, CTool.HCENTERBOTTOM, bw, bh);
      drawSpecially(g, 0);
    }
  }



  private void drawSpecially(LGraphics g, int shakeOffset) {
    // The values 4, 5 to 6 and 7 to 10 each pick one of three four-frame sheets. spStep is shared
    // by all three; it steps 0, 1, 2, 3 and wraps, advancing one frame per draw. The overlay is
    // centred icehalf above cy and shifted by shakeOffset.
    if (specially >= 4) {
      switch (specially) {
        case 4: {

          LImage image = CTool.getImage("/elements/sp1.png");
          int sw = image.getWidth() / 4;
          int sh = image.getHeight();
          drawAutoScreen(g, image, spStep * sw, 0, sw, sh, cx
              + shakeOffset, cy - icehalf, CTool.HCENTERVCENTER,
              bw, bh);
          spStep = spStep > 2 ? 0 : spStep + 1;
          break;
        }
        case 5:
        case 6: {
          LImage image = CTool.getImage("/elements/sp2.png");
          int sw = image.getWidth() / 4;
          int sh = image.getHeight();
          drawAutoScreen(g, image, spStep * sw, 0, sw, sh, cx
              + shakeOffset, cy - icehalf, CTool.HCENTERVCENTER,
              bw, bh);
          spStep = spStep > 2 ? 0 : spStep + 1;
          break;
        }
        case 7:
        case 8:
        case 9:
        case 10: {
          LImage image = CTool.getImage("/elements/sp3.png");
          int sw = image.getWidth() / 4;
          int sh = image.getHeight();
          drawAutoScreen(g, image, spStep * sw, 0, sw, sh, cx
              + shakeOffset, cy - icehalf, CTool.HCENTERVCENTER,
              bw, bh);
          spStep = spStep > 2 ? 0 : spStep + 1;
          break;
        }
      }
    }
  }

  public void showShake(LGraphics g) {
    if (isShake && index > 2) {
      // shakeNum % 3 cycles through offsets of -3, +3 and 0 screen pixels, unscaled.
      switch (shakeNum % 3) {
        case 0:
          drawAutoScreen(g, getAnimImage(), cx - 3, cy, CTool.HCENTERBOTTOM, bw, bh);
          drawAutoScreen(g, getbgImage(), cx - 3, cy, CTool.HCENTERBOTTOM, bw, bh);
          drawSpecially(g, -3);
          break;
        case 1:
          drawAutoScreen(g, getAnimImage(), cx + 3, cy, CTool.HCENTERBOTTOM, bw, bh);
          drawAutoScreen(g, getbgImage(), cx + 3, cy, CTool.HCENTERBOTTOM, bw, bh);
          drawSpecially(g, 3);
          break;
        case 2:
          drawAutoScreen(g, getAnimImage(), cx, cy, CTool.HCENTERBOTTOM, bw, bh);
          drawAutoScreen(g, getbgImage(), cx, cy, CTool.HCENTERBOTTOM, bw, bh);
          drawSpecially(g, 0);
          break;
      }
      // From 0, the thirteenth call makes shakeNum 13; that ends the shake and starts the blow-up.
      shakeNum++;
      if (shakeNum > 12) {
        isShake = false;
        isBomb = true;
        shakeNum = 0;
      }
    }
  }

  public void showBlowUp(LGraphics g) {
    if (isBomb) {
      // Special pieces use their own effect sheet. Index 1 draws an image that rises icehalf per
      // frame. Index 2 plays a seven-frame bomb sheet. Other indexes draw four ice shards around
      // cx, cy that move down icehalf per frame.
      if (specially > 3) {
        showBombSp(g);
      } else {
        switch (index) {
          case 1: {
            drawAutoScreen(g, CTool.getImage("addtime0.png"), cx, cy
                + speciallyNum * (-icehalf), CTool.HCENTERVCENTER, bw, bh);
            break;
          }
          case 2: {
            LImage image = CTool.getImage("bomb.png");
            int sw = image.getWidth() / 7;
            int sh = image.getHeight();
            drawAutoScreen(g, image, speciallyNum * sw, 0, sw, sh, cx, cy
                + (-icehalf), CTool.HCENTERVCENTER, bw, bh);
            break;
          }
          default: {
            g.drawBitmap(CTool.getImage("/ice/ice0.png").getBitmap(), getIceMatrix(cx - icehalf
                , cy - icehalf + speciallyNum * icehalf));
            g.drawBitmap(CTool.getImage("/ice/ice1.png").getBitmap(), getIceMatrix(cx + icehalf,
                cy - icehalf + speciallyNum * icehalf));
            g.drawBitmap(CTool.getImage("/ice/ice2.png").getBitmap(), getIceMatrix(cx -icehalf,
                cy + icehalf + speciallyNum * icehalf));
            g.drawBitmap(CTool.getImage("/ice/ice3.png").getBitmap(), getIceMatrix(cx + icehalf,
                cy + icehalf + speciallyNum * icehalf));
          }
        }
        speciallyNum++;
        if (speciallyNum >= 7) {
          status = true;
          isBomb = false;
          speciallyNum = 0;
        }
      }
    }
  }

  private void showBombSp(LGraphics g) {
    // Only the values 4, 5 and 7 draw a sheet. Any other value draws nothing, yet the counter
    // below still runs, so the piece still finishes after seven calls.
    switch (specially) {

      case 4: {
        LImage image = CTool.getImage("star.png");
        int sw = image.getWidth() / 7;
        int sh = image.getHeight();
        drawAutoScreen(g, image, speciallyNum * sw, 0, sw, sh, cx, cy
            + (-icehalf), CTool.HCENTERVCENTER, bw, bh);
        break;
      }
      case 5: {
        LImage image = CTool.getImage("fire.png");
        int sw = image.getWidth() / 7;
        int sh = image.getHeight();
        drawAutoScreen(g, image, speciallyNum * sw, 0, sw, sh, cx, cy
            + speciallyNum * icehalf, CTool.HCENTERVCENTER, bw, bh);
        break;
      }
      case 7: {
        LImage image = CTool.getImage("blackhole.png");
        int sw = image.getWidth() / 7;
        int sh = image.getHeight();
        drawAutoScreen(g, image, speciallyNum * sw, 0, sw, sh, cx, cy, CTool.HCENTERVCENTER, bw,
            bh);
        break;
      }
    }

    speciallyNum++;
    if (speciallyNum >= 7) {
      status = true;
      isBomb = false;
      speciallyNum = 0;
    }
  }

  private Matrix getIceMatrix(int cx, int cy) {
    Matrix mt;
    // A fresh random angle on each call makes the shards spin from frame to frame. The matrix puts
    // the bitmap's top-left at (cx, cy), scales it about that point and rotates it about (cx +
    // icehalf, cy + icehalf). The parameters hide the fields of the same names.
    int rotate = (int) (Math.random() * 360);
    mt = new Matrix();
    mt.setTranslate(cx , cy);
    mt.postScale(bw, bh, cx, cy);
    mt.postRotate(rotate, icehalf + cx, icehalf
        + cy);

    return mt;
  }

  private LImage getAnimImage() {
    return CTool.getImage("/elements/e" + index + ".png");
  }

  private LImage getbgImage() {
    return CTool.getImage("/elements/bgice.png");
  }

  public int getLength() {
    return length;
  }

  public void setLength(int labelX, int labelY, int cx, int cy) {
    // A shared column measures the vertical distance and anything else the horizontal one, both in
    // icehalf units. Example: a 168 px gap with icehalf 42 gives length 4.
    if (this.labelX == labelX) {
      this.length = Math.abs(this.cy - cy) / icehalf;
    } else
      this.length = Math.abs(this.cx - cx) / icehalf;
  }

  // 黑洞特效
  public void blackHole(LGraphics g) {

    LImage image = CTool.getImage("blackhole.png");
    int sw = image.getWidth() / 7;
    int sh = image.getHeight();
    // Drawn centred at cx + icehalf, cy + icehalf. blackNum steps 0 to 6 and then wraps, matching
    // the seven frames of width sw.
    drawAutoScreen(g, image, sw * blackNum, 0, sw, sh, cx + icehalf, cy
        + icehalf, CTool.HCENTERVCENTER, bw, bh);
    blackNum = blackNum > 5 ? 0 : blackNum + 1;
  }

  // 黑洞
  public void blackHole(LGraphics g, int row, int col) {
    // specially serves as the step counter here, so its value on entry sets the first offset. A
    // piece in the column moves specially × icehalf up when labelY > row and down otherwise. A
    // piece in the row moves left when labelX > col and right otherwise. Diagonal pieces move up
    // and sideways. The slide ends once specially reaches length.
    if (isBlackHole) {
      if (this.labelX == col) {
        if (this.labelY > row) {
          mt = getIceMatrix(cx , cy - (specially) * icehalf);
        } else {

          mt = getIceMatrix(cx, cy + specially * icehalf);
        }
        g.drawBitmap(getAnimImage().getBitmap(), mt);
        g.drawBitmap(getbgImage().getBitmap(), mt);

      }
      if (this.labelY == row) {
        if (this.labelX > col) {
          mt = getIceMatrix(cx - specially * icehalf, cy);
        } else {

          mt = getIceMatrix(cx + specially * icehalf, cy);

        }
        g.drawBitmap(getAnimImage().getBitmap(), mt);
        g.drawBitmap(getbgImage().getBitmap(), mt);
      }
      if (isBelowLeft(row, col)) {
        mt = getIceMatrix(cx + specially * icehalf, cy - (specially) * icehalf);
        g.drawBitmap(getAnimImage().getBitmap(), mt);
        g.drawBitmap(getbgImage().getBitmap(), mt);
      }
      if (isBelowRight(row, col)) {
        mt = getIceMatrix(cx - specially * icehalf, cy - (specially) * icehalf);
        g.drawBitmap(getAnimImage().getBitmap(), mt);
        g.drawBitmap(getbgImage().getBitmap(), mt);
      }

      specially++;
      if (specially >= this.length) {
        isBlackHole = false;

      }
    }
  }

  private boolean isBelowLeft(int row, int col) {
    // True when labelY = row + i and labelX = col - i for some i from 1 to 3. isBelowRight mirrors
    // this with col + i.
    for (int i = 1; i < 4; i++) {
      if (row + i == this.labelY && col - i == this.labelX) {
        return true;
      }
    }
    return false;
  }

  private boolean isBelowRight(int row, int col) {
    for (int i = 1; i < 4; i++) {
      if (row + i == this.labelY && col + i == this.labelX) {
        return true;
      }
    }
    return false;
  }

  public void drawAutoScreen(LGraphics g, LImage image, float cx, float cy,
      int anthor, float bw, float bh) {

    int sw;
    int sh;
    // HCENTERBOTTOM centres the image horizontally with its bottom at cy. LEFTBOTTOM keeps cx with
    // its bottom at cy. HCENTERVCENTER centres both ways. Any other value uses cx,cy as the
    // top-left.
    switch (anthor) {
      case CTool.HCENTERBOTTOM:
        sw = image.getWidth();
        sh = image.getHeight();

        // Example: a 100 by 60 image with bw = bh = 1.5 placed at (300, 400) moves to (225, 310).
        cx = cx - (sw >> 1) * bw;
        cy = cy - sh * bh;
        break;
      case CTool.LEFTBOTTOM:
        sh = image.getHeight();
        cy = cy - sh * bh;
        break;
      case CTool.HCENTERVCENTER:
        sw = image.getWidth();
        sh = image.getHeight();
        cx = cx - (sw >> 1) * bw;
        cy = cy - (sh >> 1) * bh;
        break;

    }

    // Translating and then scaling about the same point leaves the top-left at (cx, cy) and
    // stretches the bitmap right and down by bw and bh.
    Matrix mt = new Matrix();
    mt.setTranslate(cx , cy );
    mt.postScale(bw, bh, cx, cy);
    g.drawBitmap(image.getBitmap(), mt);

  }
  public void drawPaper(LGraphics g, LImage image) {
    Matrix mt = new Matrix();
    // Scaling from the origin draws the image at the screen's top-left, so a 480 by 800 image
    // fills the screen.
    mt.setScale(bw, bh);
    g.drawBitmap(image.getBitmap(), mt);

  }
  public void drawAutoScreen(LGraphics g, LImage image, int modX, int modY, int sw,
      int sh, float cx, float cy, int anthor, float bw, float bh) {
    // src picks one frame of a sprite sheet. Example: a 700 px sheet of seven frames has sw 100,
    // so frame 3 spans x 300 to 400. dest is that frame scaled by bw and bh.
    Rect src = new Rect(modX, modY, modX + sw, modY + sh);
    Rect dest = new Rect();
    switch (anthor) {
      // 0 uses cx,cy as the top-left and HCENTERVCENTER centres the frame on them. Any other
      // anchor leaves dest as an empty Rect.
      case 0:
        dest = new Rect((int) cx, (int) cy, (int) (sw * bw + cx), (int) (sh
            * bh + cy));
        break;
      case CTool.HCENTERVCENTER:
        dest = new Rect((int) (cx - (sw >> 1) * bw), (int) (cy - (sh >> 1)
            * bh), (int) (cx - (sw >> 1) * bw + sw * bw), (int) (cy - (sh >> 1)
            * bh + sh * bh));
        break;
      default:
        break;
    }

    g.drawBitmap(image.getBitmap(), src, dest);

  }
}
