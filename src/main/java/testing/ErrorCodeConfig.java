package testing;

import java.util.Map;

/** Local-testing error codes: a default and one per module. */
public final class ErrorCodeConfig {
    public final Integer defaultErrorCode;
    public final Map errorCodeByModule;

    public ErrorCodeConfig(Integer defaultErrorCode, Map errorCodeByModule) {
        this.defaultErrorCode = defaultErrorCode;
        this.errorCodeByModule = errorCodeByModule;
    }
}
