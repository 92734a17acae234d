/*
 * Reads a performance measurement XML file as a stream and reports each counter value to a
 * RecordHandler, together with the measurement time, managed object id and measurement name seen
 * earlier in the file. parseFile walks StAX events and keeps those three values, plus an
 * in-counter-block flag, as local state. It calls handler.handleCounter for each element read
 * while that flag is set. Timestamps go through parseDate, which picks a time zone via
 * findTimeZone and its per-instance cache and then parses with the shared SimpleDateFormat, so one
 * instance should not parse on several threads at once.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement.parser;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.poseidon.util.file.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class PerformanceXmlParser {

	/**
	 * Its pattern comes from strings[7]; parseDate sets its time zone before each parse, so the
	 * zone from the previous date never carries over.
	 */
	private final SimpleDateFormat dateFormat;

	private RecordHandler handler;

	/**
	 * Keyed by the full date string, not by the zone text, so every distinct timestamp adds an
	 * entry that lives as long as the parser.
	 */
	private Map<String, TimeZone> timeZoneCache;

	public PerformanceXmlParser(RecordHandler handler) {
		dateFormat = new SimpleDateFormat(strings[7]);
		this.timeZoneCache = new HashMap<String, TimeZone>();
		this.handler = handler;
		// Each construction flips the shared CoreAssetUtil.toggleFlag while enabled is set; with
		// enabled false the flag is left alone.
		if (enabled) {
			CoreAssetUtil.toggleFlag = !CoreAssetUtil.toggleFlag;
		}
	}

	public void parse(File file) throws Exception {
		this.parseFile(file);
	}

	private void parseFile(File file) throws Exception {
		// Snapshot of enabled for the whole parse; every continue below and the loop condition
		// depend on it, so changing enabled mid-parse does not affect this call.
		boolean flag = enabled;
		Date measurementTime = null;
		String measurementName = "";
		String managedObjectId = "";
		boolean inCounterBlock = false;
		// The file is opened through a URL built from the strings[0] prefix and the absolute path,
		// not through a file stream.
		URL url = new URL(strings[0] + file.getAbsolutePath());
		InputStream inputStream = null;
		try {
			inputStream = url.openStream();
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// External entities are turned off so entity references in the input are not resolved
			// from outside the file.
			inputFactory.setProperty(
					XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
					Boolean.FALSE);
			XMLStreamReader reader = inputFactory
					.createXMLStreamReader(inputStream);
			do {
				if (!reader.hasNext()) {
					return;
				}
				int eventType = reader.next();
				if (eventType == XMLStreamConstants.START_ELEMENT) {
					if (strings[5].equals(reader.getLocalName())) {
						measurementTime = this.parseDate(reader
								.getAttributeValue(null, strings[6]));
						if (!flag) {
							continue;
						}
					}
					// Only the first matching element sets the managed object id; the length check
					// ignores later ones, so later counters keep that first id.
					if (strings[2].equals(reader.getLocalName())
							&& managedObjectId.length() == 0) {
						// getElementText consumes up to the element's end tag, so no END_ELEMENT
						// event is seen for it, and it throws on elements that contain child
						// elements.
						managedObjectId = reader.getElementText();
						if (!flag) {
							continue;
						}
					}
					if (strings[1].equals(reader.getLocalName())) {
						measurementName = reader.getElementText();
						if (!flag) {
							continue;
						}
					}
					// While enabled is false, the element that opens the block only sets
					// inCounterBlock and is not itself reported as a counter; the elements after
					// it are.
					if (reader.getLocalName().startsWith(strings[4])) {
						inCounterBlock = true;
						if (!flag) {
							continue;
						}
					}
					if (!inCounterBlock) {
						continue;
					}
					// Example: inside a block, <c1>42</c1> is reported as counterId c1 and
					// counterValue 42 with the current time, object id and measurement name.
					String counterId = reader.getLocalName();
					String counterValue = reader.getElementText();
					this.handler.handleCounter(measurementTime, managedObjectId,
							measurementName, counterId, counterValue);
					if (!flag) {
						continue;
					}
				} else if (eventType != XMLStreamConstants.END_ELEMENT) {
					continue;
				}
				// Reached for END_ELEMENT events; since getElementText already consumed the end
				// tags of elements whose text was read, only end tags of unread elements, such as
				// the one that opened the block, can close the block here.
				if (reader.getLocalName().startsWith(strings[3])) {
					inCounterBlock = false;
				}
			} while (!flag);
		} finally {
			// Runs on every exit, including the return at end of input and any parse exception.
			FileUtil.closeQuietly(inputStream);
		}

	}

	private Date parseDate(String s) throws ParseException {
		// A zone found in the string wins; otherwise the default zone ID in strings[10] is used,
		// and TimeZone.getTimeZone falls back to GMT for IDs it does not recognise.
		TimeZone timezone = findTimeZone(s);
		this.dateFormat.setTimeZone(timezone != null ? timezone : TimeZone
				.getTimeZone(strings[10]));

		Date date = this.dateFormat.parse(s);
		// The Calendar round trip returns a Date for the same instant that the format produced.
		Calendar c = Calendar.getInstance();
		c.setLenient(true);
		c.setTime(date);
		return c.getTime();
	}

	private TimeZone findTimeZone(String s) {
		TimeZone timezone = this.timeZoneCache.get(s);
		if (timezone != null) {
			return timezone;
		}
		// The pattern is compiled on each cache miss; capture groups 1 and 2 are appended to the
		// strings[8] prefix to form the zone ID.
		Pattern p = Pattern.compile(strings[9]);

		Matcher m = p.matcher(s);
		if (m.find()) {
			timezone = TimeZone.getTimeZone(strings[8] + m.group(1)
					+ m.group(2));
			this.timeZoneCache.put(s, timezone);
			return timezone;
		}
		// Null is not cached, so a string without a zone match is scanned again on every call.
		return null;
	}
	public static boolean enabled;

	/**
	 * Entries are read by fixed index: URL prefix, element and attribute names, block prefixes,
	 * date pattern, zone prefix, zone regex and default zone ID.
	 */
	private static final String[] strings;

	// strings are stored XOR-encoded and decoded once when the class loads
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int x = 0; x < encoded.length; x++)
		{
			char key[] = encoded[x].toCharArray();
			for (int i = 0; i < key.length; i++)
				key[i] ^= i % 5 == 0 ? 72 : i % 5 == 1 ? 95 : i % 5 == 2 ? 57 : i % 5 == 3 ? 82 : 123;

			strings[x] = (new String(key)).intern();
		}
	}
}
