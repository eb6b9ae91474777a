/*
 * Base class for the SAX handlers that holds the ErrorResponse they create at an "error" element.
 * Setting a response also raises the error flag, which only setIsError clears.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import org.xml.sax.helpers.DefaultHandler;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class ParserHandler extends DefaultHandler {
    private ErrorResponse errorResponse;
    private boolean isError = false;

    public ParserHandler() {

    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse error) {
        this.errorResponse = error;
        // Any call, including one with null, marks the parse as an error.
        isError = true;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }


}
