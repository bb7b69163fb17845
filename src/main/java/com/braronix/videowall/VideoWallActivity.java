package com.braronix.videowall;

import android.app.Activity;
import android.os.Bundle;

// Hosts the video wall over what video sync leaves in files/sm10
public class VideoWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content,
                    VideoWallFragment.newInstance(getFilesDir() + "/sm10", false)).commit();
        }
    }
}
