package com.nokia.em.bts.coreasset.configuration;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.RatType;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.tool.XmlTools;
import com.nokia.em.poseidon.util.FloatUtil;

/**
 * Base class for configurations. Implements settings, listener handling and
 * XML conversion.
 */
public abstract class AbstractConfiguration implements ConfigEvent
{
    public final static String tagOne = decode("");
    public final static String tagTwo = decode("");
    public final static String tagThree = decode("");
    public final static String tagFour = decode("");
    public final static String tagFive = decode("");
    public final static String tagSix = decode("");
    public final static String tagSeven = decode("");
    public final static String tagEight = decode("");
    public final static String tagNine = decode("");
    public final static String tagTen = decode("");

    /**
     * Creates a new AbstractConfiguration object.
     * 
     * @param c connection source, may be null
     * @param level level
     * @param depth depth
     */
    public AbstractConfiguration(BtsConnectionSource c, int level, int depth)
    {
        logger = Logger.getLogger(getClass());

        // If connection is not null, get connection interface
        if (c != null)
        {
            this.btsConnection = c.getBTSConnection();
        }
        else
        {
            this.btsConnection = null;
        }

        this.level = level;
        this.depth = depth;

        // Create listener Vector. By default, vector is created with 10 objects
        // capacity and this is extended only if necessary.
        listeners = new Vector<ConfigListener>(10);

        this.connectionSource = c;

        // XML values
        settings = new Hashtable<String, String>(10);
    }

    /**
     * Returns list of listeners.
     * 
     * @return listener list
     */
    @Override
    public final Vector<ConfigListener> getListeners()
    {
        return listeners;
    }


    /**
     * Fill node created for given document with configuration settings.
     * 
     * @param doc document to create new element.
     * 
     * @return node containing the settings
     */
    private Node appendSettings(Document doc)
    {
        Node node = createNode(doc);

        if (!(settings.size() > 0 && node != null))
        {
            return node;
        }

        Element valueElement = null;

        for (Iterator i = getKeys(); i.hasNext();)
        {
            String key = (String) i.next();
            String value = getSetting(key);

            try
            {
                valueElement = createValueElement(doc, key, value);
                node.appendChild(valueElement);
            }
            catch (DOMException dex)
            {
                // Catch only to log.
                logger.debug(stringTable[19] + key +
                             stringTable[18] + value,
                             dex);
            }
        }

        return node;
    }

    /**
     * Returns this configuration as object. Returned object is used to set
     * values to UI components (for example, setText of JLabel).
     * 
     * Object is reference to this instance of configuration, so callers must
     * handle with appropriate care.
     * 
     * @return object which has been constructed based on currently known
     *         settings.
     */
    @Override
    public abstract Object getData();

    /**
     * Returns keys of configuration data.
     */
    @Override
    public Iterator<String> getKeys()
    {
        return settings.keySet().iterator();
    }

    /**
     * Returns configuration value with given name.
     * 
     * @param name setting name
     * 
     * @return configuration value as string. This method may return null.
     */
    @Override
    public String getSetting(String name)
    {
        return settings.get(name);
    }

    /**
     * Returns a copy of all settings.
     * 
     * @return settings map
     */
    @Override
    public Map<String, String> getSettings()
    {
        return new HashMap<String, String>(settings);
    }

    /**
     * Sets a new setting to be appended.
     * 
     * @param key setting name
     * @param value setting value
     * 
     * @exception UnsupportedOperationException if this configuration is not
     *            editable
     */
    @Override
    public void setSetting(String key, String value)
    {
        if (!isEditable())
        {
            throw new UnsupportedOperationException(stringTable[25]);
        }

        settings.put(key, value);
        notifyChanged();
    }

    /**
     * Replaces all current settings with the provided ones
     * 
     * @param settings new settings
     * 
     * @exception UnsupportedOperationException if this configuration is not
     *            editable
     */
    @Override
    public void setSettings(Map<String, String> settings)
    {
        if (!isEditable())
        {
            throw new UnsupportedOperationException(stringTable[22]);
        }

        replaceSettings(settings);

        notifyChanged();
    }

    /**
     * Appends new settings while retaining already inserted settings.
     * 
     * @param settings to be added to internal structure
     */
    @Override
    public void addSettings(Map<String, String> settings)
    {
        this.settings.putAll(settings);
    }

    /**
     * If this method returns true, settings of this AbstractConfiguration can be
     * modified by calling one of the set methods.
     * 
     * @return if true, this configuration can be modified.
     */
    @Override
    public boolean isEditable()
    {
        return editable;
    }

    /**
     * Sets this configuration editable or uneditable.
     * 
     * @param editable if true, configuration will be editable
     */
    protected void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * Accepts ConfigEvent.
     * 
     * @param configEvent The configEvent to accept.
     */
    abstract void accept(ConfigEvent configEvent);

    /**
     * This AbstractConfiguration to XML.
     * 
     * @return XML string, or empty string on failure
     */
    @Override
    public String toXmlString()
    {
        Document document = null;
        String retVal = "";

        try
        {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            document = builder.newDocument();

            retVal = XmlTools.nodeToString(this.appendSettings(document));
        }
        catch (Exception ex)
        {
            logger.error(stringTable[20], ex);
        }

        return retVal;
    }


    /**
     * Set RATType.
     * 
     * @param ratType RAT type to set
     * 
     * @exception UnsupportedOperationException if this configuration is not
     *            editable
     */
    public final void setRatType(RatType ratType)
    {
        if (!isEditable())
        {
            throw new UnsupportedOperationException(stringTable[0]);
        }

        assignRatType(ratType);
    }

    /** 
     * Assigns RAT type unchecked. Can be used also in uneditable configuration.
     * 
     * @param ratType rat type to assign
     */
    protected final void assignRatType(RatType ratType)
    {
        this.ratType = ratType;
    }

    /**
     * Gets RATType for this configuration.
     * 
     * @return RAT type
     */
    @Override
    public final RatType getRatType()
    {
        return ratType;
    }

    /**
     * Create new node document.
     * 
     * @param doc document instance.
     * 
     * @return new node.
     */
    protected abstract Node createNode(Document doc);

    protected void replaceSettings(Map<String, String> settings)
    {
        this.settings = new HashMap<String, String>(settings);
    }

    /**
     * This method sets level without checking editability.
     * 
     * @param level - new level
     * 
     */
    protected void setLevelUnchecked(int level)
    {
        this.level = level;
    }

    // Maps a type code to its tag name.
    protected static String typeToTag(int type)
    {
        String ret = null;

        switch (type)
        {
        case 3:

            ret = stringTable[9];

            break;

        case 4:

            ret = stringTable[13];

            break;

        case 5:

            ret = stringTable[15];

            break;

        case 10:

            ret = stringTable[7];

            break;

        case 11:

            ret = stringTable[6];

            break;

        case 12:

            ret = stringTable[16];

            break;

        case 13:

            ret = stringTable[14];

            break;

        case 14:

            ret = stringTable[10];

            break;

        case 48:

            ret = stringTable[11];

            break;

        case 78:

            ret = stringTable[12];

            break;

        default:
            ret = stringTable[8];
        }

        return ret;
    }

    /**
     * Creates a value element with a value. Accepted types:
     * <ul>
     * <li>String: treated as text.
     * <li>Integer: converted to text if not -1; else not inserted.
     * <li>Float and Long: converted to text depending on their value.
     * </ul>
     * Any other type gets an empty text.
     * 
     * @param doc document used to create values.
     * @param tag new tag.
     * @param value value as node's value.
     * 
     * @return element with <code>tag</code> as tag and containing text ad
     *         value
     */
    protected final Element createValueElement(Document doc, String tag,
                                               Object value)
    {
        Element element = doc.createElement(tag);

        if (value instanceof String)
        {
            String text = (String) value;

            if (!stringTable[23].equals(text))
            {
                element.appendChild(doc.createTextNode(text));
            }
        }
        else if (value instanceof Integer)
        {
            Integer integer = (Integer) value;

            if (integer.intValue() != -1)
            {
                element.appendChild(doc.createTextNode(integer.toString()));
            }
        }
        else if (value instanceof Float)
        {
            Float aFloat = (Float) value;

            if (FloatUtil.differs(aFloat.floatValue(),
                    -1.0))
            {
                element.appendChild(doc.createTextNode(aFloat.toString()));
            }
        }
        else if (value instanceof Long)
        {
            Long aLong = (Long) value;

            if (aLong.longValue() != -1)
            {
                element.appendChild(doc.createTextNode(aLong.toString()));
            }
        }
        else
        {
            // Append empty string for any other type.
            element.appendChild(doc.createTextNode(""));
        }

        return element;
    }

    /**
     * This method will notify all listeners when some data has changed.
     */
    @Override
    public final void notifyChanged()
    {
        Vector myListeners;

        synchronized (this)
        {
            myListeners = (Vector) getListeners().clone();
        }

        int nbrListeners = myListeners.size();

        if (nbrListeners > 0)
        {
            for (int x = 0; x < nbrListeners; x++)
            {
                ConfigListener curr = (ConfigListener) myListeners.elementAt(x);

                try
                {
                    curr.configurationChanged(this);
                }
                catch (Exception e)
                {
                    logger.error(stringTable[2], e);
                }
            }
        }
    }

    /**
     * This method will notify that configuration has been reset.
     */
    @Override
    public final void notifyReset()
    {
        Vector myListeners;

        synchronized (this)
        {
            myListeners = (Vector) getListeners().clone();
        }

        int nbrListeners = myListeners.size();

        if (nbrListeners > 0)
        {
            for (int x = 0; x < nbrListeners; x++)
            {
                ConfigListener curr = (ConfigListener) myListeners.elementAt(x);

                try
                {
                    curr.configurationReset();
                }
                catch (Exception e)
                {
                    logger.error(stringTable[17], e);
                }
            }
        }
    }

    /**
     * This method will notify all listeners of a range change.
     * 
     * @param min minimum value
     * @param max maximum value
     */
    @Override
    public final void notifyRange(int min, int max)
    {
        Vector myListeners;

        synchronized (this)
        {
            myListeners = (Vector) getListeners().clone();
        }

        int nbrListeners = myListeners.size();

        if (nbrListeners > 0)
        {
            for (int x = 0; x < nbrListeners; x++)
            {
                ConfigListener curr = (ConfigListener) myListeners.elementAt(x);

                try
                {
                    curr.rangeChanged(min, max);
                }
                catch (Exception e)
                {
                    logger.error(stringTable[21], e);
                }
            }
        }
    }

    /**
     * This method will notify all listeners of progress.
     * 
     * @param id current id.
     * @param count total count.
     */
    @Override
    public final void notifyProgress(int id, int count)
    {
        Vector myListeners;

        synchronized (this)
        {
            myListeners = (Vector) getListeners().clone();
        }

        int nbrListeners = myListeners.size();

        if (nbrListeners > 0)
        {
            for (int x = 0; x < nbrListeners; x++)
            {
                ConfigListener curr = (ConfigListener) myListeners.elementAt(x);

                try
                {
                    curr.progressChanged(id, count);
                }
                catch (Exception e)
                {
                    logger.error(stringTable[1], e);
                }
            }
        }
    }

    /**
     * Adds new listener.
     * 
     * @param listener
     */
    @Override
    public final synchronized void addListener(ConfigListener listener)
    {
        if (listener != null)
        {
            if (listeners.contains(listener))
            {
                logger.debug(stringTable[3]);

                return;
            }

            listeners.addElement(listener);
            logger.trace(stringTable[4] +
                         listeners.size() +
                         stringTable[5]);
        }
    }

    /**
     * Removes previously added listeners.
     * 
     * @param listener
     */
    @Override
    public final synchronized void removeListener(ConfigListener listener)
    {
        if (listener != null)
        {
            listeners.removeElement(listener);
        }
    }

    /**
     * Returns depth of abstract configuration definition.
     * 
     * @return depth
     */
    @Override
    public final int getDepth()
    {
        return depth;
    }

    /**
     * Sets depth of abstract configuration.
     * 
     * @param depth depth
     */
    @Override
    public final void setDepth(int depth)
    {
        this.depth = depth;
    }

    /**
     * Returns level of this object.
     * 
     * @return level.
     */
    @Override
    public final int getLevel()
    {
        return level;
    }

    /**
     * Sets level of this object.
     * 
     * @param level level
     */
    @Override
    public final void setLevel(int level)
    {
        if (!isEditable())
        {
            throw new UnsupportedOperationException(stringTable[24]);
        }

        setLevelUnchecked(level);
    }

    /**
     * Removes all listeners.
     */
    @Override
    public void removeAllListeners()
    {
        listeners.clear();
    }

    // Configuration settings.
    protected Map<String, String> settings = new HashMap<String, String>();

    // Keeps all listeners in one Vector.
    private final Vector<ConfigListener> listeners;
    protected final BtsConnection btsConnection;
    protected final BtsConnectionSource connectionSource;
    protected static final String tagRoot = decode("");
    protected RatType ratType;
    private Logger logger;
    private int depth;
    private int level;
    private boolean editable = false;
    public static int flag;
    private static final String[] stringTable =
        {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };

    // Decodes an obfuscated string literal.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
            case 0:
                key = 84;
                break;
            case 1:
                key = 71;
                break;
            case 2:
                key = 107;
                break;
            case 3:
                key = 108;
                break;
            default:
                key = 99;
                break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
