/*
 * Stand-in for the support library's AppCompatActivity, which the registries here do not serve:
 * hands the toolbar on to the framework's own Activity.setActionBar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        // Sets the framework action bar, which the real AppCompat does not.
        setActionBar(toolbar);
    }
}
