/*
 * Sends HTTP POST requests through one Apache DefaultHttpClient and returns each response body as
 * one string. The constructor reads the connect and socket timeouts from ServerConfig once, so
 * later changes to those settings reach only helpers built afterwards. The two shorter post
 * overloads pass null headers and/or null form fields to the full overload, which does all the
 * work.
 */
package com.fenvonix.app.net;

import android.content.Context;

import com.fenvonix.app.utils.ServerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHelper {
    /**
     * Shared by every post call on this helper, with its timeouts fixed at construction.
     */
    private final DefaultHttpClient client;
    private Context context;

    public HttpHelper(Context context) {
        this.context = context;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, ServerConfig.getConnectionTimeout(this.context));
        HttpConnectionParams.setSoTimeout(httpParams, ServerConfig.getSocketTimeout(this.context));
        client = new DefaultHttpClient(httpParams);
    }

    public String post(String server) throws IOException, URISyntaxException {
        return post(server, null, null);
    }

    public String post(String server, List<? extends NameValuePair> nameValuePairs) throws IOException, URISyntaxException {
        return post(server, null, nameValuePairs);
    }

    /**
     * Throws URISyntaxException before any network work when server is not a valid URI;
     * IOException from the connection or the body read goes to the caller.
     */
    public String post(String server, List<Header> headers, List<? extends NameValuePair> nameValuePairs) throws IOException, URISyntaxException {
        StringBuffer stringBuffer;
        BufferedReader reader = null;
        try {
            HttpPost httpPost = new HttpPost();
            URI uri = new URI(server);
            httpPost.setURI(uri);

            if (headers != null) {
                for (Header h : headers) {
                    httpPost.addHeader(h);
                }
            }

            // With null pairs no entity is set and the POST has an empty body; otherwise the
            // fields are form-encoded in UTF-8, e.g. a field name with value a b is sent as
            // name=a+b.
            if (nameValuePairs != null) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
                httpPost.setEntity(entity);
            }
            HttpResponse response = client.execute(httpPost);

            // The body is decoded with the platform default charset, whatever charset the server
            // declares.
            reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));

            stringBuffer = new StringBuffer("");
            String line;
            // readLine strips line ends and none are added back, so a body of the two lines a and
            // b comes back as ab.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
            reader.close();
        } finally {
            // Closes the reader when an exception left it open. The status code is never read, so
            // an HTTP error page is returned as text like any other body.
            if (reader != null) {
                reader.close();
            }
        }
        return stringBuffer.toString();
    }
}
