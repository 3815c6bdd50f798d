// Stand-in for HockeyApp: the listener given with the update check.
package net.hockeyapp.android;

public abstract class c_2 {
    /** Whether crashes are sent without asking. */
    public boolean a() {
        return false;
    }
}
