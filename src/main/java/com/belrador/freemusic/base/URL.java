/*
 * Interface used only as a holder for one string constant, URL_HOW_PLAY.
 */
package com.belrador.freemusic.base;

public interface URL {
    //说明
    String URL_HOW_PLAY = "";
}
