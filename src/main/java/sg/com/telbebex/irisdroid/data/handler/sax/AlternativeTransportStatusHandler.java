/*
 * Declares a ParserHandler subclass that adds no members of its own.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

public class AlternativeTransportStatusHandler extends ParserHandler {
}
