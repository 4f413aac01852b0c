/*
 * Stand-in for the cocos2d-x engine's Cocos2dxRenderer: only the flag the app's Java side sets
 * while one of its own screens covers the game.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {

    public static boolean nativeOnPauseDisabled = false;
}
