/*
 * Contract for fetching one page of contents from query parameters, and previews for a list of
 * ids.
 */
package com.lanvebex.ENOCsm;

import java.util.Map;

import matrix.util.StringList;

public interface ENOICSContentServices {
    public ENOCSContentPage getContentsFromQuery(Map queryParams) throws Exception;
    public Map getPreviews(StringList ids, String type);
}
