/*
 * Holds one carrier's configuration: a level, several integer codes, a label and two code lists,
 * in one of two modes chosen by isEditable. A live instance is built from a connection source and
 * answers item and cell queries by asking that source's site. An editable one, made by
 * createEditableCopy or the label-and-level constructor, has no connection source and keeps its
 * own item list and cell. Live instances can be activated, deactivated and copied, while editable
 * ones accept item and cell edits; each mode-guarded method throws UnsupportedOperationException
 * in the other mode. accept copies codes and settings from an incoming event, and createNode
 * writes the state as an XML element tree.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CoreAssetConfiguration extends AbstractConfiguration implements Carrier {
	/**
	 * Set once by the static block from decode.
	 */
	protected static final String TEXT_01;
	protected static final String TEXT_02;
	protected static final String TEXT_03;
	protected static final String TEXT_04;
	protected static final String TEXT_05;
	protected static final String TEXT_06;
	protected static final String TEXT_07;
	protected static final String TEXT_08;
	protected static final String TEXT_09;
	protected static final String TEXT_10;
	protected static final String TEXT_11;
	protected static final String TEXT_12;
	protected static final String TEXT_13;
	protected static final String TEXT_14;
	protected static final String TEXT_15;
	protected static final String TEXT_16;
	protected static final String TEXT_17;
	protected static final String TEXT_18;
	protected static final String TEXT_19;

	Logger logger = Logger.getLogger(getClass());

	// CoreAsset config
	private int primaryCode;
	private int secondaryCode;
	private String label;
	private int thirdCode;
	private int fourthCode;
	private int fifthCode;
	/**
	 * Codes reported by isCodeEnabled; addEnabledCode does not check for duplicates. createNode
	 * checks codes 45 and 44 to decide which optional child tags to emit.
	 */
	private List<Integer> enabledCodes;
	/**
	 * Kept set-like: addSelectedCode skips a code already present, so each value added through it
	 * appears at most once.
	 */
	private List<Integer> selectedCodes;

	/**
	 * Assigned only by the editable-mode constructors and setItems; in a live instance from the
	 * connection-source constructor it stays null and item queries go to the site instead.
	 */
	private List<ConfigItem> items;
	/**
	 * Read only in editable mode; a live instance gets its cell from the site.
	 */
	private Cell cell;
	/**
	 * Indexed texts used for the default label, log messages, exception messages and XML tag
	 * names; each index is fixed by its use below.
	 */
	private static final String[] strings;

	static {
		TEXT_14 = decode("");
		TEXT_11 = decode("");
		TEXT_17 = decode("");
		TEXT_13 = decode("");
		TEXT_18 = decode("");
		TEXT_19 = decode("");
		TEXT_12 = decode("");
		TEXT_04 = decode("");
		TEXT_07 = decode("");
		TEXT_16 = decode("");
		TEXT_09 = decode("");
		TEXT_06 = decode("");
		TEXT_10 = decode("");
		TEXT_01 = decode("");
		TEXT_03 = decode("");
		TEXT_05 = decode("");
		TEXT_02 = decode("");
		TEXT_15 = decode("");
		TEXT_08 = decode("");
		strings = new String[] {
			/*  0 */ decode(""),
			/*  1 */ decode(""),
			/*  2 */ decode(""),
			/*  3 */ decode(""),
			/*  4 */ decode(""),
			/*  5 */ decode(""),
			/*  6 */ decode(""),
			/*  7 */ decode(""),
			/*  8 */ decode(""),
			/*  9 */ decode(""),
			/* 10 */ decode(""),
			/* 11 */ decode(""),
			/* 12 */ decode(""),
			/* 13 */ decode(""),
			/* 14 */ decode(""),
			/* 15 */ decode(""),
			/* 16 */ decode(""),
			/* 17 */ decode(""),
			/* 18 */ decode(""),
			/* 19 */ decode(""),
			/* 20 */ decode(""),
			/* 21 */ decode(""),
			/* 22 */ decode(""),
			/* 23 */ decode(""),
			/* 24 */ decode(""),
			/* 25 */ decode(""),
			/* 26 */ decode(""),
			/* 27 */ decode(""),
			/* 28 */ decode(""),
			/* 29 */ decode(""),
			/* 30 */ decode(""),
			/* 31 */ decode(""),
			/* 32 */ decode(""),
			/* 33 */ decode(""),
			/* 34 */ decode(""),
			/* 35 */ decode(""),
			/* 36 */ decode(""), };
	}

	// Decodes a stored string: each character is XORed with a key repeating every five positions.
	private static String decode(String encoded) {
		// Works on a fresh character array, so the argument is unchanged; intern lets equal
		// results share one instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 15;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 87;
				break;
			case 3:
				mask = 75;
				break;
			default:
				mask = 70;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public CoreAssetConfiguration(BtsConnectionSource connectionSource) {
		// Live defaults: the level and every code start at -1 and the label is strings[2]; -1
		// matches no labelFor case, so it is written as strings[18].
		this(connectionSource, -1, -1, -1, strings[2], -1, -1, -1);
	}

	public CoreAssetConfiguration(BtsConnectionSource connectionSource, int level, int primaryCode, int secondaryCode, String label, int thirdCode,
			int fourthCode, int fifthCode) {
		// The level is kept by the superclass and read back through getLevel.
		super(connectionSource, level, 14);

		this.primaryCode = primaryCode;
		this.secondaryCode = secondaryCode;
		this.label = label;
		this.thirdCode = thirdCode;
		this.fourthCode = fourthCode;
		this.fifthCode = fifthCode;

		this.enabledCodes = new ArrayList<Integer>(20);
		this.selectedCodes = new ArrayList<Integer>(10);
	}

	/**
	 * Maps a code to its text for createNode; eleven codes have their own entry, and any other
	 * value, such as the default -1, returns strings[18].
	 */
	protected static final String labelFor(int value) {
		switch (value) {
		case 57:
			return strings[11];
		case 55:
			return strings[12];
		case 53:
			return strings[13];
		case 52:
			return strings[14];
		case 45:
			return strings[15];
		case 28:
			return strings[16];
		case 62:
			return strings[17];
		case 44:
			return strings[19];
		case 27:
			return strings[20];
		case 54:
			return strings[21];
		case 58:
			return strings[22];
		}
		return strings[18];
	}

	/**
	 * Builds an editable carrier with no connection source and an empty item list from the codes,
	 * label, level and both code lists of old; the cast requires old to be a
	 * CoreAssetConfiguration, and the cell is not carried over.
	 */
	private CoreAssetConfiguration(Carrier old) {
		this(null, // connectionSource
				old.getLevel(), old.getPrimaryCode(), old.getSecondaryCode(), old.getLabel(), old
						.getThirdCode(), old.getFourthCode(), old.getFifthCode());
		setEditable(true);
		items = new ArrayList<ConfigItem>();
		// addAll copies the elements, so later changes to the copy's lists leave the original's
		// lists alone.
		enabledCodes.addAll(((CoreAssetConfiguration) old).enabledCodes);
		selectedCodes.addAll(old.getSelectedCodes());
	}

	public CoreAssetConfiguration(String newLabel, int newLevel) {
		// Starts from the live defaults, then overrides label and level and switches to editable
		// mode.
		this((BtsConnectionSource) null); // null connectionSource because it is an
		// editable config
		this.logger = Logger.getLogger(getClass());
		setLabel(newLabel);
		setLevelUnchecked(newLevel);
		items = new ArrayList<ConfigItem>();
		setEditable(true);
	}

	protected final void setThirdCode(int thirdCode) {
		this.thirdCode = thirdCode;
	}

	protected final void setFourthCode(int fourthCode) {
		this.fourthCode = fourthCode;
	}

	protected final void addEnabledCode(int code) {
		this.enabledCodes.add(code);
	}

	protected final void setSecondaryCode(int secondaryCode) {
		this.secondaryCode = secondaryCode;
	}

	protected final void setPrimaryCode(int primaryCode) {
		this.primaryCode = primaryCode;
	}

	protected final void setFifthCode(int fifthCode) {
		this.fifthCode = fifthCode;
	}

	protected final void addSelectedCode(int code) {
		Integer selectedCode = Integer.valueOf(code);
		// Adding 7 to [3, 7] leaves the list as it is; adding 9 gives [3, 7, 9].
		if (!this.selectedCodes.contains(selectedCode)) {
			this.selectedCodes.add(selectedCode);
		}
	}

	protected final void removeSelectedCode(int code) {
		// Integer.valueOf selects remove(Object), so removeSelectedCode(3) deletes the value 3;
		// passing the int would remove the element at index 3 instead.
		this.selectedCodes.remove(Integer.valueOf(code));
	}

	@Override
	protected final Node createNode(Document doc) {
		Element root = doc.createElement(strings[35]);
		root.appendChild(createValueElement(doc, strings[30], getLevel()));
		root.appendChild(createValueElement(doc, strings[27], getPrimaryCode()));
		root.appendChild(createValueElement(doc, strings[33], getSecondaryCode()));
		root.appendChild(createValueElement(doc, strings[26], getLabel()));
		// These three codes are written as their labelFor texts, while the level and the first two
		// codes are written as values.
		root.appendChild(createValueElement(doc, strings[28], labelFor(fourthCode)));
		root.appendChild(createValueElement(doc, strings[32], labelFor(thirdCode)));
		root.appendChild(createValueElement(doc, strings[31], labelFor(fifthCode)));

		// The optional element is always appended, and stays empty when neither code 45 nor 44 is
		// enabled.
		Element optional = doc.createElement(strings[25]);
		if (isCodeEnabled(45)) {
			optional.appendChild(doc.createElement(strings[29]));
		}
		if (isCodeEnabled(44)) {
			optional.appendChild(doc.createElement(strings[34]));
		}
		root.appendChild(optional);
		return root;
	}

	@Override
	protected final void accept(ConfigEvent event) {
		// Anything that is not a CoreAssetConfiguration, null included, is logged and ignored.
		if (!(event instanceof CoreAssetConfiguration) || event == null) {
			logger.error(strings[3] + event);
		} else {
			try {
				CoreAssetConfiguration update = (CoreAssetConfiguration) event;
				setThirdCode(update.getThirdCode());
				setFourthCode(update.getFourthCode());
				setSecondaryCode(update.getSecondaryCode());
				setPrimaryCode(update.getPrimaryCode());
				// The update's list object itself is taken, so this and the update share one
				// enabled-code list afterwards; label, level and selected codes keep their current
				// values.
				this.enabledCodes = update.enabledCodes;
				this.fifthCode = update.getFifthCode();
				replaceSettings(update.getSettings());
			} catch (Exception ex) {
				// An exception part way through is logged, and the fields set before it keep their
				// new values.
				logger.error(ex);
			}
		}
	}

	@Override
	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
	public final int getPrimaryCode() {
		return primaryCode;
	}

	@Override
	public final List<Integer> getSelectedCodes() {
		return selectedCodes;
	}

	@Override
	public final int getSecondaryCode() {
		return secondaryCode;
	}

	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public void activate(ConfigurationListener listener) {
		// Only a live carrier can be activated; editable copies have no connection source.
		if (isEditable()) {
			throw new UnsupportedOperationException(strings[1]);
		}
		ActivateTask task = new ActivateTask(this, listener);
		task.start();
	}

	@Override
	public void deactivate(ConfigurationListener listener) {
		if (isEditable()) {
			throw new UnsupportedOperationException(strings[8]);
		}
		DeactivateTask task = new DeactivateTask(this, listener);
		task.start();
	}

	@Override
	public final boolean isCodeEnabled(int id) {
		// id is autoboxed, so contains compares by value.
		return enabledCodes.contains(id);
	}

	@Override
	public final int getFourthCode() {
		return fourthCode;
	}

	@Override
	public final int getThirdCode() {
		return thirdCode;
	}

	@Override
	public final int getFifthCode() {
		return fifthCode;
	}

	@Override
	public Carrier createEditableCopy() {
		// An editable instance refuses, so copies are made only from live ones.
		if (isEditable()) {
			throw new UnsupportedOperationException(strings[10]);
		}
		return new CoreAssetConfiguration(this);
	}

	@Override
	public void setItems(List<ConfigItem> items) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(strings[24]);
		}
		if (items != null) {
			// The caller's list is stored as given, so later changes to it show up here; null is
			// logged and the previous list stays.
			this.items = items;
		} else {
			logger.error(strings[23]);
		}
	}

	@Override
	public void addItem(ConfigItem item) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(strings[7]);
		}
		if (item != null) {
			items.add(item);
		} else {
			logger.error(strings[6]);
		}
	}

	@Override
	public void removeItem(ConfigItem item) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(strings[36]);
		}
		items.remove(item);
	}

	/** An editable carrier lists its items; a live one finds them on the site. */
	@Override
	public void detach(ConfigItem item) {
		if (isEditable()) {
			items.remove(item);
		}
	}

	@Override
	public void removeItemById(int itemId) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(strings[0]);
		}
		// When no item matches, findItem returns null, and the removal changes nothing unless the
		// list holds a null entry.
		removeItem(findItem(itemId));
	}

	@Override
	public ConfigItem findItem(int itemId) {
		if (isEditable()) {
			// The first item with a matching config id wins.
			for (ConfigItem item : items) {
				if (item.getConfigId() == itemId) {
					return item;
				}
			}
			return null;
		}
		ConfigItem item = connectionSource.getSite().getItem(itemId);
		// Identity check: a site item counts only if its carrier at this level is this very
		// instance.
		if (item != null && item.findCarrier(getLevel()) == this) {
			return item;
		} else {
			return null;
		}
	}

	@Override
	public List<ConfigItem> findItems() {
		if (isEditable()) {
			// Returns a copy, so the caller can change the result without touching items.
			return new ArrayList<ConfigItem>(items);
		}
		List<ConfigItem> itemList = new ArrayList<ConfigItem>();
		for (ConfigItem item : connectionSource.getSite().getItems()) {
			if (item.findCarrier(getLevel()) == this) {
				itemList.add(item);
			}
		}
		return itemList;
	}

	@Override
	public void setCell(Cell cell) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(strings[5]);
		}
		if (cell != null) {
			this.cell = cell;
		} else {
			logger.error(strings[4]);
		}
	}

	@Override
	public Cell getCell() {
		if (isEditable()) {
			return cell;
		} else {
			// A live cell is looked up on the site by primary code.
			return connectionSource.getSite().getCell(getPrimaryCode());
		}
	}

	@Override
	public void clearEdits() {
		if (!isEditable()) {
			throw new UnsupportedOperationException(strings[9]);
		}
		// Only cell and items are reset; codes, label and level keep their edited values.
		cell = null;
		items.clear();
	}

	@Override
	public Object getData() {
		// Each call builds a new editable copy, so it throws on an editable instance just as
		// createEditableCopy does.
		return createEditableCopy();
	}

}
