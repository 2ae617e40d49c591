package unnamed;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

/**
 * What every stored health record shares: whose it is (cid), the watch it came from (sn), when it
 * starts, and whether the server has it. The three keys together name one row.
 */
public class BaseHealthData {
    private long cid;
    @NonNull
    private String sn = "";
    private long startTime;
    private boolean sync;

    public BaseHealthData(long cid, long startTime) {
        this.cid = cid;
        this.startTime = startTime;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    @NonNull
    public String getSn() {
        return sn;
    }

    public void setSn(@NonNull String sn) {
        this.sn = sn;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isSync() {
        return sync;
    }

    /** Kotlin callers read and write it as .sync; Room reads isSync. */
    @Ignore
    public boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
