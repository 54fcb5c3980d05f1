/*
 * Wraps a string into rows that fit a pixel width and draws them in a clipped box, scrolling one
 * row at a time. init must run first: it wraps the text and works out enablenext, the deepest top
 * row that still fills the box. draw keeps the caller's clip, hands off to drawCommon or drawPrint
 * by effect, then clears isChange. In the print effects, printX and printY track how far the
 * reveal has got, and both equal to the box size marks it finished.
 */
package com.dalremex.jelly.common;

import java.util.Vector;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * 字符排版组件
 */
public class StringLayout {
  /**
   * E_Common draws all rows at once. The print effects reveal text over successive draw calls:
   * E_PrintWord by one glyph width per call and E_PrintRow by a full row width.
   */
  public static final byte   E_Common = 0;
  //显示效果
  public static final byte   E_PrintWord = 1;
  public static final byte   E_PrintRow = 2;

  public static final byte A_Left = 0;
  public static final byte A_Right = 1;
  public static final byte A_Middle = 2;

  private String text;
  private Vector<String> line;

  private int currLine = 0; //当前显示行

  private int pageline = 0;
  private int enablenext = 0; //将要显示的最后一行行数，用于动画播放完
  private boolean isChange = false; //是否改变显示行
  private int alignment = A_Left; //对齐方式
  private byte effect = E_Common; //显示特效
  private boolean autoPlay = false;

  private int layoutX; //要显示的相对坐标
  private int layoutY;
  private int layoutWidth; //要显示的宽
  private int layoutHeight; //要显示的高
  private LFont font; //要显示的字体
  private int lineCount; //需要显示的行数
  private int fontColor;
  private int lineGap;
  private int fontHeight;
  /**
   * 下一行
   */
  public void next() {
    // Print effects also rewind printX, so the bottom row is revealed again from the left while
    // printY stays. Only draw clears isChange, so a second call before a draw rewinds printX even
    // when no row was advanced.
    switch (effect) {
      case E_PrintWord:
      case E_PrintRow: {
        if (!isEnd()) {
          currLine++;
          isChange = true;
        }
        if (isChange) {
          if (printY < 0) {
            printY = 0; 
          }
          printX = 0;
        }
        break;
      }
      default: {
        if (!isEnd()) {
          currLine++;
          isChange = true;  
        } 
      }
    }
  }
  /**
   * 上一行
   */
  public void prev() {
    if (hasPrev()) {
      currLine--;
      isChange = true;
    }
  }
  public boolean hasPrev() {
    return currLine > 0;
  }
  public boolean hasNext() {
    return !isEnd();
  }
  public int    getcurrLine() {
    return currLine;
  }
  public int    getlineCount() {
    return lineCount;
  }
  public int getHeight() {
    return layoutHeight;
  }
  public int getWidth() {
    return layoutWidth;
  }
  /**
   * 本页的行数
   * @return int
   */
  public int getPageLine() {
    // Computed once for each init().
    if (pageline == 0) {
      // Example: height 100, font 20 and gap 5 give 4. A result of 0 is recomputed on every call,
      // because 0 also means not yet computed.
      pageline = layoutHeight / (fontHeight + lineGap);
    }
    return pageline;
  }
  /**
   * 设置字体颜色
   * @param color
   */
  public void setFontColor(int color) {
    fontColor = color;
  }
  /**
   * Description  close
   */
  public void close() {
    text = null;
    line = null;
    effect = E_Common;
    printX = 0;
    printY = 0;
  }
  public Vector<String> init(String ft, LFont f, int x, int y, int w, int h, int lineSpace) {
    // close resets effect to E_Common, so setEffect must be called after init, not before.
    close();
    text = ft;
    currLine = 0;
    pageline = 0;
    layoutX = x;
    layoutY = y;
    layoutWidth = w;
    layoutHeight = h;
    lineGap = lineSpace;
    font = f;
    fontHeight = font.getHeight();
    lineCount = 0;
    line = new Vector<String>(5, 2);
    //设置行标记
    char ch;
    int start = 0;
    // A row ends at a newline, or when the text from start through char i is at least layoutWidth
    // wide. The stored row excludes char i: a newline is dropped, and an overflowing char starts
    // the next row. Example: width 30, 10 px per char, "abcd": at i=2 "abc" reaches 30, so "ab" is
    // stored and start becomes 2.
    for (int i = 0; i < text.length(); i++) {
      ch = text.charAt(i);
      if (ch == '\n' || f.stringWidth(text.substring(start, i + 1)) >= layoutWidth) {
        line.addElement(text.substring(start, i));
        if (ch == '\n') {
          start = (i + 1);
        } else {
          start = i;
        }
        lineCount++;
      }
      // The last char flushes the rest, so a trailing newline leaves an empty final row, and empty
      // text stores no rows.
      if (i == text.length() - 1) {
        line.addElement(text.substring(start, i + 1));
        lineCount++;
      }
    }
    lineCount--;
    // lineCount is now the last row index. Example: 10 rows with 4 visible give 9 - 4 + 1 = 6, so
    // the deepest scroll shows rows 6 to 9. Text that fits gives 0.
    enablenext = lineCount - (h / (fontHeight + lineGap)) + 1;
    if (enablenext < 0) {
      enablenext = 0;
    }
    return line;
  }
  
  public void draw(LGraphics g) {
    if (text != null) {
      //把以前的剪切区域保存
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      switch (effect) {
        case E_PrintWord:
        case E_PrintRow:{
          drawPrint(g);
          break;
        }
        default: {
          drawCommon(g);
          break;
        }
      }
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      isChange = false;
    }
  }
 /**
  * Description  drawCommon
  * @param g
  */
  private void drawCommon(LGraphics g) {
    g.setClip(layoutX, layoutY, layoutWidth, layoutHeight);
    g.setColor(fontColor);
    g.setFont(font);
    for (int i = currLine; i < line.size(); i++) {
      String s = line.elementAt(i);
      drawString(g, s, i);
    }
  }
  /**
   * 修改显示区域起始位置
   * @param cx
   * @param cy
   */
  public void changePos(int cx, int cy)
  {
	  this.layoutX = cx;
	  this.layoutY = cy;
  }
  /**
   * 已显示文本百分比
   * @return int
   */
  public int getShowPercent() {
    return 100;
  }
  private int printX = 0;

  private int printY = 0;

  private void drawPrint(LGraphics g) {
    // 正在逐字输出的行
    int _currLine = currLine;
    // Rows above printY are already revealed, so they are drawn in full, clipped to height printY.
    // _currLine ends on the first row still being revealed.
    if (printX == layoutWidth && printY == layoutHeight) {
      drawCommon(g);
    } else {
      if (printY != layoutHeight) {
        if (printY != 0) {
          g.setClip(layoutX, layoutY, layoutWidth, printY);
          g.setColor(fontColor);
          g.setFont(font);
          // With printY 50 and a step of 25, the rows at offsets 0 and 25 are drawn.
          for (int i = currLine, line_x = 0; i < line.size()
              && line_x < printY; i++, line_x = (i - currLine)
              * (fontHeight + lineGap)) {
            String s = line.elementAt(i);
            drawString(g, s, i);
            _currLine = i + 1;
          }
        }
      }
    }
    int unit = layoutWidth; //守候输出宽度
    if (effect == E_PrintWord) {
      unit = font.stringWidth("九");
    }//重新设定逐字守候输出
    if (printX != layoutWidth && _currLine < line.size()) {
      int height = layoutHeight - printY;
      // This row is clipped to width printX from the box's left edge, so it grows rightwards
      // whatever the alignment. The height floor keeps a row near the bottom visible.
      g.setClip(layoutX, layoutY + printY, printX, height < fontHeight ? fontHeight : height);
      g.setColor(fontColor);
      g.setFont(font);
      String s = line.elementAt(_currLine);
      switch (alignment) {
        case A_Middle:
          g.drawString(s, layoutX + (layoutWidth >> 1), layoutY
              + fontHeight + printY, CTool.HCENTERBOTTOM);
          break;
        case A_Right:
          g.drawString(s, layoutX + layoutWidth, layoutY
              + fontHeight + printY, CTool.RIGHTBOTTOM);
          break;
        default:
          g.drawString(s, layoutX, layoutY + fontHeight
              + printY, CTool.LEFTBOTTOM);
          break;
      }
      printX += unit;
      // A finished row does one of three things: on the last row it ends the reveal, if another
      // row fits it moves down, and if the box is full it scrolls via next only under autoPlay.
      // Example with height 100 and step 25: printY goes 0, 25, 50, 75, then stops since 75 + 50 >
      // 100.
      if (printX >= layoutWidth) {
        if (_currLine+1 == line.size()) {
          printX = layoutWidth;
          printY = layoutHeight;
        } else if (printY + ((fontHeight + lineGap)*2) <= layoutHeight) {
          printY += (fontHeight + lineGap);
          printX = 0;
        }else if (autoPlay){
          next();
        }
      }
    }
  }
  /**
   * Rows are bottom-anchored one step apart from layoutY + fontHeight. With font 20 and gap 5, row
   * currLine sits at layoutY+20 and the next at layoutY+45.
   */
  private void drawString(LGraphics g, String s, int i)
  {
    switch (alignment) {
      case A_Middle:
        g.drawString(s, layoutX + (layoutWidth >> 1), layoutY + fontHeight
            + (i - currLine) * (fontHeight + lineGap), CTool.HCENTERBOTTOM);
        break;
      case A_Right:
        g.drawString(s, layoutX + layoutWidth, layoutY + fontHeight
            + (i - currLine) * (fontHeight + lineGap), CTool.RIGHTBOTTOM);
        break;
      default:
        g.drawString(s, layoutX, layoutY + fontHeight
            + (i - currLine) * (fontHeight + lineGap), CTool.LEFTBOTTOM);
        break;
    }
  }
  /**
   * 设置显示特效
   * @param effect 参数
   */
  public void setEffect(byte effect) {
    this.effect = effect;
    switch (effect) {
      case E_PrintWord :
      case E_PrintRow :
        {
          printX = 0;
          printY = 0;
        }
    }
  }
  /**
   * 判断是否结束
   */
  private boolean isEnd() {
    // Empty text gives lineCount -1, so this is true at once.
    return (currLine) >= lineCount || currLine >= enablenext;
  }
  /**
   * 当前动画是否播放完成
   * @return true/false
   */
  public boolean isPlayOver() {
    boolean value = false;
    switch (effect) {
      case E_PrintWord:
      case E_PrintRow:{
        value = isEnd() && (printX == layoutWidth) && (printY == layoutHeight);
        break;
      }
      default:
        value = isEnd();
    }
    return value;
  }
  /**
   * 设置对齐方式
   * @param a
   */
  public void setAlignment(int a){
    alignment = a;
  }
  /**
   *@return Returns the autoPlay.
   */
  public boolean isAutoPlay() {
    return autoPlay;
  }
  /**
   *@param autoPlay The autoPlay to set.
   */
  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }
  /**
   * Description  getLineSize
   * @return int
   */
  public int getLineSize(){
    return (line != null ? line.size() : 0);
  }
}
