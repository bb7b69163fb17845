/*
 * Stand-in for the support library's ActionBarActivity (com.android.support:appcompat-v7, not served):
 * a plain Activity, which is all that the app's activities use of it.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
