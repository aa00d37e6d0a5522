/*
 * Classes the plugin tests compile and feed to the transform, each the smallest shape that
 * triggers one job: an application, activities with and without IgnoreTrace, fragments with each
 * trace annotation or none, click and tab listeners, and call sites for toast, JSON, thread and
 * annotated-method rules.
 */
package com.example.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.bytedance.apm.agent.annotation.AddTrace;
import com.bytedance.apm.agent.annotation.IgnoreTrace;
import com.bytedance.apm.monitor.annotation.AddFragmentTrace;
import com.bytedance.apm.monitor.annotation.AddMethodTrace;
import com.bytedance.apm.monitor.annotation.AddPageTrace;

import org.json.JSONObject;

// The sample app the plugin tests transform (its manifest names App, MainActivity, QuietActivity).

class App extends Application {
    /**
     * Only onCreate is declared; the timed constructor and attachBaseContext come from the
     * compiler and the plugin.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

/**
 * Declares only onCreate; the tests find onResume and onWindowFocusChanged added.
 */
class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

@IgnoreTrace
class QuietActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

@AddPageTrace
class PageFragment extends Fragment {
}

@AddTrace
class TraceFragment extends Fragment {
}

@AddFragmentTrace(viewId = 1)
class ViewIdFragment extends Fragment {
}

class PlainFragment extends Fragment {
}

class Clicker implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.setEnabled(false);
    }
}

class TabListener implements TabHost.OnTabChangeListener {
    @Override
    public void onTabChanged(String tabId) {
        tabId.length();
    }
}

class Calls {
    void show(Toast toast) {
        toast.show();
    }

    String json(JSONObject object) {
        return object.toString();
    }

    Thread thread(Runnable runnable) {
        return new Thread(runnable);
    }

    @AddMethodTrace(scene = "s")
    void traced() {
        // The call gives the traced body a point between enter and exit; the tests never run it.
        show(null);
    }
}

class Worker extends Thread {
    Worker(Runnable runnable) {
        // This super call must survive the thread replacement for the class to run.
        super(runnable);
    }
}
