package videoplayer;

import android.app.Activity;
import android.content.Context;

import com.cytera.gsy_video_player.CustomVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Holds the player's orientation helper; it is never null, because release2 releases its
 * listener without a check. A context that is no Activity gives a helper without an Activity.
 */
public final class OrientationUtilsApi {
    public final OrientationUtils orientationUtils;

    public OrientationUtilsApi(CustomVideoPlayer player, Context context) {
        this.orientationUtils = new OrientationUtils(context instanceof Activity ? (Activity) context : null, player);
    }
}
