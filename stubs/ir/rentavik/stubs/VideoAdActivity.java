package ir.rentavik.stubs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the rewarded-video ad service, which can't be had here: shows nothing and finishes
 * at once with RESULT_OK, meaning the video was watched.
 */
public class VideoAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
