// Stand-in for the SimpleArcLoader library (com.leo.simplearcloader), which no registry serves.
package com.leo.simplearcloader;

import android.content.Context;

/** What a SimpleArcDialog shows: the loader style and the text beside it. */
public class ArcConfiguration {

    private String text = "";

    public ArcConfiguration(Context context) {
    }

    /** Accepted for the app's calls; the only style is drawn as an indeterminate ProgressBar. */
    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
    }

    public void setText(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }
}
