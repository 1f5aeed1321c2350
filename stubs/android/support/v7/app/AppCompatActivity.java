// Stand-in for the Android support library's AppCompatActivity, which no registry here serves:
// it hands everything on to the framework's Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
