/*
 * Holds one core-asset configuration item: numeric attributes, a label, a values array, and the
 * IDs of the cells and carriers that belong to it. The base class's editable flag splits
 * behaviour. Editable items keep their own Cell and Carrier lists and a locally set Site, and
 * accept add, remove and update calls. Non-editable items resolve IDs against Hardware.getSite(),
 * and only they can be copied, activated or deactivated. copy produces an editable clone, accept
 * pulls attributes back from another item, createNode serialises the attributes to DOM, and
 * waitForHardware lets the activation tasks block until the hardware model is ready.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CoreAssetConfig extends AbstractConfiguration implements ConfigItem {

	/**
	 * The all-values constructor creates this list as a Vector, and the list is used as its own
	 * lock whenever it is read or scanned.
	 */
	private List<Integer> carrierIds;
	/**
	 * Starts at -1 and is exported through codeName, like mode, tier and rate.
	 */
	private int level2;
	private int mode;
	private int tier;
	private int rate;
	/**
	 * Created as a Vector and locked like carrierIds; setCellIds can replace it with the caller's
	 * list.
	 */
	private List<Integer> cellIds;

	protected final static String textJ;
	protected final static String textK;
	protected final static String textL;
	protected final static String textM;
	protected final static String textN;
	protected final static String textW;
	protected final static String textX;
	protected final static String textY;
	protected final static String textZ;
	protected final static String textAa;
	protected final static String textAb;
	protected final static String textAc;
	protected final static String textAd;

	protected static final String textO2;
	protected final static String textP;
	protected final static String textQ;
	protected static final String textR;
	protected final static String textS;
	protected final static String textT;
	protected final static String textU;
	protected static final String textV;

	/**
	 * Message and element-name strings indexed by position; the static block fills all 49 entries.
	 */
	private static final String[] texts;

	private String label;
	private int extra;
	private int count;
	/**
	 * Starts as an empty array; setValues stores the caller's array directly, and getValues
	 * returns that same array.
	 */
	private int[] values;
	private ConfigOwner owner;
	/**
	 * Package-visible so that ActivateTask and DeactivateTask can log through it.
	 */
	Logger logger;

	/**
	 * cellList and carrierList are set only by the int and ConfigItem constructors, so an item
	 * built through the all-values constructor alone has them null.
	 */
	private List<Cell> cellList;
	private List<Carrier> carrierList;
	/**
	 * Consulted only while the item is editable; otherwise getSite returns Hardware.getSite().
	 */
	private Site site;
	private int configId;

	public CoreAssetConfig(BtsConnectionSource btsConnection) {
		// Every numeric attribute and configId become -1, and texts[23] becomes the label.
		this(btsConnection, -1, -1, -1, -1, texts[23], -1, -1);
	}

	/**
	 * Builds an editable, empty item with no connection; only the ID is taken from the caller.
	 */
	public CoreAssetConfig(int configId) {
		this((BtsConnectionSource) null);
		this.configId = configId;
		carrierList = new ArrayList<Carrier>();
		cellList = new ArrayList<Cell>();
		setEditable(true);
	}

	/* all values */
	public CoreAssetConfig(BtsConnectionSource btsConnection, int configId,
			int mode, int tier, int rate, String label, int count, int extra) {

		// Level is forced to -1 through setLevelUnchecked, and level2 is set to -1 until a caller
		// sets it.
		super(btsConnection, configId, 5);
		setLevelUnchecked(-1);
		setLevel2(-1);

		this.configId = configId;

		logger = Logger.getLogger(getClass());

		this.mode = mode;
		this.tier = tier;
		this.rate = rate;
		cellIds = new Vector<Integer>();
		carrierIds = new Vector<Integer>();

		this.label = label;

		this.count = count;
		this.extra = extra;
		values = new int[0];
	}

	@Override
	public Object createCopy() {
		// Both createCopy and getData go through copy(), so both throw while this item is
		// editable.
		return copy();
	}

	@Override
	public Object getData() {
		return copy();
	}

	private CoreAssetConfig(ConfigItem config) {

		// Takes attributes, values, owner, settings and level2 from the source, but not its cell
		// or carrier IDs or its site. When called from copy(), the values array is shared with the
		// source rather than duplicated.
		this(null, config.getConfigId(), config.getMode(), config.getTier(), config.getRate(), config
				.getLabel(), config.getCount(), config.getExtra());

		this.setValues(config.getValues());

		this.setOwner(config.getOwner());
		this.replaceSettings(config.getSettings());
		this.setLevel2(config.getLevel2());

		// create empty lists
		carrierList = new ArrayList<Carrier>();
		cellList = new ArrayList<Cell>();
		// The clone starts editable with empty cell and carrier lists.
		this.setEditable(true);

	}

	protected final void setOwner(ConfigOwner owner) {

		this.owner = owner;

	}

	protected final void setTier(int tier) {
		this.tier = tier;

	}

	protected final void setMode(int mode) {
		this.mode = mode;
	}

	protected final void setLevel2(int level2) {
		this.level2 = level2;
	}

	protected final void setRate(int rate) {
		this.rate = rate;
	}

	protected final void setCellIds(List<Integer> cellIds) {
		this.cellIds = cellIds;
	}

	protected final void setLabel(String label) {
		this.label = label;
	}

	protected final void setCount(int count) {
		this.count = count;

	}

	protected final void setConfigId(int configId) {

		this.configId = configId;

	}

	protected final void setExtra(int extra) {
		this.extra = extra;
	}

	protected final void setValues(int[] values) {

		this.values = values;

	}

	final void waitForHardware() {
		// Polls Hardware.isHWModelReady() every 100 ms with no time limit. If interrupted, it
		// restores the interrupt flag and returns early, so callers cannot assume the model is
		// ready afterwards.
		logger.debug(texts[38]);
		while (!Hardware.isHWModelReady()) {

			try {

				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.debug(texts[40], e);
				Thread.currentThread().interrupt();
				return;
			}
		}
		logger.debug(texts[39]);

	}

	protected static final String codeName(int value) {

		// Maps a coded attribute to its display string for createNode; any unlisted value, such as
		// the default -1, yields texts[26].
		switch (value) {
		case 27:
			return texts[35];
		case 28:
			return texts[24];
		case 46:
			return texts[25];
		case 47:
			return texts[36];
		case 48:
			return texts[28];
		case 52:
			return texts[33];
		case 53:
			return texts[32];
		case 54:
			return texts[29];
		case 55:
			return texts[27];
		case 57:
			return texts[30];
		case 58:
			return texts[34];
		case 62:
			return texts[31];
		default:
			return texts[26];
		}

	}

	@Override
	public final ConfigOwner getOwner() {
		return owner;
	}

	/**
	 * returns processing mode of the core asset
	 * 
	 * @return int processing mode
	 */
	@Override
	public final int getMode() {
		return mode;
	}

	/**
	 * returns tier of the core asset
	 * 
	 * @return int tier
	 */
	@Override
	public final int getTier() {
		return tier;
	}

	/**
	 * returns second level tier
	 * 
	 * @return level 2 tier value or -1
	 */
	@Override
	public final int getLevel2() {
		return level2;
	}

	/**
	 * returns RAT of the core asset
	 * 
	 * @return int RAT
	 */
	@Override
	public final int getRate() {
		return rate;
	}

	protected final void addCellId(int id) {
		Integer cellId = id;
		// An ID that is already present is ignored, so repeated adds leave one entry.
		if (!cellIds.contains(cellId)) {
			cellIds.add(cellId);
		}
	}

	protected final void addCarrierId(int i) {
		Integer carrierId = i;
		if (!carrierIds.contains(carrierId)) {
			carrierIds.add(carrierId);
		}

	}

	protected final void removeCarrierId(int id) {

		// Removes entries equal to id while holding the list's lock; a null list is ignored.
		if (carrierIds != null) {
			synchronized (carrierIds) {
				for (int i = 0; i < carrierIds.size(); i++) {
					Integer integer = carrierIds.get(i);

					int j = Integer.parseInt(integer.toString());
					if (j == id) {
						carrierIds.remove(i);
					}
				}
			}

		}

	}

	protected final void removeCellId(int id) {

		// Mirrors removeCarrierId for cell IDs.
		if (cellIds != null) {

			synchronized (cellIds) {
				for (int i = 0; i < cellIds.size(); i++) {
					Integer integer = cellIds.get(i);

					int j = Integer.parseInt(integer.toString());
					if (j == id) {
						cellIds.remove(i);
					}
				}
			}
		}
	}

	@Override
	public void activate(ConfigurationListener listener, int newPriority) {

		// Only non-editable items can be activated. The ActivateTask started here returns before
		// the BTS answers, so results arrive only through the listener, and newPriority must be
		// 49, 50 or 63 or the task throws.
		if (isEditable()) {
			throw new UnsupportedOperationException(texts[19]);
		}

		ActivateTask task = new ActivateTask(this, listener,
				newPriority);
		task.start();

	}

	@Override
	public void deactivate(ConfigurationListener listener, int newPriority) {

		// Same contract as activate, but the work runs in a DeactivateTask.
		if (isEditable()) {
			throw new UnsupportedOperationException(texts[0]);
		}
		DeactivateTask task = new DeactivateTask(this, listener,
				newPriority);
		task.start();

	}

	@Override
	protected final Node createNode(Document doc) {

		// Builds one element holding value elements for the ID, the four coded attributes rendered
		// through codeName, the label, count and extra, and then a container with one child per
		// entry of values. For example, values {4, 7} gives two children whose texts are 4 and 7.
		Element element = doc.createElement(texts[14]);
		element.appendChild(createValueElement(doc, texts[16], getConfigId()));

		element.appendChild(createValueElement(doc, texts[8], codeName(mode)));
		element
				.appendChild(createValueElement(doc, texts[12], codeName(level2)));
		element
				.appendChild(createValueElement(doc, texts[13], codeName(tier)));
		element
				.appendChild(createValueElement(doc, texts[11], codeName(rate)));
		element.appendChild(createValueElement(doc, texts[18], getLabel()));
		element.appendChild(createValueElement(doc, texts[17], getCount()));

		element.appendChild(createValueElement(doc, texts[10], getExtra()));

		Element values = doc.createElement(texts[15]);
		element.appendChild(values);

		for (int i = 0; i < this.values.length; i++) {

			Element value = doc.createElement(texts[9]);
			values.appendChild(value);

			value.appendChild(doc.createTextNode(Integer.toString(this.values[i])));

		}

		return element;
	}

	@Override
	protected final void accept(ConfigEvent event) {
		// Copies every attribute except configId, owner, site and the ID lists from a
		// CoreAssetConfig event, and any other event is only logged. An exception part way through
		// is logged and leaves the setters that already ran in effect.
		if (event instanceof CoreAssetConfig && event != null) {
			try {
				CoreAssetConfig conf = (CoreAssetConfig) event;
				setTier(conf.getTier());

				setLevel2(conf.getLevel2());
				setRate(conf.getRate());
				setMode(conf.getMode());
				setLabel(conf.getLabel());
				setCount(conf.getCount());
				setExtra(conf.getExtra());
				setValues(conf.getValues());

				replaceSettings(conf.getSettings());
			} catch (Exception e) {
				logger.error(e);
			}

		} else {
			logger.error(texts[41] + event);
		}
	}

	/**
	 * Returns a copy of the list of carrier IDs.
	 * 
	 * @return List<Integer> A list of carrier IDs
	 */
	@Override
	public final List<Integer> getCarrierIds() {

		// The copy is taken under the list's lock, so callers can iterate it while the original
		// changes.
		synchronized (carrierIds) {
			return new ArrayList<Integer>(carrierIds);
		}
	}

	/**
	 * Returns a copy of the list of cell IDs.
	 * 
	 * @return List<Integer> A list of cell IDs
	 */
	@Override
	public final List<Integer> getCellIds() {
		synchronized (cellIds) {
			return new ArrayList<Integer>(cellIds);
		}
	}

	@Override
	public final int getCount() {

		return count;

	}

	@Override
	public final int getExtra() {

		return extra;
	}

	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public final int[] getValues() {
		return values;
	}

	@Override
	public final Site getSite() {

		// For editable items this returns whatever setSite stored, which is null before the first
		// setSite and after clearChildren.
		if (isEditable()) {
			return site;
		}

		return Hardware.getSite();
	}

	@Override
	public final void setSite(Site site) {
		this.site = site;
	}

	@Override
	public final List<Cell> getCells() {

		// Resolves each cell ID against getSite(), drops IDs the site does not know, and sorts the
		// remainder with CellOrder's comparator. An editable copy starts with no cell IDs, so its
		// result is empty.
		List<Cell> cells = new ArrayList<Cell>(20);

		Site site = getSite();

		synchronized (cellIds) {
			for (int i = 0; i < cellIds.size(); i++) {

				Cell cell = site.getCell(cellIds.get(i));

				if (cell != null) {
					cells.add(cell);
				}
			}
		}
		Collections.sort(cells, CellOrder.getComparator());
		return cells;
	}

	@Override
	public ConfigItem copy() {

		// The copy is editable, so a copy cannot itself be copied.
		if (isEditable()) {
			throw new UnsupportedOperationException(
					texts[37]);
		}
		return new CoreAssetConfig(this);

	}

	/**
	 * Used to add a cell to this configuration item.
	 */
	@Override
	public void addCell(Cell cell) {
		// Editable items only. The cell is appended even if it is already present, and progress is
		// notified with the cell's ID and 10.
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[6]);
		}
		cellList.add(cell);
		
		notifyProgress(cell.getId(),10);
	}

	/**
	 * Used to remove a cell from this configuration item.
	 */
	@Override
	public void removeCell(Cell cell) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[22]);
		}

		// A null cell is ignored without notification; removeCellById relies on this when findCell
		// finds nothing.
		if (cell != null) {
			cellList.remove(cell);
			notifyChanged();
		}
	}

	/**
	 * Used to remove a cell from this configuration item.
	 */
	@Override
	public void removeCellById(int cellId) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[1]);
		}

		Cell cell = findCell(cellId);
		removeCell(cell);
	}

	/**
	 * Returns a cell or null if it cannot be found.
	 */
	@Override
	public Cell findCell(int cellId) {
		// Editable items search cellList; non-editable items check cellIds and then ask the
		// hardware site, which can still return null.
		if (isEditable()) {
			for (Cell cell : cellList) {
				if (cell.getId() == cellId) {
					return cell;
				}
			}
			return null;
		}
		synchronized (cellIds) {
			for (int i = 0; i < cellIds.size(); i++) {
				// The Integer is unboxed here, so the comparison is by value, not by reference.
				if (cellIds.get(i) == cellId) {
					return Hardware.getSite().getCell(cellId);
				}
			}
		}

		return null;
	}

	/**
	 * Returns a cell or null if it cannot be found.
	 */
	@Override
	public Cell findCellByName(String name) {
		// Uses the hardware site and cellIds regardless of the editable flag, and returns the
		// first cell in ID order whose name equals name.
		Site site = Hardware.getSite();
		synchronized (cellIds) {
			for (int i = 0; i < cellIds.size(); i++) {
				Cell cell = site.getCell(cellIds.get(i));

				if (cell != null && cell.getName().equals(name)) {
					cell = Hardware.getSite().getCell((cellIds.get(i)));
					return cell;
				}
			}
		}

		return null;
	}

	/* list of cells */
	@Override
	public List<Cell> getLoadedCells() {

		// Editable items return cellList itself, so a caller's changes affect this item. Otherwise
		// a fresh list is built, and IDs the site cannot resolve are logged and skipped.
		if (isEditable()) {
			return cellList;
		}
		List<Cell> cells = new ArrayList<Cell>();

		Site site = Hardware.getSite();
		synchronized (cellIds) {
			for (int i = 0; i < cellIds.size(); i++) {
				int id = cellIds.get(i);
				Cell cell = site.getCell(id);
				if (cell != null) {
					cells.add(cell);
				} else {
					logger.debug(texts[4] + id + texts[2] + getConfigId()
							+ texts[3]);
				}

			}
		}

		return cells;
	}

	/**
	 * Used to add a carrier to this configuration item.
	 */
	@Override
	public void addCarrier(Carrier carrier) {
		// Editable items only. A carrier's getLevel() serves as its ID, both for the progress
		// notification with 14 and for matching in findCarrier.
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[21]);
		}

		carrierList.add(carrier);
		notifyProgress(carrier.getLevel(),14);
	}

	/**
	 * Used to remove a carrier from this configuration item.
	 */
	@Override
	public void removeCarrier(Carrier carrier) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[42]);
		}

		// A null carrier is ignored, which covers removeCarrierById when nothing matches.
		if (carrier != null) {
			carrierList.remove(carrier);
			notifyChanged();
		}
	}

	/**
	 * Used to remove a carrier from this configuration item.
	 */
	@Override
	public void removeCarrierById(int carrierId) {
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[7]);
		}

		Carrier carrier = findCarrier(carrierId);
		removeCarrier(carrier);
	}

	/**
	 * Returns a carrier or null if it cannot be found.
	 */
	@Override
	public Carrier findCarrier(int carrierId) {
		// Editable lookups match carrierId against Carrier.getLevel(); non-editable ones check
		// carrierIds and then fetch the carrier from the hardware site.
		if (isEditable()) {
			for (Carrier carrier : carrierList) {
				if (carrier.getLevel() == carrierId) {
					return carrier;
				}
			}
			return null;
		}
		synchronized (carrierIds) {
			for (int i = 0; i < carrierIds.size(); i++) {
				if (carrierIds.get(i) == carrierId) {
					return Hardware.getSite().getCarrier(carrierId);
				}
			}
		}

		return null;
	}

	/* list of carriers */
	@Override
	public List<Carrier> getCarriers() {

		// As in getLoadedCells, editable items return carrierList itself rather than a copy.
		if (isEditable()) {
			return carrierList;
		}

		List<Carrier> carriers = new ArrayList<Carrier>();

		Site site = Hardware.getSite();
		synchronized (carrierIds) {
			for (int i = 0; i < carrierIds.size(); i++) {
				int id = carrierIds.get(i);
				Carrier carrier = site.getCarrier(id);
				if (carrier != null) {
					carriers.add(carrier);
				} else {
					logger.debug(texts[47] + id + texts[48] + getConfigId()
							+ texts[46]);
				}

			}
		}

		return carriers;
	}

	@Override
	public void updateCount(int count) {

		// Editable items only; listeners learn of the new count through notifyChanged.
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[20]);
		}
		this.setCount(count);
		notifyChanged();
	}

	/**
	 * Removes links to all cells and carriers attached to this configuration
	 * item and forgets the site.
	 */
	@Override
	public void clearChildren() {

		// Each cell and carrier is detached from this item before the lists are cleared. The site
		// is then dropped, so getSite returns null until setSite is called again.
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[5]);
		}

		/* cells */

		for (int i = 0; i < cellList.size(); i++) {

			Cell cell = cellList.get(i);
			cell.detach(this);
		}
		cellList.clear();
		/* carriers */

		for (int i = 0; i < carrierList.size(); i++) {

			Carrier carrier = carrierList.get(i);
			carrier.detach(this);
		}
		carrierList.clear();
		site = null;

	}

	/**
	 * Used to set configuration id and notify of the change.
	 */
	@Override
	public void updateConfigId(int newConfigId) {
		// Editable items only; the new ID is the one that createNode and toString emit afterwards.
		if (!isEditable()) {
			throw new UnsupportedOperationException(texts[45]);
		}
		this.setConfigId(newConfigId);

		notifyChanged();

	}

	/**
	 * Returns the config id of the config item
	 */
	@Override
	public int getConfigId() {

		return configId;
	}

	@Override
	public String toString() {
		return texts[44] + configId + texts[43]+count + "";
	}

	/* the string constants are stored XOR-encoded */
	private static String decode(String text) {
		// Same scheme as the other classes, with a different key cycle: each character is XORed
		// with a key chosen by its index modulo 5, and the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {

		// Runs once at class load, and every texts index used above, up to 48, must be filled
		// here.
		textZ = decode("");
		textAd = decode("");
		textAa = decode("");
		textP = decode("");
		textS = decode("");
		textR = decode("");
		textAc = decode("");
		textJ = decode("");
		textK = decode("");
		textL = decode("");
		textAb = decode("");
		textU = decode("");
		textY = decode("");
		textN = decode("");
		textM = decode("");
		textV = decode("");
		textQ = decode("");
		textX = decode("");
		textO2 = decode("");
		textT = decode("");
		textW = decode("");

		String[] strings = new String[49];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		strings[22] = decode("");
		strings[23] = decode("");
		strings[24] = decode("");
		strings[25] = decode("");
		strings[26] = decode("");
		strings[27] = decode("");
		strings[28] = decode("");
		strings[29] = decode("");
		strings[30] = decode("");
		strings[31] = decode("");
		strings[32] = decode("");
		strings[33] = decode("");
		strings[34] = decode("");
		strings[35] = decode("");
		strings[36] = decode("");
		strings[37] = decode("");
		strings[38] = decode("");
		strings[39] = decode("");
		strings[40] = decode("");
		strings[41] = decode("");
		strings[42] = decode("");
		strings[43] = decode("");
		strings[44] = decode("");
		strings[45] = decode("");
		strings[46] = decode("");
		strings[47] = decode("");
		strings[48] = decode("");
		texts = strings;

	}

}
