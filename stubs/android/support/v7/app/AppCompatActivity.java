/* Stand-in for the support library's android.support.v7.app.AppCompatActivity: a platform Activity whose
   support toolbar becomes the platform action bar. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
