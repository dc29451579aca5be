// Stand-in for the SimpleArcLoader library (com.leo.simplearcloader), which no registry serves.
package com.leo.simplearcloader;

/** Holds the loader styles the app names. */
public final class SimpleArcLoader {

    /** Loader styles; every style is drawn as an indeterminate ProgressBar. */
    public enum STYLE { COMPLETE_ARC }

    private SimpleArcLoader() {
    }
}
