package com.xuanzhi.tools.text;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's tool library (not served by any registry):
 * only the member that this program calls, handing on to Jackson.
 */
public class JsonUtil {

	private static ObjectMapper mapper = new ObjectMapper();

	public static Object objectFromJson(String json, TypeReference<?> type) throws Exception {
		return mapper.readValue(json, type);
	}

}
