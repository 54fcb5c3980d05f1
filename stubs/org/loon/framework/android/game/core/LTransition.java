/*
 * Stand-in for the LGame engine for Android: a screen's transition. The game asks for none
 * (onTransition returns null), so it has no members.
 */
package org.loon.framework.android.game.core;

public class LTransition {
}
