package com.xuanzhi.tools.cache.diskcache.concrete;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's disk cache (not served by any registry):
 * the file holds one JSON object, key to value; a missing file is an empty cache.
 * Only the members that this program calls; it reads, it never writes.
 */
public class DefaultDiskCache {

	private Map<String, Object> elements = new HashMap<String, Object>();

	public DefaultDiskCache(File file, String name, long lifetime) throws IOException {
		if (file.exists()) {
			elements = new ObjectMapper().readValue(file, new TypeReference<Map<String, Object>>() {});
		}
	}

	public Object get(Object key) {
		return elements.get(key);
	}

	public int getNumElements() {
		return elements.size();
	}

}
