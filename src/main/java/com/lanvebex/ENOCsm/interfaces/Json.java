/*
 * Keeps one shared reader, writer and builder factory, all created at class load with default
 * settings, so callers build and read JSON without making a new factory for each call.
 */
package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonReaderFactory;
import jakarta.json.JsonWriterFactory;

import java.io.Reader;
import java.util.Map;

public class Json {

	/**
	 * A null configuration map gives the provider's default settings.
	 */
	public static final JsonReaderFactory	JSON_READER_FACTORY		= jakarta.json.Json.createReaderFactory(null);
	public static final JsonWriterFactory	JSON_WRITER_FACTORY		= jakarta.json.Json.createWriterFactory(null);
	public static final JsonBuilderFactory	JSON_BUILDER_FACTORY	= jakarta.json.Json.createBuilderFactory(null);

	public static JsonReader createReader(final Reader reader) {
		return JSON_READER_FACTORY.createReader(reader);
	}

	public static JsonObjectBuilder createObjectBuilder() {
		return JSON_BUILDER_FACTORY.createObjectBuilder();
	}

	public static JsonArrayBuilder createArrayBuilder() {
		return JSON_BUILDER_FACTORY.createArrayBuilder();
	}

	/**
	 * Unlike the cached JSON_WRITER_FACTORY, this builds a new factory on each call so the given
	 * configuration takes effect.
	 */
	public static JsonWriterFactory createWriterFactory(final Map<String, Object> configuration) {
		return jakarta.json.Json.createWriterFactory(configuration);
	}

}
