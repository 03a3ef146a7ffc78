/*
 * Holds two int mode codes, 0 and 1, as plain static constants.
 */
package com.belvarex.auto.guardianalliance.consts;

public class VideoModeEnum {
    public static final int LEFT_RIGHT = 0;
    public static final int LEFT_RIGHT_BACK = 1;

}
