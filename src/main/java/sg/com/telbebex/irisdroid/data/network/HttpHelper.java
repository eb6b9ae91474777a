package sg.com.telbebex.irisdroid.data.network;

import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import sg.com.telbebex.irisdroid.data.handler.sax.AddressParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.ParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.Address;
import sg.com.telbebex.irisdroid.util.MapUtil;

/**
 * Helper function for consuming web service, HTTP get/post
 */
public class HttpHelper {


    private static String TAG = "irisdroid.data.http.HttpHelper";

    /**
     * To process XML return data
     *
     * @param entity
     * @param parser
     * @return ParserHandler
     */
    public static ParserHandler parseXML(HttpEntity entity, ParserHandler parser) {
        try {
            InputStream inputStream = entity.getContent();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try {
                // Turning off external entities stops the parser from loading files or URLs named
                // inside the document. Parsers that do not know these feature names throw here,
                // and that is ignored.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // parser does not support these features
            }
            xr.setContentHandler(parser);
            xr.parse(new InputSource(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null entity or malformed XML, attaches an ErrorResponse to
            // the handler instead of throwing. Callers must check it, and the handler may already
            // hold part of the data.
            parser.setErrorResponse(new ErrorResponse());
        }
        return parser;
    }


    /**
     * HTTP GET
     *
     * @param url The server url to send data to
     * @return HttpEntity
     */
    public static HttpEntity httpGet(String url) {
        // A new client and pool are made for every request.
        HttpClient httpclient = Client.getNewThreadSafeClient();
        HttpGet httpget = new HttpGet(url);

        HttpResponse resp = null;
        try {
            resp = httpclient.execute(httpget);
            Log.d(TAG, "Response status: " + resp.getStatusLine().toString());
            // The entity is returned whatever the status code, unlike the POST helpers, which
            // return null unless the status is 200.
            return resp.getEntity();
        } catch (Exception e) {
            Log.d(TAG, "error: " + e.getMessage());
            e.printStackTrace();
        }
        // Null means the request failed with an exception before a response was read.
        return null;
    }

    /**
     * HTTP POST
     *
     * @param url    The server url to send data to
     * @param params The key/value pair of the parameters to be passed to the server
     * @return HttpEntity
     */
    public static HttpEntity httpPost(String url, List<NameValuePair> params) {
        HttpClient httpclient = Client.getNewThreadSafeClient();
        HttpPost httpost = new HttpPost(url);

        try {
            // Params are sent form-encoded. A null list throws here, the exception is caught and
            // null is returned.
            httpost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpclient.execute(httpost);
            if (response.getStatusLine().getStatusCode() == 200) {
                return response.getEntity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * HTTP POST using JSON string as parameter
     *
     * @param url    The server url to send data to
     * @param JSONParam The JSON string as parameters to be passed to the server
     * @return HttpEntity
     */

    public static HttpEntity httpPostWithJSONParameter(String url, String JSONParam) {
        HttpClient httpclient = Client.getNewThreadSafeClient();
        HttpPost httpost = new HttpPost(url);

        try {
            // The body is the raw UTF-8 bytes of the string, and no Content-Type header is set. A
            // null JSONParam ends in a null return.
            httpost.setEntity(new ByteArrayEntity(JSONParam.getBytes("UTF-8")));
            HttpResponse response = httpclient.execute(httpost);
            if (response.getStatusLine().getStatusCode() == 200) {
                return response.getEntity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * HTTP POST using an HttpEntity as parameter
     *
     * @param url    The server url to send data to
     * @param entity The HttpEntity as parameters to be passed to the server
     * @return HttpEntity
     */

    public static HttpEntity httpPostWithEntity(String url, HttpEntity entity) {
        HttpClient httpclient = Client.getNewThreadSafeClient();
        HttpPost httpost = new HttpPost(url);

        try {
            // The entity is sent as given. The response entity is returned only for status 200,
            // otherwise null.
            httpost.setEntity(entity);
            HttpResponse response = httpclient.execute(httpost);
            if (response.getStatusLine().getStatusCode() == 200) {
                return response.getEntity();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * parsing address search result list
     *
     * @param jsonString the JSON string return from service
     * @return AddressParserHandler <ParserHandler> defined object list
     */
    public static AddressParserHandler parseAddressList(String jsonString) throws Exception {
        // Nothing is caught here, so a missing key or malformed JSON throws JSONException to the
        // caller.
        AddressParserHandler parseHandler = new AddressParserHandler();

        JSONObject jSearchResultObj = new JSONObject(jsonString);
        JSONArray addressArray = jSearchResultObj.getJSONArray("SearchResults");
        // The index starts at 1, so the first element of SearchResults is never added. An array of
        // zero or one elements gives an empty list.
        for (int i = 1; i < addressArray.length(); i++) {
            // get the required Address data and insert to model
            String searchVal = addressArray.getJSONObject(i).getString("SEARCHVAL");
            String category = addressArray.getJSONObject(i).getString("CATEGORY");
            // X and Y are converted by MapUtil. The two results are passed to Address in the order
            // returned.
            Double[] latLong = MapUtil.getConvetLatLong(addressArray.getJSONObject(i).getDouble("X"), addressArray.getJSONObject(i).getDouble("Y"));
            Address address = new Address(searchVal, category, latLong[0], latLong[1]);
            parseHandler.getAddressList().add(address);
        }

        return parseHandler;
    }
}
