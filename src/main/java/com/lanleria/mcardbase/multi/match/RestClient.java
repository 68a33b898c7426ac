/*
 * Builds and sends one HTTP GET or POST with the Apache HttpClient and keeps the response stream
 * for later reading. Callers add parameters with addParam, call send, and then may call
 * getResponseBody, which reads and closes the stream. Each send uses a new client with 30-second
 * connection and read timeouts. Protocol and I/O failures surface from send as a wrapped
 * Exception.
 */
package com.lanleria.mcardbase.multi.match;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;


public final class RestClient {
    /**
     * The game server's address (scheme, host and port, e.g. http://127.0.0.1:8080), from the
     * system property mcardbase.server. When set, it takes the place of the scheme and host of
     * every request.
     */
    public static String serverAddress = System.getProperty("mcardbase.server");

    private int statusCode;
    private String reasonPhrase;
    private InputStream responseStream;
    private String url;
    private ArrayList params;
    private ArrayList headers;

    public RestClient(String u) {
        this.url = serverAddress == null ? u : u.replaceFirst("^https://[^/]+", serverAddress);
        this.params = new ArrayList();
        this.headers = new ArrayList();
    }

    /**
     * Joins the lines with "\n" and drops any final line break, so lines "a" and "b" give "a\nb".
     * A read error stops reading and returns the text read so far.
     */
    private static String readStream(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder sb = new StringBuilder();
		try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (Exception e) {
            com.b.a.f.a("Rest", e);
        }
        return sb.toString();
    }

    /**
     * Applies the timeouts to both client and request. On success it stores the status code, the
     * reason phrase and, when the response has a body, its content stream. Protocol and I/O errors
     * shut down the client's connections and are rethrown wrapped in a plain Exception.
     */
    private void execute(HttpUriRequest request) throws Exception {
        BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpClient client = new DefaultHttpClient(httpParams);
		try {
            request.setParams(httpParams);
            HttpResponse response = client.execute(request);
            this.statusCode = response.getStatusLine().getStatusCode();
            this.reasonPhrase = response.getStatusLine().getReasonPhrase();
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                this.responseStream = entity.getContent();
            }
        } catch (ClientProtocolException e) {
            client.getConnectionManager().shutdown();
            throw new Exception("RestClient - Error executing client request.", e);
        } catch (IOException e2) {
            client.getConnectionManager().shutdown();
            throw new Exception("RestClient - Error executing client request.", e2);
        }
    }

    private void closeStream() {
        try {
            if (this.responseStream != null) {
                this.responseStream.close();
                this.responseStream = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the stream in finally, so a second call returns null; the result is also null when
     * there was no body or no send.
     */
    public final String getResponseBody() {
		try {
            return this.responseStream == null ? null : readStream(this.responseStream);
        } finally {
			closeStream();
		}
	}

    public final void send(HttpMethod method) throws Exception {
        switch (method) {
            case GET:
                String combinedParams = "";
                // Parameters become a query string in insertion order, with each value URL-encoded
                // as UTF-8 and each name appended as given. For example, g=12 and x=5 give
                // ?g=12&x=5, because the length check puts no & before the first pair.
                if (!this.params.isEmpty()) {
                    combinedParams = "?";
                    Iterator i = this.params.iterator();
                    while (i.hasNext()) {
                        NameValuePair p = (NameValuePair) i.next();
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                        if (combinedParams.length() > 1) {
                            combinedParams = combinedParams + "&" + paramString;
                        } else {
                            combinedParams = combinedParams + paramString;
                        }
                    }
                }
                HttpGet request = new HttpGet(this.url + combinedParams);
                // Every request carries Cache-Control: no-cache plus any stored headers.
                request.addHeader("Cache-Control", "no-cache");
                Iterator i2 = this.headers.iterator();
                while (i2.hasNext()) {
                    NameValuePair h = (NameValuePair) i2.next();
                    request.addHeader(h.getName(), h.getValue());
                }
                execute(request);
                return;
            case POST:
                HttpPost request2 = new HttpPost(this.url);
                request2.addHeader("Cache-Control", "no-cache");
                Iterator i3 = this.headers.iterator();
                while (i3.hasNext()) {
                    NameValuePair h2 = (NameValuePair) i3.next();
                    request2.addHeader(h2.getName(), h2.getValue());
                }
                // Parameters go into a UTF-8 form body and the URL is used unchanged; with no
                // parameters the request has no body.
                if (!this.params.isEmpty()) {
                    request2.setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));
                }
                execute(request2);
                return;
            default:
                return;
        }
    }

    /**
     * Parameters are only appended, so their order is kept and duplicate names are sent as
     * repeated pairs.
     */
    public final void addParam(String name, String value) {
        this.params.add(new BasicNameValuePair(name, value));
    }
}
