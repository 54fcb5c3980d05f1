/*
 * Lazily created single instance holding the screen size, about and help text, the default font
 * and a storage name for other code to read. getWidth throws until a positive width is set, while
 * getHeight returns whatever is stored, 0 by default. When unset, the about text falls back to an
 * empty string and the help text to a fixed string.
 */
package com.dalremex.jelly.common;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.media.AssetsSoundManager;

/**
 * 游戏基础配置类 设置屏幕 RMS容器 字体等信息
 */
public class Config {

    private static Config config;
    /**
     * 屏幕尺寸
     */
    private int width = 0;

    private int height = 0;
    private String aboutInfo = null;
    private String helpInfo = null;
    private LFont defaultFont = LFont.getDefaultFont();
    private String rmsName = "abcd0123456";

    private Config() {

    }

    public static Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * 获得屏幕宽度 注意该函数必须在设置屏幕宽度之后才可以调用，否则将抛出异常。
     *
     */

    public int getWidth() {
        // Zero or negative counts as unset, so setWidth(0) makes later getWidth calls throw again.
        if (width <= 0) {
            throw new IllegalStateException(
                    "Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
        }
        return width;
    }

    /**
     * 设置屏幕宽度(通常为移动设备屏幕的宽度)
     *
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 获得屏幕高度
     *
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置屏幕高度
     *
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 得到关于游戏说明信息
     *
     */
    public String getAboutInfo() {
        return aboutInfo == null ? ""
                : aboutInfo;
    }

    /**
     * 设置关于游戏信息
     *
     */
    public void setAboutInfo(String aboutInfo) {
        this.aboutInfo = aboutInfo;
    }

    /**
     * 得到帮助信息
     *
     */
    public String getHelpInfo() {
        return helpInfo == null ? "示例工作室" : helpInfo;
    }

    /**
     * 设置帮助信息
     *
     */
    public void setHelpInfo(String helpInfo) {
        this.helpInfo = helpInfo;
    }

    /**
     * 得到游戏默认字体
     *
     */
    public LFont getDefaultFont() {
        return defaultFont;
    }

    /**
     * 设置游戏默认字体
     *
     */
    public void setDefaultFont(LFont defaultFont) {
        this.defaultFont = defaultFont;
    }

    /**
     * 得到RMS名字
     *
     */
    public String getRmsName() {
        return rmsName;
    }

    /**
     * 设置RMS名字
     *
     */
    public void setRmsName(String rmsName) {
        this.rmsName = rmsName;
    }

    public static AssetsSoundManager getPlayer() {
            // Returns what AssetsSoundManager.getInstance gives, the same call BaseCanvas uses to
            // fill its static sound field.
            return AssetsSoundManager.getInstance();
    }

}
