/*
 * Bean for one game server entry, holding the description and uri attributes that XmlServerManager
 * copies from each server element.
 */
package com.mieshi.boss.gm;

/**
 * 游戏服务器
 */
public class XmlServer {

	private String description;
	private String uri;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
