package sg.com.telbebex.irisdroid.data.handler.sax;

/**
 * SAX handler for the reply to a bus cleanliness submission, which has the same form as the reply
 * to a feedback submission.
 */
public class BusCleanlinessSubmissionParserHandler extends ContactUsSubmissionParserHandler {
}
