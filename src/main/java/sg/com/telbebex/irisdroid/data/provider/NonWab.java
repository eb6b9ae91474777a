/*
 * Holds one stop's code, stop description and road description together with an error flag and
 * message, accessed through camel-case getters and setters over snake-case fields.
 */
package sg.com.telbebex.irisdroid.data.provider;

public class NonWab {
    private String stop_code;
    private String stop_desc;
    private String road_desc;
    /**
     * Stays false until setError is called.
     */
    private boolean is_error;
    private String error_msg;

    public String getStopCode() {
        return stop_code;
    }

    public void setStopCode(String stop_code) {
        this.stop_code = stop_code;
    }

    public String getStopDesc() {
        return stop_desc;
    }

    public void setStopDesc(String stop_desc) {
        this.stop_desc = stop_desc;
    }

    public String getRoadDesc() {
        return road_desc;
    }

    public void setRoadDesc(String road_desc) {
        this.road_desc = road_desc;
    }

    public boolean isError() {
        return is_error;
    }

    public void setError(boolean is_error) {
        this.is_error = is_error;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public void setErrorMsg(String error_msg) {
        this.error_msg = error_msg;
    }
    
    /**
     * Wraps each string field in single quotes and prints a null field as null; the flag prints as
     * true or false.
     */
    @Override
    public String toString() {
        return "NonWab{"  +
                "stop_code='" +     stop_code +'\''+
                ", stop_desc='" +   stop_desc +'\''+
                ", road_desc='" +   road_desc +'\''+
                ", is_error=" +     is_error +
                ", error_msg='" +   error_msg +'\''+
                '}';
    }

}
