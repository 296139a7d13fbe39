/*
 * Wraps one DefaultHttpClient built with connection and socket timeouts read from ServerConfig for
 * the given context. get returns any response body as UTF-8 text and lets every error propagate.
 * uploadFile catches every error and returns null instead.
 */
package com.fenvonix.app.net;

import android.content.Context;

import com.fenvonix.app.utils.ServerConfig;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * GET requests and the multipart image upload. Timeouts come from ServerConfig, as in HttpHelper.
 */
public class HttpGetClient {
    /**
     * Shared by every call on this instance, so the timeouts set in the constructor apply to all
     * requests.
     */
    private final DefaultHttpClient client;

    public HttpGetClient(Context context) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, ServerConfig.getConnectionTimeout(context));
        HttpConnectionParams.setSoTimeout(httpParams, ServerConfig.getSocketTimeout(context));
        client = new DefaultHttpClient(httpParams);
    }

    /** Sends a GET and returns the body decoded as UTF-8; every failure is thrown. */
    public String get(String url) throws Exception {
        // The body is returned whatever the status is, so callers must tell error replies apart
        // from content.
        HttpResponse response = client.execute(new HttpGet(url));
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    /**
     * Posts the local file as the multipart part "file" named uploadFileName. Returns the body,
     * or null if the request fails or the status is not 200.
     */
    public String uploadFile(String url, String localPath, String uploadFileName) {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(MultipartEntityBuilder.create()
                    .addBinaryBody("file", new File(localPath), ContentType.DEFAULT_BINARY, uploadFileName)
                    .build());
            HttpResponse response = client.execute(post);
            // The body is read before the status is checked, so the entity is consumed on every
            // path.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            // For example, a 500 response with a JSON error body still returns null.
            return response.getStatusLine().getStatusCode() == 200 ? body : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
