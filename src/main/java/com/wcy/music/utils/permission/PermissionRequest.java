/*
 * Builds a request through with, permissions and callback, then request checks the permissions and
 * either reports granted at once or starts the system prompt for the whole array. The waiting
 * request sits in one static field, so the static result handler can reach its callback. A newer
 * request replaces it, and only the latest waiting request receives an answer.
 */
package com.wcy.music.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for permissions: grants at once when all are held, else asks the user; BaseActivity forwards
 * the answer to onRequestPermissionsResult.
 */
public class PermissionRequest {
    /**
     * Answers carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x5e1;
    private static PermissionRequest pending;
    private final Activity activity;
    private String[] permissions;
    private PermissionCallback callback;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * permissions and callback must be set first; a null permissions array makes the loop throw
     * NullPointerException.
     */
    public void request() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pending = this;
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        callback.onGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending.callback;
        // The field is cleared before the callback runs, so a callback that starts a new request
        // keeps that request pending.
        pending = null;
        // An empty answer means the request was interrupted: nothing was granted.
        boolean granted = grantResults.length > 0;
        // For example, results {GRANTED, DENIED} leave granted false, so a single refusal denies
        // the whole request.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
