package sample.app;

import android.view.View;

/** Sample app: a click listener whose clicks are tracked. */
public class SendClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.setEnabled(false);
    }
}
