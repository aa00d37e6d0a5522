package sample.app;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.apm.monitor.annotation.AddMethodTrace;

/** Sample app: a method timed by its annotation; the JSON it writes is passed to a wrapper. */
public class Profile {
    @AddMethodTrace(scene = "profile")
    public String toJson(String name) throws JSONException {
        return new JSONObject().put("name", name).toString();
    }
}
