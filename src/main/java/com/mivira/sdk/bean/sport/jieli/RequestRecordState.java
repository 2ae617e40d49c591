package com.mivira.sdk.bean.sport.jieli;

/**
 * What became of a session's record: 1 started, 2 saved, 3 failed, 4 too short to keep (the live
 * page closes on 2 and 3 and shows a tip on 4).
 */
public class RequestRecordState {
    public static final RequestRecordState NO_STATE = new RequestRecordState(0, 0, 0);
    public static final RequestRecordState FAILED_STATE = new RequestRecordState(3, 0, 0);
    public static final RequestRecordState TOO_SHORT = new RequestRecordState(4, 0, 0);

    private final int status;
    private final long startTime;
    private final int type;

    public RequestRecordState(int status, long startTime, int type) {
        this.status = status;
        this.startTime = startTime;
        this.type = type;
    }

    public int getStatus() { return status; }
    public long getStartTime() { return startTime; }
    public int getType() { return type; }
}
