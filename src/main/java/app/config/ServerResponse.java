/*
 * Response wrapper with an error flag, an int code and a text. It extends BaseRequest, so it also
 * carries the device fields and OS type. The three constructors differ only in which of code and
 * text they set.
 */
package app.config;

public class ServerResponse extends BaseRequest {
    private boolean hasError=false;
    private int responseCode=0;
    private String responseString="";

    /**
     * Leaves responseCode at 0 and responseString at "".
     */
    public ServerResponse(boolean hasError){
        this.hasError = hasError;
    }

    public ServerResponse(boolean hasError, int responseCode, String responseString) {
        this.hasError = hasError;
        this.responseCode = responseCode;
        this.responseString = responseString;
    }

    /**
     * Leaves responseCode at 0.
     */
    public ServerResponse(boolean hasError, String responseString) {
        this.hasError = hasError;
        this.responseString = responseString;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
