/* Stand-in for the support library's android.support.multidex.MultiDex: all classes are on one class path here,
   so there is nothing to install. */
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
