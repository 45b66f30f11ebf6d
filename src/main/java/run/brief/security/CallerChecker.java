/*
 * Uses a freshly built exception's stack trace to find who called the method that invoked it,
 * either to test whether that caller lies in the run.brief packages or to render it as a name.
 */
package run.brief.security;

import run.brief.host.AppState;
import run.brief.util.log.Logr;

public final class CallerChecker {
    // true when the caller of the calling method belongs to the run.brief packages
    public static boolean isCalledFromBrief() {
        // Frame 0 is this method, frame 1 its caller, and frame 2 the caller's caller, which is
        // the one checked.
        Exception e = new Exception();
        if (e.getStackTrace().length > 2) {
            if (e.getStackTrace()[2].getClassName().startsWith("run.brief")) {
                return true;
            } else {
                Logr.logTagged("CALLING CLASS", "BAD ----*********************---------  called: run.brief, startwith?: " + AppState.getStateName());
            }
        }
        return false;
    }

    public static String getCallerName() {
        String s = "no.class.found";
        Exception e = new Exception();
        if (e.getStackTrace().length > 2) {
            // Yields text such as "run.brief.X.foo() --".
            s = e.getStackTrace()[2].getClassName()  + "." + e.getStackTrace()[2].getMethodName() + "() --";
        }
        return s;
    }
}
