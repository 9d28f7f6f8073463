// Stand-in for the maker's HTTP library (not served by any registry): a failed request, with the
// HTTP status or one of the library's error codes.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {

    public static final int ERROR_NETWORK = 1002;
    public static final int ERROR_PARSE = 1001;
    public static final int ERROR_URL = 1003;

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
