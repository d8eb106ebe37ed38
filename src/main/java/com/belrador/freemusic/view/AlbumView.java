/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.belrador.freemusic.view;

public interface AlbumView {
}
