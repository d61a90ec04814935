// Stand-in for WearableActivity of the Wearable Support Library, which no registry here serves.
// It keeps the ambient mode that a watch's system sets through onEnterAmbient and onExitAmbient.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    private boolean ambient;

    /** On a watch this lets the system put the activity into ambient mode; here the host calls the callbacks. */
    public final void setAmbientEnabled() {
    }

    public final boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = true;
    }

    public void onExitAmbient() {
        ambient = false;
    }
}
