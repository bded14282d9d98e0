/*
 * Permission-request outcomes: all granted, one denied, or a rationale due, answered through a
 * PermissoToken.
 */
package com.selvonex.permission;

public abstract class MultiPermissionListener {
    public abstract void onAllGranted(String[] permissions);

    public abstract void onOneDenied(String permission, boolean isPermanentlyDenied);

    public abstract void onNeedToExplain(String permission, PermissoToken token);
}
