/*
 * Holds two fixed URL strings and an integer radius used by the AnyWheel code.
 */
package sg.com.telbebex.irisdroid.constant;

public class AnyWheelConstant {
    public static final String AnyWheelDeeplink = "https://hello.anywheel.sg/pub/anywheel/";
    public static final String AnyWheelSafetyMessage = "https://storage.example/message.html";
    public static final Integer AnyWheelRadius = 200;
}
