package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configuration Unit that can contain any number of items or entries.
 *
 *
 * @see ConfigItem
 * @see Cell
 */

public class ConfigurationUnit extends AbstractConfiguration implements ConfigOwner {

    protected static final String lookupKeyPrimary;
    protected static final String lookupKeySecondary;

    private int id = -1;

    private Set<Integer> additions;

    private Set<Integer> removals;

    private String name;
    private List<Cell> entries;

    private List<ConfigItem> items;

    private Logger log;

    /**
     * Creates empty fake ConfigurationUnit for root.
     *
     * @param id the unit id
     */
    public ConfigurationUnit(final int id) {
        super(null, -1, 78);
        name = messages[ 19 ];
        setId(id);
        additions = new TreeSet<Integer>();
        removals = new TreeSet<Integer>();
        log = Logger.getLogger(getClass());
    }

    /**
     * Creates an editable ConfigurationUnit with the given name.
     *
     * @param id the id of this unit
     * @param name the name of this unit
     */
    public ConfigurationUnit(final int id, final String name) {
        super(null, -1, 78);
        this.name = messages[ 10 ];
        setId(id);
        setName(name);
        setEditable(true);
        additions = new TreeSet<Integer>();
        removals = new TreeSet<Integer>();
        log = Logger.getLogger(getClass());
        items = new ArrayList<ConfigItem>();
        entries = new ArrayList<Cell>();
    }

    /**
     * Creates an editable copy of the given unit.
     *
     * @param unit unordinary instance of unit configuration
     */

    @SuppressWarnings("boxing")
    private ConfigurationUnit(final ConfigOwner unit) {
        super(null, -1, unit.getDepth());
        name = messages[ 20 ];
        setId(unit.getId());
        setName(unit.getName());
        setEditable(true);
        additions = new TreeSet<Integer>();
        removals = new TreeSet<Integer>();
        log = Logger.getLogger(getClass());
        items = new ArrayList<ConfigItem>();
        entries = new ArrayList<Cell>();
    }

    /**
     * Gets the id.
     *
     * @return the id
     */

    @Override
    public int getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof ConfigurationUnit))
            return false;

        return ((ConfigurationUnit) obj).getLevel() == getLevel();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */

    @Override
    public int hashCode() {
        return getLevel();
    }

    /**
     * Removes the removal.
     *
     * @param id the id
     *
     * @return true, if successful
     */

    protected boolean removeRemoval(final Integer id) {
        return removals.remove(id);
    }

    /**
     * Removes the addition.
     *
     * @param id the id
     *
     * @return true, if successful
     */

    protected boolean removeAddition(final Integer id) {
        return additions.remove(id);
    }

    /**
     * Mark removal.
     *
     * @param id the id
     */

    protected void markRemoval(final Integer id) {
        removals.add(id);
    }

    /**
     * Mark addition.
     *
     * @param id the id
     */

    protected void markAddition(final Integer id) {
        additions.add(id);
    }

    /**
     * Accept.
     *
     * @param event the event
     */

    @Override
    protected final void accept(final ConfigEvent event) {
    }

    /**
     * Creates the XML node of this unit.
     *
     * @param document the owning document
     */

    @Override
    protected final Node createNode(final Document document) {
        final Element unitEntryElement = document.createElement(messages[ 14 ]);

        final Node element = createValueElement(document,
                messages[ 13 ],
                Integer.valueOf(getId()));
        unitEntryElement.appendChild(element);
        unitEntryElement.appendChild(createValueElement(document,
                messages[ 12 ],
                getName()));

        return unitEntryElement;
    }

    /**
     * Copy.
     *
     * @return the ConfigOwner
     */

    @Override
    public ConfigOwner copy() {
        if (isEditable()) {
            throw new UnsupportedOperationException(messages[ 21 ]);
        }//end of if (isEditable())

        return new ConfigurationUnit(this);
    }

    protected final void setName(final String name) {
        this.name = name;
    }

    protected final void setId(final int id) {
        this.id = id;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public Set<Integer> getRemovals() {
        return removals;
    }

    @Override
    public Set<Integer> getAdditions() {
        return additions;
    }

    @Override
    @SuppressWarnings("boxing")
    public void addEntry(final Cell entry) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 2 ]);
        }//end of if (isEditable())

        entries.add(entry);

        notifyProgress(entry.getId(), 10);
    }

    @Override
    public void removeEntry(final Cell entry) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 7 ]);
        }//end of if (isEditable())

        if (entry != null) {
            entries.remove(entry);
            notifyChanged();
        }//end of if (entry != null)
    }

    @Override
    public void removeEntryById(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 1 ]);
        }//end of if (isEditable())

        removeEntry(getEntry(id));
    }

    @Override
    @SuppressWarnings("boxing")
    public Cell getEntry(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 4 ]);
        }//end of if (isEditable())

        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getId() == id) {
                return entries.get(i);
            }

        }

        return null;
    }

    @Override
    public Cell getEntryByName(final String name) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 5 ]);
        }//end of if (isEditable())

        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i)
                    .getName()
                    .trim()
                    .equalsIgnoreCase(name.trim())) {
                return entries.get(i);
            }

        }

        return null;
    }

    @Override
    public List<Cell> getEntries() {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 6 ]);
        }//end of if (isEditable())

        return entries;
    }

    @Override
    public void addItem(final ConfigItem item) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 17 ]);
        }//end of if (isEditable())

        if (item != null) {
            items.add(item);

            notifyProgress(item.getConfigId(), 5);
        }//end of if (item != null)
        else {
            log.error(messages[ 18 ]);
        }//end of else -> if (item != null)

    }

    @Override
    public void removeItem(final ConfigItem item) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 22 ]);
        }//end of if (isEditable())

        if (item != null) {
            items.remove(item);

            notifyChanged();
        }//end of if (item != null)
        else {
            log.error(messages[ 23 ]);
        }//end of else -> if (item != null)
    }

    @Override
    public void removeItemById(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 11 ]);
        }//end of if (isEditable())

        removeItem(getItem(id));
    }

    @Override
    @SuppressWarnings("boxing")
    public ConfigItem getItem(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 8 ]);
        }//end of if (isEditable())

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getConfigId() == id) {
                return items.get(i);
            }

        }

        return null;
    }

    @Override
    @SuppressWarnings("boxing")
    public ConfigItem findItem(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 3 ]);
        }//end of if (isEditable())

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getConfigId() == id) {
                return items.get(i);
            }

        }

        return null;
    }

    @Override
    public List<ConfigItem> getItems() {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 0 ]);
        }//end of if (isEditable())

        return items;
    }

    @Override
    public void clear() {
        if (!isEditable()) {
            throw new UnsupportedOperationException(messages[ 9 ]);
        }//end of if (isEditable())
        entries.clear();
        items.clear();
    }

    @Override
    public String toString() {
        return messages[ 16 ] + getLevel() + messages[ 15 ] + name + ""; //$NON-NLS-1$
    }

    @Override
    @SuppressWarnings("boxing")
    public Object getData() {
        return copy();
    }

    private static final int[] KEY = { 66, 123, 27, 78, 77 };

    private static final String messages[];

    static {
        lookupKeyPrimary = decode("");
        lookupKeySecondary = decode("");
        messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    /* Decodes a string masked with KEY. */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }
        return new String(chars).intern();
    }
}
