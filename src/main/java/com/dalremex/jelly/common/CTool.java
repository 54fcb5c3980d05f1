/*
 * Static helpers shared by the game screens: fitting, replacing and splitting strings, bounded
 * random numbers, drawing images and digit strips cut from one strip image, reading resources into
 * byte arrays, caching loaded images by file name, and rectangle hit tests. The anchor constants
 * are bit sums: 1 horizontal center, 2 vertical center, 4 left, 8 right, 16 top, 32 bottom, so
 * HCENTERTOP is 1 + 16 = 17. DrawNum tests bits 1, 8, 32 and 2 and treats anything else as left
 * and top. Images fetched through getImage stay in the static cache until ClearImg empties it.
 */
package com.dalremex.jelly.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * 项目工具类 提供常用项目工具方法
 */
public class CTool {

    // 输出常量
    public final static int HCENTERTOP = 17;
    public final static int HCENTERVCENTER = 3;
    public final static int HCENTERBOTTOM = 33;
    public final static int RIGHTTOP = 24;
    public final static int RIGHTVCENTER = 10;
    public final static int RIGHTBOTTOM = 40;
    public final static int LEFTTOP = 20;
    public final static int LEFTVCENTER = 6;
    public final static int LEFTBOTTOM = 36;

    static Random random = new Random();
    /**
     * 游戏粗体字体
     */
    public final static LFont BLOD = LFont.getFont(0, 1, 8);
    /**
     * 游戏小字体
     */
    public final static LFont SMALL = LFont.getFont(0, 0, 8);
    /**
     * 游戏中字体
     */
    public final static LFont MEDIUM = LFont.getFont(0, 0, 0);
    /**
     * 游戏大字体
     */
    public final static LFont LAGER = LFont.getFont(0, 0, 16);

    /**
     * 若str的显示宽度不小于width，则截断str并在末尾加上Ellipsis
     */
    public static String replace(String str, int width, String Ellipsis, LFont font) {
        // Keeps the longest leading run of characters whose width stays below width minus the
        // ellipsis width, then appends the ellipsis. With width 100 and an ellipsis 12 wide, the
        // kept text must measure under 88. A string narrower than width comes back unchanged.
        if (font.stringWidth(str) >= width) {
            char[] chs = str.toCharArray();
            int tmplen = width - font.stringWidth(Ellipsis);
            StringBuffer sb = new StringBuffer(chs[0]);
            int i = 0;
            while (font.stringWidth(sb.toString() + chs[i]) < tmplen) {
                sb.append(chs[i]);
                i++;
            }
            sb.append(Ellipsis);
            str = sb.toString();
        }
        return str;
    }

    /**
     * 将str中的oldStr替换为newStr(如果存在) <BR>
     * replace(str, oldStr, newStr, false);
     */
    public static String replaceString(String str, String oldStr, String newStr, boolean ignoreCase) {
        if ((str == null) || (oldStr == null) || (newStr == null)) {
            return str;
        }
        // Each pass copies the text before the first match, appends newStr and continues on the
        // rest, so inserted text is never searched again: replacing "a" with "b" in "aXa" gives
        // "bXb". In ignore-case mode, matches are found on lowercased copies, but the text kept
        // around them retains its original case.
        StringBuffer sb = new StringBuffer();
        if (ignoreCase) {
            String oldStrLower = oldStr.toLowerCase();
            while (true) {
                int p = str.toLowerCase().indexOf(oldStrLower);
                if (p == -1) {
                    break;
                }
                String tmp1 = str.substring(0, p);
                String tmp2 = str.substring(p + oldStrLower.length());
                sb.append(tmp1);
                sb.append(newStr);
                str = tmp2;
            }
        } else {
            while (true) {
                int p = str.indexOf(oldStr);
                if (p == -1) {
                    break;
                }
                String tmp1 = str.substring(0, p);
                String tmp2 = str.substring(p + oldStr.length());
                sb.append(tmp1);
                sb.append(newStr);
                str = tmp2;
            }
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * 只替换str中第replaceIndex个(从0开始)出现的oldStr
     */
    public static String replaceString(String str, String oldStr, String newStr, boolean ignoreCase,
            int replaceIndex) {
        if ((str == null) || (oldStr == null) || (newStr == null)) {
            return str;
        }
        // Matches before the requested one are copied through unchanged and counted. Only the
        // match whose zero-based count equals replaceIndex is replaced, and then the scan stops.
        // For "a-a-a" with index 1 the result is "a-b-a"; with fewer matches than that, or a
        // negative index, the string returns unchanged.
        StringBuffer sb = new StringBuffer();
        int replaceNum = 0;
        if (ignoreCase) {
            String oldStrLower = oldStr.toLowerCase();
            while (true) {
                int p = str.toLowerCase().indexOf(oldStrLower);
                if (p == -1) {
                    break;
                }
                if (replaceIndex == replaceNum) {
                    String tmp1 = str.substring(0, p);
                    String tmp2 = str.substring(p + oldStrLower.length());
                    sb.append(tmp1);
                    sb.append(newStr);
                    str = tmp2;
                    break;
                }
                sb.append(str.substring(0, p + oldStrLower.length()));
                str = str.substring(p + oldStrLower.length());
                replaceNum++;
            }
        } else {
            while (true) {
                int p = str.indexOf(oldStr);
                if (p == -1) {
                    break;
                }
                if (replaceIndex == replaceNum) {
                    String tmp1 = str.substring(0, p);
                    String tmp2 = str.substring(p + oldStr.length());
                    sb.append(tmp1);
                    sb.append(newStr);
                    str = tmp2;
                    break;
                }
                sb.append(str.substring(0, p + oldStr.length()));
                str = str.substring(p + oldStr.length());
                replaceNum++;
            }
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * 按照分割字符，将字符串进行分割
     *
     */
    public static String[] split(String str, String pre) {

        // Pieces between separators are kept even when empty, but an empty remainder after the
        // last separator is dropped: "a,,b" gives a, an empty piece and b, while "a," gives only
        // a. An input yielding no pieces, such as the empty string, returns null rather than an
        // empty array.
        Vector<String> veTmp = new Vector<String>();
        int index = -1;
        while (true) {
            index = str.indexOf(pre);
            if (index == -1) {
                if (str.length() > 0) {
                    veTmp.addElement(str);
                }
                break;
            }
            veTmp.addElement(str.substring(0, index));
            str = str.substring(index + (pre.length()), str.length());
        }

        if (veTmp.size() != 0) {
            String[] arrTmp = new String[veTmp.size()];
            for (int i = 0; i < arrTmp.length; i++)
                arrTmp[i] = veTmp.elementAt(i);
            return arrTmp;
        } else
            return null;
    }

    public static int getRandomAbs(final int min, final int max) {
        if (min < 0 || max < 0 || min > max) {
            throw new IllegalArgumentException();
        }
        if (min == max) {
            return min;
        }
        // nextInt() % n lies between -(n - 1) and n - 1, so its absolute value is 0 to n - 1 and
        // the result covers min to max inclusive. For min 3 and max 5, n is 3 and the result is 3,
        // 4 or 5.
        return min + Math.abs(random.nextInt() % (max - min + 1));
    }

    /**
     * 绘制图片的指定区域
     *
     * @param mx,my,w,h
     *            //图片中区域的起点和宽高
     * @param x,y,anthor
     *            //屏幕上的起点xy，和锚点
     */
    public static void draw(final LGraphics g, final LImage image, final int mx, final int my,
            final int w, final int h, final int transform, final int x, final int y,
            final int anthor) {
        g.drawRegion(image, mx, my, w, h, transform, x, y, anthor);

    }

    /**
     * 绘制整张图片
     *
     * @param x,y,anthor
     *            //屏幕上的起点xy，和锚点
     */
    public static void draw(final LGraphics g, final LImage image, final int x, final int y,
            final int anthor) {
        // Draws the full image with no transform, passing the image's own width and height as the
        // source region.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anthor);
    }

    /**
     * 判断资源文件是否存在
     */

    public final static boolean exists(String name) {
        boolean found = false;
        if (name != null) {
            // The stream is opened only to test for presence and is closed at once; a failing
            // close is ignored and still counts as found.
            InputStream in = CTool.class.getResourceAsStream(name);
            if (in != null) {
                found = true;
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return found;
    }

    /**
     * 获取指定文件的byte[]
     */
    public final static byte[] getResource(String name) {
        InputStream in = CTool.class.getResourceAsStream(name);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Reads one byte at a time until end of stream, then closes the stream and returns
        // everything read. A read error becomes a RuntimeException carrying the name and the error
        // message.
        while (true) {
            int byteRead = 0;
            try {
                byteRead = in.read();
            } catch (IOException e) {
                throw new RuntimeException("[" + name + "" + e.getMessage());
            }
            if (byteRead >= 0) {
                buf.write(byteRead);
            } else {
                try {
                    in.close();
                } catch (IOException e) {
                }
                return buf.toByteArray();
            }
        }
    }

    /**
     * 将InputStream转化为byte []
     */
    public final static byte[] getResource(InputStream in) {
        // Unlike the name-based overload, this one leaves the stream open; the caller keeps
        // ownership and closes it.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int byteRead = 0;
        while (true) {
            try {
                byteRead = in.read();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
            if (byteRead >= 0) {
                buf.write(byteRead);
            } else {
                return buf.toByteArray();
            }
        }
    }

    /**
     * Global image cache keyed by file name, filled by getImage and emptied only by ClearImg.
     */
    private final static Hashtable<String, LImage> HResImg = new Hashtable<String, LImage>(2);

    /**
     * 载入游戏图片 （从全局哈希表中取得图片）
     *
     */
    public final static LImage getImage(String filename) {
        return getImage(HResImg, filename);
    }

    private static LImage img = null;

    /**
     * 载入游戏图片 （从指定哈希表中取得图片）
     *
     */
    public final static LImage getImage(Hashtable<String, LImage> hash, String filename) {
        // On a cache miss, the image is created from the file name and stored, so later calls with
        // the same name return the same object.
        img = hash.get(filename);
        if (img == null) {
            img = LImage.createImage(filename);
            hash.put(filename, img);
        }
        return img;
    }

    /**
     * 清除指定哈希表中的图片
     *
     */
    public final static void ClearImg(Hashtable<String, LImage> hash) {
        if (hash != null) {
            hash.clear();
        }
    }

    /**
     * 清除图片
     *
     */
    public final static void ClearImg() {
        ClearImg(HResImg);
    }

    /**
     * 判断指定的键是否按下
     *
     */
    public final static boolean isKeyP(final int key, final int deskey) {
        // Bit test: key 6 (binary 110) with deskey 4 gives true, and with deskey 1 gives false.
        return ((key & deskey) != 0);
    }

    public final static void setBackGroud(final LGraphics g, final String img) {
        // Draws the cached image at the screen origin with anchor 0, so no alignment shift is
        // applied.
        draw(g, getImage(img), 0, 0, 0);
    }

    /**
     * 显示大图数字
     *
     * @param image
     *            数字图片
     * @param hasMask
     *            显示大图是否有mask
     * @param value
     *            显示数据
     * @param x
     * @param y
     * @param anchor
     */
    public final static void DrawNum(final LGraphics g, final LImage image, final boolean hasMask, int[] value,
                                     int x, int y, int anchor) {
        // The strip holds 10 equal-width digit cells, or 11 when hasMask is set. Index 10, which
        // IntToBytes uses for a minus sign, selects that eleventh cell; without it, 10 wraps to
        // cell 0. With a 110-pixel strip and hasMask, each cell is 10 wide, and three digits
        // centered at x 50 start at x 35.
        int imglen = hasMask == true ? 11 : 10;
        int cw = image.getWidth() / imglen;
        int ch = image.getHeight();
        if ((anchor & 1) != 0) {
            x -= (value.length * cw) >> 1;
        } else if ((anchor & 8) != 0) {
            x -= value.length * cw;
        }
        if ((anchor & 0x20) != 0) {
            y -= ch;
        } else if ((anchor & 2) != 0) {
            y -= ch >> 1;
        }
        for (int i = 0; i < value.length; i++) {
            // The modulo writes back into the caller's array, so values reduced here stay reduced
            // after the call.
            value[i] %= imglen;
            draw(g, image, cw * value[i], 0, cw, ch, 0, x, y, 0);
            x += cw;
        }
    }

    public final static void DrawNum(final LGraphics g, final LImage image, final boolean hasMask,
            int[] value, int x, int y, int anchor, float bw, float bh) {
        int imglen = hasMask == true ? 11 : 10;
        int cw = image.getWidth() / imglen;
        int ch = image.getHeight();
        if ((anchor & 1) != 0) {
            x -= (value.length * cw) >> 1;
        } else if ((anchor & 8) != 0) {
            x -= value.length * cw;
        }
        if ((anchor & 0x20) != 0) {
            y -= ch;
        } else if ((anchor & 2) != 0) {
            y -= ch >> 1;
        }
        for (int i = 0; i < value.length; i++) {
            value[i] %= imglen;
            // Layout is computed in unscaled coordinates and only the destination rectangle is
            // scaled, so with bw 2, a cell at x 35 that is 10 wide is drawn from 70 to 90.
            Rect rect1 = new Rect(value[i] * cw, 0, value[i] * cw + cw, ch);
            Rect rect2 = new Rect((int) (x * bw), (int) (y * bh), (int) ((x + cw) * bw), (int) ((y + ch)
                    * bh));
            g.drawBitmap(image.getBitmap(), rect1, rect2);
            x += cw;
        }
    }

    /**
     * 显示大型数字。
     *
     * @param image
     *            含数字和数字mask的图片资源
     * @param hasMask
     * @param value
     *            要显示的数字
     * @param x
     *            坐标x
     * @param y
     *            坐标y
     * @param anchor
     *            定位点
     */
    public final static void DrawNum(final LGraphics g, final LImage image, boolean hasMask, int value,
                                     int x, int y, int anchor) {
        DrawNum(g, image, hasMask, IntToBytes(value), x, y, anchor);
    }

    /**
     * 显示大型数字。
     *
     * @param image
     *            含数字和数字mask的图片资源
     * @param hasMask
     * @param value
     *            要显示的数字
     * @param x
     *            坐标x
     * @param y
     *            坐标y
     * @param anchor
     *            定位点
     */
    public final static void DrawNum(final LGraphics g, final LImage image, boolean hasMask, int value,
                                     int x, int y, int anchor, float bw, float bh) {
        DrawNum(g, image, hasMask, IntToBytes(value), x, y, anchor, bw, bh);
    }

    /**
     * 数字转为各位数字的数组，负数时首位为10
     */
    public final static int[] IntToBytes(int value) {
        int[] temps;
        // A negative value gets one extra leading slot holding 10 as its sign marker, and digits
        // then fill from the end backwards: -42 gives {10, 4, 2}, and 0 gives {0}.
        if (value < 0) {
            value = -value;
            temps = new int[(String.valueOf(value).toCharArray().length + 1)];
            temps[0] = 10;
            for (int i = temps.length - 1; i > 0; i--) {
                temps[i] = value % 10;
                value /= 10;
            }
        } else {
            temps = new int[String.valueOf(value).toCharArray().length];
            for (int i = temps.length - 1; i >= 0; i--) {
                temps[i] = value % 10;
                value /= 10;
            }
        }
        return temps;
    }

    /**
     * 矩形的碰撞检测
     *
     * @param rect1
     *            int[4] {x, y, w, h}
     * @param rect2
     *            int[4] {x, y, w, h}
     * @return boolean
     */
    public static boolean collision(int[] rect1, int[] rect2) {
        if (rect1 != null && rect2 != null) {
            // These are the intersection bounds, and touching edges still count as a hit: for
            // {0,0,10,10} and {10,0,5,5}, minx and maxx are both 10.
            int minx = Math.max(rect1[0], rect2[0]);
            int miny = Math.max(rect1[1], rect2[1]);
            int maxx = Math.min((rect1[0] + rect1[2]), (rect2[0] + rect2[2]));
            int maxy = Math.min((rect1[1] + rect1[3]), (rect2[1] + rect2[3]));
            if (minx > maxx || miny > maxy) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean collision(int[] arr, int x, int y) {
        // Edges are inclusive, as in the BaseCanvas region test: for {10,10,20,20}, any x from 10
        // to 30 hits.
        if (arr != null && (x <= arr[0] + arr[2] && y <= arr[1] + arr[3] && x >= arr[0] && y >= arr[1])) {
            return true;
        }
        return false;
    }

    /**
     * 是否模拟器
     */
    public static final boolean isEmulator() {
        boolean rtn = false;
        if (!rtn) {
            try {
                if (Class.forName(new String(new byte[] {})) != null) {
                    rtn = true;
                }
            } catch (ClassNotFoundException e) {

            }
        }
        if (!rtn) {
            try {
                if (Class.forName(new String(new byte[] {})) != null) {
                    rtn = true;
                }
            } catch (ClassNotFoundException e) {

            }
        }
        // The memory check runs only when neither class lookup succeeded; lookup failures are
        // swallowed.
        if (!rtn) {
            if (Runtime.getRuntime().totalMemory() == 8000000) {
                rtn = true;
            }
        }
        return rtn;
    }

    public void drawAutoScreen(LGraphics g, LImage img, float x, float y, int anchor, float bw,
                               float bh) {
        // Shifts the point by the scaled image size for the three handled anchors; any other
        // anchor, LEFTTOP included, treats x and y as the top-left corner. With HCENTERVCENTER, a
        // 100-wide image and bw 2, x moves left by 100.
        switch (anchor) {
            case HCENTERVCENTER:
                int cw = img.getWidth();
                int ch = img.getHeight();
                x = x - ((cw >> 1) * bw);
                y = y - ((ch >> 1) * bh);
                break;
            case HCENTERBOTTOM:
                cw = img.getWidth();
                ch = img.getHeight();
                x = x - ((cw >> 1) * bw);
                y = y - (ch * bh);
                break;
            case LEFTBOTTOM:
                ch = img.getHeight();
                y = y - (ch * bh);
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        // Scaling about the translated point keeps the top-left corner fixed at x, y while the
        // image grows by bw and bh.
        matrix.postScale(bw, bh, x, y);
        g.drawBitmap(img.getBitmap(), matrix);
    }
}
