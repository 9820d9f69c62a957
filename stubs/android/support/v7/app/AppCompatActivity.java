// Stand-in for appcompat-v7's AppCompatActivity (an AAR): a FragmentActivity with no theme demands.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
