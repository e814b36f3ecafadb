/*
 * Rewrites each outgoing OkHttp request before it is sent. It adds a fixed User-Agent header, then
 * appends up to three query parameters from the provider: character set, device type and language
 * code. Any parameter the provider returns as null is skipped, and the rebuilt request is passed
 * on down the chain.
 */
package no.dorlelia.service;

import java.io.IOException;

import no.dorlelia.DorleLia;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class StaticGetParamsInterceptor implements Interceptor {
    private StaticGetParamsProvider provider;

    public StaticGetParamsInterceptor(StaticGetParamsProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain
                .request()
                .newBuilder()
                .addHeader("User-Agent", DorleLia.HTTP_USER_AGENT)
                .build();

        HttpUrl currentUrl = originalRequest.url();

        HttpUrl.Builder b = currentUrl.newBuilder();

        // The provider is asked again on every request, so a changed value applies from the next
        // call on; addQueryParameter appends, so a name already on the URL ends up there twice.
        if (provider.getCharacterSet() != null) {
            b.addQueryParameter(provider.getCharacterSet().getName(), provider.getCharacterSet().getValue());
        }

        if (provider.getDeviceType() != null) {
            b.addQueryParameter(provider.getDeviceType().getName(), provider.getDeviceType().getValue());
        }

        if (provider.getLanguageCode() != null) {
            b.addQueryParameter(provider.getLanguageCode().getName(), provider.getLanguageCode().getValue());
        }

        HttpUrl newUrl = b.build();

        Request.Builder reqBuilder = originalRequest
                .newBuilder()
                .url(newUrl);


        Timber.d(newUrl.toString());

        return chain.proceed(reqBuilder.build());
    }
}
