package com.belrador.freemusic.callback2;

/**
 * Marker type with no callbacks, so implementers supply no methods.
 */
public interface AlbumView {
}
