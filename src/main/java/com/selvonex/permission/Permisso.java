/*
 * Checks runtime permissions for an activity and reports one of three outcomes to a
 * MultiPermissionListener: all granted, one denied (and whether for good), or a need to explain
 * first. The target activity and the activity already explained in are static. Every instance and
 * showPermissionExplainDialog share them, and each with call replaces the activity for all. Call
 * with, forPermissions and onListener, then check. check answers at once, hands a token to the
 * listener, or requests and then reads the answer after the activity pauses and resumes.
 */
package com.selvonex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

// Asks Android for permissions and hands the answer to a listener. Android shows its question
// over the activity, so the answer is read when the activity comes back from it.
public class Permisso {
    private static final int REQUEST_CODE = 4242;
    private static Activity activity;
    /**
     * Once this equals the current activity, check no longer explains there, so a later refusal in
     * that activity goes straight to a new request.
     */
    private static Activity explainedIn;
    /**
     * With no permissions set, check finds none denied and reports all granted with an empty
     * array.
     */
    private String[] permissions = new String[0];
    private MultiPermissionListener listener;

    private Permisso(Activity activity) {
        Permisso.activity = activity;
    }

    public static Permisso with(Activity activity) {
        return new Permisso(activity);
    }

    public Permisso forPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permisso onListener(MultiPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        // The listener must be set before this. firstDenied tests in array order, and only the
        // first ungranted permission is reported.
        final String denied = firstDenied();
        if (denied == null) {
            listener.onAllGranted(permissions);
        } else if (explainedIn != activity && activity.shouldShowRequestPermissionRationale(denied)) {
            // refused before, and not explained yet: explain before asking again
            explainedIn = activity;
            // The token lets the listener choose: continue requests again, and cancel reports a
            // denial that is not permanent.
            listener.onNeedToExplain(denied, new PermissoToken() {
                @Override
                public void continueRequestPermission() {
                    request();
                }

                @Override
                public void cancelRequestPermission() {
                    listener.onOneDenied(denied, false);
                }
            });
        } else {
            request();
        }
    }

    /**
     * Not cancelable, so the dialog closes only through a button, and the token gets exactly one
     * call.
     */
    public static void showPermissionExplainDialog(String message, final PermissoToken token) {
        explainedIn = activity;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.continueRequestPermission();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.cancelRequestPermission();
                    }
                })
                .show();
    }

    private String firstDenied() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return null;
    }

    // the answer: the activity is paused while Android asks, and resumed when the user has answered
    private void request() {
        // Captured so the callbacks watch this activity even if a later with call replaces the
        // static one.
        final Activity asking = activity;
        asking.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean asked;

            @Override
            public void onActivityPaused(Activity a) {
                // Set by the asking activity's first pause after registration. A resume seen
                // before that is ignored, since the request has not been shown yet.
                asked |= a == asking;
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a != asking || !asked) {
                    return;
                }
                // Unregistered before reporting, so the answer is delivered only once.
                asking.getApplication().unregisterActivityLifecycleCallbacks(this);
                String denied = firstDenied();
                if (denied == null) {
                    listener.onAllGranted(permissions);
                } else {
                    // A permission that is still denied, with no rationale offered, counts as
                    // denied for good.
                    listener.onOneDenied(denied, !asking.shouldShowRequestPermissionRationale(denied));
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Lets go of the callback when the activity dies before resuming, so nothing keeps
                // watching a closed screen.
                if (a == asking) {
                    asking.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        // Requested only after registering, so the pause the request causes is not missed.
        asking.requestPermissions(permissions, REQUEST_CODE);
    }
}
