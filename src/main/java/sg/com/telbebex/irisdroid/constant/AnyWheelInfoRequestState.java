/*
 * Three request states; ordinal() follows the declared order NONE, ON_REQUEST, FINISH_REQUEST.
 */
package sg.com.telbebex.irisdroid.constant;

public enum AnyWheelInfoRequestState {
    NONE, ON_REQUEST, FINISH_REQUEST
}
