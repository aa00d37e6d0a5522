package sample.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/** Sample app: an Activity whose page load is timed; its Toast.show() is replaced by a rule. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "hello", Toast.LENGTH_SHORT).show();
    }
}
