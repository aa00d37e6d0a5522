package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Android support library's {@code android.support.v4.app.Fragment} (an AAR that
 * Maven puts on no class path): the base class whose subclasses the plugin instruments, with the
 * lifecycle callbacks that app Fragments and the generated overrides call through super. As in the
 * library, the base callbacks do nothing and {@code onCreateView} gives no view.
 */
public class Fragment {

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }
}
