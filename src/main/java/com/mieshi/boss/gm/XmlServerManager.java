/*
 * Singleton that reads /servers.xml from the classpath once, in its private constructor, and turns
 * each server element into an XmlServer in document order. getServers then hands out that same
 * list, not a copy.
 */
package com.mieshi.boss.gm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 游戏服务器列表，读自classpath上的servers.xml
 */
public class XmlServerManager {
	private static Log log = LogFactory.getLog(XmlServerManager.class);

	private static XmlServerManager self;

	private List<XmlServer> servers = new ArrayList<XmlServer>();

	public static synchronized XmlServerManager getInstance() {
		if (self == null) {
			self = new XmlServerManager();
		}
		return self;
	}

	private XmlServerManager() {
		try {
			// Any failure, such as a missing resource or malformed XML, is caught and logged, and
			// servers keeps only the entries added before it.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(XmlServerManager.class.getResourceAsStream("/servers.xml")).getElementsByTagName("server");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				XmlServer server = new XmlServer();
				// DOM getAttribute returns an empty string, not null, when the attribute is
				// absent.
				server.setDescription(e.getAttribute("description"));
				server.setUri(e.getAttribute("uri"));
				servers.add(server);
			}
		} catch (Exception e) {
			log.error("加载servers.xml失败", e);
		}
	}

	public List<XmlServer> getServers() {
		return servers;
	}

}
