/*
 * Adds HTTP proxy host and port settings to Axis2 call options when a configuration is given and
 * active. Otherwise the options are left unchanged.
 */
package com.jalsania.ppp.det.ws;

import com.jalsania.ppp.det.model.ProxyConf;

import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;

public class ProxyDetector {

	public static void applyToAxis2(ProxyConf conf, Options options)
	{
		if (conf == null)
		{
			return;
		}
		
		if (!conf.isActive())
		{
			return;
		}
		
		System.out.println("Applying proxy Settings");
		HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();

		proxyProperties.setProxyName(conf.getHost());
		proxyProperties.setProxyPort(conf.getPort());

		// When a proxy is used, requests are also fixed to HTTP/1.0 along with the proxy host and
		// port.
		options.setProperty(HTTPConstants.PROTOCOL_VERSION, HTTPConstants.HEADER_PROTOCOL_10);
		options.setProperty(HTTPConstants.PROXY, proxyProperties);
	}
	
}
