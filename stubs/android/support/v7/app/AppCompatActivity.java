// Stand-in for the support library's v7 AppCompatActivity (not served on Maven Central): a plain FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike the library's class, there is no AppCompat delegate and no support action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
