// Stand-in for the Android support library's AlertDialog, which no registry here serves:
// its Builder is the framework's AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    /**
     * create() gives the framework dialog here, not the library's own AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
