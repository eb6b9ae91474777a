package sg.com.telbebex.irisdroid.data.network;

/**
 * The error a web-service call ended in: the error_code and error_msg of the reply, or an empty
 * one when the request or the parsing failed.
 */
public class ErrorResponse {

    private String errorCode;
    private String errorMsg;

    public ErrorResponse() {
    }

    public ErrorResponse(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
