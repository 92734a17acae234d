/*
 * Unpacks one source file into a flat list of output files during construction: gzip input is
 * decompressed, zip entries are written under the current working directory, and, when
 * extractNested is set, each output that is itself gzip or zip is unpacked again recursively.
 * extractFile and extractEntries call each other and both add leaf files to extractedFiles. Zip
 * files that extractEntries declines to open go to pendingFiles and are appended at the end.
 * Suffixes, prefixes, property keys and log texts all come from the decodedLiterals table filled
 * by the static initializer. Created files are marked deleteOnExit, and getFiles exposes the
 * result once the constructor returns.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.nokia.em.bts.rp.master.tool.XmlTools;
import org.apache.log4j.Logger;

public class TechLogFileUnpacker {

	private static String tempFilePrefix;
	private static String logFilePrefix;
	private static String archiveSuffix;
	private static String gzipSuffix;
	private static String zipSuffix;
	/**
	 * Result list, in the order files are produced; getFiles returns this same list, not a copy.
	 */
	private List<File> extractedFiles;
	/**
	 * Zip files skipped by extractEntries; deleteQuietly never removes them, and the constructor
	 * appends them after everything else.
	 */
	private List<File> pendingFiles;
	private Logger logger;
	private File sourceFile;
	/**
	 * Joined into the names that extractEntries compares against, so it decides which zips are
	 * opened.
	 */
	private int fileIndex;
	private String originalName;
	/**
	 * Set from the same argument as originalName; extractEntries compares against this final copy.
	 */
	private final String originalFileName;
	/**
	 * When false, outputs are listed as they are and not checked for further archives; the
	 * constructor's last assignment decides its value.
	 */
	private boolean extractNested;
	/**
	 * 27 strings indexed throughout the class for name suffixes, prefixes, system property keys
	 * and log messages.
	 */
	private static final String[] decodedLiterals;

	// Decodes the obfuscated string table
	static {
		// A state machine: each pass decodes text, then the switch on the current state stores the
		// result and picks the next state and slot. Trace: state 26 through 30 fill the five
		// static fields, state -1 hits default and fills slot 0, states 0 to 24 fill slots 1 to
		// 25, and state 25 fills slot 26, publishes the array and leaves.
		String[] literals = new String[27];
		String[] alias = literals;
		int index = 0;
		String text = "";
		int state = 26;
		decode: while (true) {
			int currentState = state;
			char[] chars = text.toCharArray();
			int len = chars.length;
			int pos = 0;
			int end = len;
			char[] chars1 = chars;
			int flag;
			if (len <= 1) {
				flag = 0;
			} else {
				flag = 1;
			}
			// Alternates between decoding one character while flag is 0 and checking whether pos
			// has reached end.
			while (true) {
				if (flag == 0 && len > 0) {
					char[] chars2 = chars1;
					int idx = pos;
					while (true) {
						char ch = chars2[idx];
						int key;
						// The key is chosen by position modulo 5 from five fixed values, and the
						// character is XORed with it in place.
						switch (pos % 5) {
							case 0:
								key = 107;
								break;
							case 1:
								key = 8;
								break;
							case 2:
								key = 32;
								break;
							case 3:
								key = 65;
								break;
							default:
								key = 115;
								break;
						}
						chars2[idx] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						chars2 = chars1;
						idx = end;
					}
					flag = 1;
					continue;
				}
				if ((end = end) <= pos) {
					// Interned, so equal decoded strings share one instance.
					String value = new String(chars1).intern();
					int idx = end;
					switch (currentState) {
						case 0:
							alias[index] = value;
							alias = literals;
							index = 2;
							text = "";
							state = 1;
							continue decode;
						case 1:
							alias[index] = value;
							alias = literals;
							index = 3;
							text = "";
							state = 2;
							continue decode;
						case 2:
							alias[index] = value;
							alias = literals;
							index = 4;
							text = "";
							state = 3;
							continue decode;
						case 3:
							alias[index] = value;
							alias = literals;
							index = 5;
							text = "";
							state = 4;
							continue decode;
						case 4:
							alias[index] = value;
							alias = literals;
							index = 6;
							text = "";
							state = 5;
							continue decode;
						case 5:
							alias[index] = value;
							alias = literals;
							index = 7;
							text = "";
							state = 6;
							continue decode;
						case 6:
							alias[index] = value;
							alias = literals;
							index = 8;
							text = "";
							state = 7;
							continue decode;
						case 7:
							alias[index] = value;
							alias = literals;
							index = 9;
							text = "";
							state = 8;
							continue decode;
						case 8:
							alias[index] = value;
							alias = literals;
							index = 10;
							text = "";
							state = 9;
							continue decode;
						case 9:
							alias[index] = value;
							alias = literals;
							index = 11;
							text = "";
							state = 10;
							continue decode;
						case 10:
							alias[index] = value;
							alias = literals;
							index = 12;
							text = "";
							state = 11;
							continue decode;
						case 11:
							alias[index] = value;
							alias = literals;
							index = 13;
							text = "";
							state = 12;
							continue decode;
						case 12:
							alias[index] = value;
							alias = literals;
							index = 14;
							text = "";
							state = 13;
							continue decode;
						case 13:
							alias[index] = value;
							alias = literals;
							index = 15;
							text = "";
							state = 14;
							continue decode;
						case 14:
							alias[index] = value;
							alias = literals;
							index = 16;
							text = "";
							state = 15;
							continue decode;
						case 15:
							alias[index] = value;
							alias = literals;
							index = 17;
							text = "";
							state = 16;
							continue decode;
						case 16:
							alias[index] = value;
							alias = literals;
							index = 18;
							text = "";
							state = 17;
							continue decode;
						case 17:
							alias[index] = value;
							alias = literals;
							index = 19;
							text = "";
							state = 18;
							continue decode;
						case 18:
							alias[index] = value;
							alias = literals;
							index = 20;
							text = "";
							state = 19;
							continue decode;
						case 19:
							alias[index] = value;
							alias = literals;
							index = 21;
							text = "";
							state = 20;
							continue decode;
						case 20:
							alias[index] = value;
							alias = literals;
							index = 22;
							text = "";
							state = 21;
							continue decode;
						case 21:
							alias[index] = value;
							alias = literals;
							index = 23;
							text = "";
							state = 22;
							continue decode;
						case 22:
							alias[index] = value;
							alias = literals;
							index = 24;
							text = "";
							state = 23;
							continue decode;
						case 23:
							alias[index] = value;
							alias = literals;
							index = 25;
							text = "";
							state = 24;
							continue decode;
						case 24:
							alias[index] = value;
							alias = literals;
							index = 26;
							text = "";
							state = 25;
							continue decode;
						case 25:
							alias[index] = value;
							decodedLiterals = literals;
							break decode;
						case 26:
							logFilePrefix = value;
							text = "";
							state = 27;
							continue decode;
						case 27:
							zipSuffix = value;
							text = "";
							state = 28;
							continue decode;
						case 28:
							archiveSuffix = value;
							text = "";
							state = 29;
							continue decode;
						case 29:
							gzipSuffix = value;
							text = "";
							state = 30;
							continue decode;
						case 30:
							tempFilePrefix = value;
							text = "";
							state = -1;
							continue decode;
						default:
							alias[index] = value;
							alias = literals;
							index = 1;
							text = "";
							state = 0;
							continue decode;
					}
				}
				flag = 0;
			}
		}
	}

	/**
	 * Same as the four-argument form with extractNested true.
	 */
	public TechLogFileUnpacker(File sourceFile, String originalName, int index)
			throws IOException {
		this(sourceFile, originalName, index, true);
	}

	/**
	 * All work happens here. IOExceptions from the top-level gzip or zip step reach the caller,
	 * while failures in nested steps are logged inside the helpers.
	 */
	public TechLogFileUnpacker(File sourceFile, String originalName, int index, boolean extractNested)
			throws IOException {

		// Read once. When it is zero, the first matching branch ends the chain, so a gzip source
		// is not also tried as zip or listed itself. When it is nonzero, later branches also run.
		int check = TechLogConfig.checkFlag;
		this.extractedFiles = new ArrayList<File>();
		this.pendingFiles = new ArrayList<File>();
		this.logger = Logger.getLogger(getClass());
		this.extractNested = true;
		this.sourceFile = sourceFile;
		this.fileIndex = index;
		this.originalName = originalName;
		this.originalFileName = originalName;
		this.extractNested = extractNested;

		resolve: {
			if (XmlTools.isGzipFile(this.sourceFile)) {
				extractFile(this.sourceFile);
				if (check == 0)
					break resolve;
			}
			if (XmlTools.isZipFile(this.sourceFile)) {
				extractEntries(this.sourceFile, this.originalName);
				if (check == 0)
					break resolve;
			}
			// A plain file whose name differs from originalName is renamed to a path built from
			// two system properties followed by originalName.
			if (!sourceFile.getName().equals(originalName)) {
				File file = new File(System
						.getProperty(decodedLiterals[6])
						+ System.getProperty(decodedLiterals[2]) + originalName);
				file.deleteOnExit();
				// Removes any file already at the target path before renameTo is called.
				if (file.exists() && !file.delete()) {
					logger.error(
							decodedLiterals[4] + originalName
									+ decodedLiterals[1]);
				}

				if (!this.sourceFile.renameTo(file)) {
					logger.error(
							decodedLiterals[0]
									+ sourceFile.getName()
									+ decodedLiterals[5] + originalName
									+ decodedLiterals[3]);
				}

				extractedFiles.add(file);
				if (check == 0)
					break resolve;
			}
			// A plain file that already has its original name is listed as it is.
			extractedFiles.add(this.sourceFile);
		}

		// Skipped zips come last, after everything the helpers extracted.
		extractedFiles.addAll(this.pendingFiles);
	}

	private void extractFile(File file) throws IOException {
		int check = TechLogConfig.checkFlag;
		byte[] buffer = new byte[1024];
		String name = file.getName();

		// A name with either of two table prefixes and a table suffix is replaced by originalName
		// before the suffix is trimmed.
		if (name.startsWith(decodedLiterals[25])
				|| name.startsWith(decodedLiterals[20])) {
			if (name.endsWith(decodedLiterals[23])) {
				name = originalName;
			}
		}

		trimSuffix: {
			// The suffix is found in a lowercase copy, but the cut uses lastIndexOf of another
			// table string on the name as given.
			if (name.toLowerCase().lastIndexOf(decodedLiterals[19]) != -1) {
				name = name.substring(
						0,
						name.lastIndexOf(decodedLiterals[24]));

				if (check == 0)
					break trimSuffix;
			}
			// After trimming, a table extension is appended when the name lacks it.
			if (name.toLowerCase().lastIndexOf(decodedLiterals[17]) != -1) {
				name = name.substring(
						0,
						name.lastIndexOf(decodedLiterals[22]));

				if (name.toLowerCase()
						.lastIndexOf(
								decodedLiterals[16]) == -1) {
					name = name
							.concat(decodedLiterals[21]);
				}
			}
		}

		// A relative path, so the output lands in the current working directory.
		File extracted = new File(name);
		extracted.deleteOnExit();
		FileInputStream input = new FileInputStream(file);
		GZIPInputStream gzipInput = new GZIPInputStream(input);
		FileOutputStream output = new FileOutputStream(extracted);

		int read;
		// Copies in 1024-byte chunks until read returns 0 or less. A nonzero check flag stops the
		// copy after the first chunk.
		while ((read = gzipInput.read(buffer)) > 0) {
			output.write(buffer, 0, read);
			if (check != 0)
				break;
		}

		gzipInput.close();
		output.close();

		// A nested archive is unpacked and its intermediate file is deleted, so only leaves are
		// listed. If nested unpacking fails, the error is logged and the intermediate file itself
		// is listed.
		try {
			if (this.extractNested && XmlTools.isGzipFile(extracted)) {
				extractFile(extracted);
				deleteQuietly(extracted);
				if (check == 0)
					return;
			}
			if (this.extractNested && XmlTools.isZipFile(extracted)) {
				extractEntries(extracted, name);
				deleteQuietly(extracted);
				if (check == 0)
					return;
			}
			extractedFiles.add(extracted);
		} catch (IOException e) {
			logger.error(
					decodedLiterals[18]
							+ extracted.getName()
							+ decodedLiterals[26]
							+ e.getMessage());
			extractedFiles.add(extracted);
		}
	}

	private void extractEntries(File file, String name) throws IOException {
		int check = TechLogConfig.checkFlag;
		String upperName = name.toUpperCase();

		// Upper-cased names ending with a table suffix are not opened unless they match an
		// index-based pattern. For example, with fileIndex 3 the name is compared exactly with
		// table[14]+"3"+table[13] and as a prefix with table[9]+"3"+table[12].
		if (upperName.endsWith(decodedLiterals[7])
				&& !upperName.equals(
						decodedLiterals[14]
								+ fileIndex
								+ decodedLiterals[13])
				&& !upperName.startsWith(
						decodedLiterals[9]
								+ fileIndex
								+ decodedLiterals[12])) {
			boolean endsWith = file.getName().toLowerCase()
					.endsWith(decodedLiterals[10]);
			logger.debug(
					decodedLiterals[8] + name);

			// The skipped zip is queued only when its own file name lacks another table suffix and
			// is not the constructor's original name.
			if (!endsWith && !file.getName().equals(originalFileName)) {
				pendingFiles.add(file);
			}

			return;
		}

		ZipInputStream zipInput = new ZipInputStream(
				new FileInputStream(file));

		ZipEntry nextEntry;
		while ((nextEntry = zipInput.getNextEntry()) != null) {
			byte[] buffer = new byte[1024];
			File entryFile = new File(nextEntry.getName());
			// Entries whose canonical path falls outside the working directory are skipped, as are
			// directory entries; missing parent directories are created next.
			if (nextEntry.isDirectory() || !isInsideWorkingDirectory(entryFile)) {
				continue;
			}
			entryFile.deleteOnExit();
			entryFile.getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream fileOutput = new FileOutputStream(entryFile);
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(
					fileOutput, buffer.length);
			int read;
			// A nonzero check flag copies one chunk and, further down, stops after the first file
			// entry.
			while ((read = zipInput.read(buffer, 0, buffer.length)) != -1) {
				bufferedOutput.write(buffer, 0, read);
				if (check != 0) {
					break;
				}
			}
			bufferedOutput.flush();
			bufferedOutput.close();
			fileOutput.close();

			try {
				handled: {
					// Here zip is tested before gzip, the reverse of extractFile's order. Success
					// deletes the entry, and failure keeps it listed.
					if (this.extractNested && XmlTools.isZipFile(entryFile)) {
						extractEntries(entryFile, entryFile.getName());
						deleteQuietly(entryFile);
						if (check == 0)
							break handled;
					}
					if (this.extractNested && XmlTools.isGzipFile(entryFile)) {
						extractFile(entryFile);
						deleteQuietly(entryFile);
						if (check == 0)
							break handled;
					}
					extractedFiles.add(entryFile);
				}
			} catch (IOException e) {
				logger.error(
						decodedLiterals[15]
								+ entryFile.getName()
								+ decodedLiterals[11]
								+ e.getMessage());
				extractedFiles.add(entryFile);
			}

			if (check != 0) {
				break;
			}
		}

		// Closing the ZipInputStream also closes the wrapped FileInputStream.
		zipInput.close();
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved before the check. The
	 * added separator stops "/work" from matching "/workspace/x". Propagates IOException from
	 * getCanonicalPath.
	 */
	private static boolean isInsideWorkingDirectory(File file) throws IOException {
		String basePath = new File("").getAbsoluteFile().getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return file.getAbsoluteFile().getCanonicalPath().startsWith(prefix);
	}

	/**
	 * Files in pendingFiles are part of the output and are kept. If an immediate delete fails,
	 * deletion is deferred to JVM exit.
	 */
	private void deleteQuietly(File file) {
		if (!this.pendingFiles.contains(file)) {
			if (!file.delete())
				file.deleteOnExit();
		}
	}

	/**
	 * The live list; changes by callers affect this instance.
	 */
	public List<File> getFiles() {
		return extractedFiles;
	}

	/**
	 * Still the File passed to the constructor, even after it was renamed to originalName.
	 */
	public File getSourceFile() {
		return sourceFile;
	}
}
