package com.jalsania.ppp.det.model;

/**
 * The proxy the web-service clients go through while it is active.
 */
public class ProxyConf {

	private String host = "";
	private int port;
	private boolean active;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
