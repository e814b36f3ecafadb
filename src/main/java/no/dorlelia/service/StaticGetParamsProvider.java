/*
 * Supplies the query parameters appended to every request; returning null omits that parameter.
 */
package no.dorlelia.service;

import no.dorlelia.model.QueryParam;

public interface StaticGetParamsProvider {
    QueryParam getCharacterSet();

    QueryParam getDeviceType();

    QueryParam getLanguageCode();
}
