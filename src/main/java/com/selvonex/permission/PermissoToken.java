/*
 * Lets a rationale step resume or abandon the pending permission request.
 */
package com.selvonex.permission;

public abstract class PermissoToken {
    public abstract void continueRequestPermission();

    public abstract void cancelRequestPermission();
}
