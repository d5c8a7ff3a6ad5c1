/*
 * Wires three buttons from activity_more. Back closes the screen, and the other two open
 * Glob.Privacy_link and Glob.Acc_link with an ACTION_VIEW intent, so whichever app handles the
 * link shows it.
 */
package galrifen.armyphotosuit.splashdata.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.splashdata.tokendata.Glob;

/** Opens the privacy policy and account links that the store list provides. */
public class MoreActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, told apart by view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.privacy:
                open(Glob.Privacy_link);
                break;
            case R.id.account:
                open(Glob.Acc_link);
                break;
        }
    }

    // The links stay null until a store answer with them has been read.
    private void open(String link) {
        if (link != null) {
            // This activity stays in the back stack, so returning from the viewer comes back here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
