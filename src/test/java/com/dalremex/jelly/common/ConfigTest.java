/*
 * Checks that Config is one shared instance with defaults: reading the width before it is set
 * throws IllegalStateException, the help text starts with a default and can be changed, the RMS
 * name and font have defaults, and the player is the AssetsSoundManager singleton.
 */
package com.dalremex.jelly.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.media.AssetsSoundManager;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void settingsHaveTheirDefaultsAndTheWidthMustBeSet() {
        Config config = Config.getConfig();
        assertSame(config, Config.getConfig());
        assertThrows(IllegalStateException.class, config::getWidth);
        assertEquals("", config.getAboutInfo());
        assertEquals("示例工作室", config.getHelpInfo());
        config.setHelpInfo("help");
        assertEquals("help", config.getHelpInfo());
        assertEquals("abcd0123456", config.getRmsName());
        assertNotNull(config.getDefaultFont());
        assertSame(AssetsSoundManager.getInstance(), Config.getPlayer());
    }
}
