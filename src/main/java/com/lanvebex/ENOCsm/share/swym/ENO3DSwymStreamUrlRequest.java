/*
 * Plain GET to an absolute URL, such as the transient download link the FCS source streams from;
 * the URL is logged at info level.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.rest.client.ENO3DAbstractClientRequest;

import org.apache.http.client.methods.HttpGet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENO3DSwymStreamUrlRequest extends ENO3DAbstractClientRequest
{

	private Logger _logger = LoggerFactory.getLogger(getClass());

	public ENO3DSwymStreamUrlRequest(String url)
	{
		super();

		_logger.info("Send HTTP request: {} {} ", "GET", url);
		_httpRequest = new HttpGet(url);
	}

}
