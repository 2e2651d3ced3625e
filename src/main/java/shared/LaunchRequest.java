package shared;

import android.os.Parcel;
import android.os.Parcelable;

/** Launch options of a receiver application: whether a running instance is relaunched. */
public class LaunchRequest implements Parcelable {
    public final boolean relaunchIfRunning;

    public LaunchRequest(boolean relaunchIfRunning) {
        this.relaunchIfRunning = relaunchIfRunning;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(relaunchIfRunning ? 1 : 0);
    }
}
