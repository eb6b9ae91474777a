/*
 * Feeds fixed XML replies through a plain SAX parser into the two submission handlers and reads
 * their outcome flags; no Android runtime or server is involved. The generic parse helper returns
 * the same handler it was given, so each test can call the typed handler's getters straight after
 * parsing.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/** The replies to the feedback and bus cleanliness submissions, as the stub server sends them. */
public class ContactUsSubmissionParserHandlerTest {

    private static <T extends ParserHandler> T parse(String xml, T handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        return handler;
    }

    @Test
    public void feedbackAcceptedIsSuccess() throws Exception {
        ContactUsSubmissionParserHandler handler = parse(
                "<result><Status>Success</Status><Message>Thank you</Message></result>",
                new ContactUsSubmissionParserHandler());

        assertTrue(handler.isSuccess());
        assertFalse(handler.isError());
    }

    @Test
    public void cleanlinessRefusedIsErrorWithCodeAndMessage() throws Exception {
        // A Fail status that carries error_code and error_msg must clear success, set error and
        // fill the error response. The code stays the text 400, not a number.
        BusCleanlinessSubmissionParserHandler handler = parse(
                "<result><Status>Fail</Status><Message>rating missing</Message>"
                        + "<error_code>400</error_code><error_msg>rating missing</error_msg></result>",
                new BusCleanlinessSubmissionParserHandler());

        assertFalse(handler.isSuccess());
        assertTrue(handler.isError());
        assertEquals("400", handler.getErrorResponse().getErrorCode());
        assertEquals("rating missing", handler.getErrorResponse().getErrorMsg());
    }
}
