package sample.app;

import android.app.Application;

/** Sample app: its Application, timed from the constructor to the end of onCreate. */
public class SampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
