package unnamed;

/** The AI dialogue's error texts by code (ContentFormatter): 1 not recognised, 11 network, 12 no reply, 13 cancelled, 10017 questions used up. */
public final class ErrorStringIds {
    public static final int errorCode1 = R.string.ai_error_not_recognised;
    public static final int errorCode11 = R.string.ai_error_network;
    public static final int errorCode12 = R.string.ai_error_no_reply;
    public static final int errorCode13 = R.string.ai_error_cancelled;
    public static final int errorCode10017 = R.string.ai_error_quota;

    private ErrorStringIds() {
    }
}
