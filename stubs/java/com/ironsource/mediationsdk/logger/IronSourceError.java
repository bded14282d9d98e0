// Stand-in for the IronSource mediation SDK's error (not served by any registry here).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
