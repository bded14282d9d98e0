/*
 * Callbacks for ad setup ending, by error or by finishing.
 */
package com.lornelin.ads;

public abstract class InitialisationAdsListener {
    public abstract void onInitialisationError(String methodName, String messageError);

    public abstract void onInitalisationFinish();
}
