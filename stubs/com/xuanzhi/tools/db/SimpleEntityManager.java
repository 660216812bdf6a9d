package com.xuanzhi.tools.db;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the boss database (the maker's entity store, not served by any registry).
 * Keeps every object of one entity class in &lt;entity.dir&gt;/&lt;SimpleClassName&gt;.json,
 * a JSON array of the objects' fields, read when it is created (no file: no objects)
 * and written again whole when an object is saved or a field of one changes.
 */
public class SimpleEntityManager<T> {

	private ObjectMapper mapper = new ObjectMapper();

	private File file;

	private List<T> objects = new ArrayList<T>();

	public SimpleEntityManager(Class<T> entityClass) {
		mapper.setVisibility(PropertyAccessor.ALL, Visibility.NONE);
		mapper.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);
		file = new File(System.getProperty("entity.dir", "data"), entityClass.getSimpleName() + ".json");
		if (file.exists()) {
			try {
				objects = mapper.readValue(file, mapper.getTypeFactory().constructCollectionType(ArrayList.class, entityClass));
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + file, e);
			}
		}
	}

	/** the objects as loaded and saved: the caller holds them in memory */
	public List<T> getObjects() {
		return objects;
	}

	public synchronized void save(T entity) throws IOException {
		if (!objects.contains(entity)) {
			objects.add(entity);
		}
		write();
	}

	public synchronized void notifyFieldChange(T entity, String fieldName) throws IOException {
		write();
	}

	private void write() throws IOException {
		file.getParentFile().mkdirs();
		mapper.writeValue(file, objects);
	}

}
