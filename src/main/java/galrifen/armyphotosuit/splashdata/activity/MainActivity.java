/*
 * Shows activity_main and places Homefragment into its container.
 */
package galrifen.armyphotosuit.splashdata.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.splashdata.fragment.Homefragment;

/** Launcher: hosts Homefragment. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new Homefragment()).commit();
        }
    }
}
