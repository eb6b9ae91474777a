/*
 * Callback that receives two result objects once XML parsing completes.
 */
package sg.com.telbebex.irisdroid.data.handler;

public interface XMLParserHandlerListener {
    void onParsingCompleted(Object object, Object object1);
}
