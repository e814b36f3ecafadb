/*
 * Builds Apache HttpClient instances carrying the app's user agent and performs GET requests with
 * a Basic Authorization header, UTF-8 charset settings and a three-minute timeout. GET obtains its
 * client from httpClientForURL, so the settings made there apply to every request it sends.
 */
package no.dorlelia.business;

import android.util.Base64;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import no.dorlelia.DorleLia;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtil {

	public static DefaultHttpClient httpClientForURL() throws IOException, URISyntaxException {
		HttpParams httpParameters = new BasicHttpParams();
		// Skips testing a pooled connection for staleness before reusing it, saving that test on
		// each request.
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, DorleLia.HTTP_USER_AGENT);
		return httpclient;
	}

	public static HttpResponse GET(URL url) throws URISyntaxException
	{
		try {
			DefaultHttpClient httpclient = httpClientForURL();

			// toURI throws URISyntaxException for a URL that is not a valid URI; it is not caught
			// here and reaches the caller.
			HttpGet httpget = new HttpGet(url.toURI());

			httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
			httpclient.getParams().setParameter("User-Agent", DorleLia.HTTP_USER_AGENT);

			String basicAuth = "<username>:<password>";
			// NO_WRAP keeps the encoded credentials on one line, as a header value needs.
			String base64EncodedCredentials = Base64.encodeToString(basicAuth.getBytes("UTF-8"), Base64.NO_WRAP);
			httpget.addHeader("Authorization", String.format("Basic %s", base64EncodedCredentials));

			String charset = "UTF-8";
			HttpParams params = httpclient.getParams();
			HttpProtocolParams.setContentCharset(params, charset);
			HttpProtocolParams.setHttpElementCharset(params, charset);

			// Three minutes timeout
			int timeout = 3 * 60 * 1000;
			// 3 * 60 * 1000 = 180000 ms, applied both to connecting and to each wait for incoming
			// data.
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			// Wait this long for data to be received
			HttpConnectionParams.setSoTimeout(params, timeout);

			httpclient.setParams(params);

			// Execute HTTP Get Request
			return httpclient.execute(httpget);
		} catch (IOException e) {
			// Any IOException, from connecting, a timeout or getBytes, ends here, so callers must
			// treat null as a failed request.
			return null;
		}
	}
}
