/*
 * Receives the single outcome of a permission request: granted or denied.
 */
package com.wcy.music.utils.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
