// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.OrientationUtils: no rotation sensor is read.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Follows device rotation for a player until releaseListener. The Activity may be null. */
public class OrientationUtils {
    /** False once releaseListener has stopped following rotation. */
    public boolean listening = true;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public void releaseListener() {
        listening = false;
    }
}
