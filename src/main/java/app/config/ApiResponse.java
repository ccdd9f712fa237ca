/*
 * Read-only holder for one REST reply; nothing in this class assigns error or result, so both
 * start null.
 */
package app.config;

/**
 * The REST server's answer: error is null on success and holds the error code otherwise; result is the
 * answer's data (a value, an object or a list).
 */
public class ApiResponse {
    private String error;
    private Object result;

    public String getError() {
        return error;
    }

    public Object getResult() {
        return result;
    }
}
