/*
 * Holds an entry's name plus numeric type and kind codes, either passed in directly or read from
 * the child elements of a DOM node. When parsing, each child's element name is compared with
 * entries of the static labels table. Its trimmed text then selects type 72, 73 or 74 and kind 36
 * or 37. The name default is labels[6], and type and kind default to -1 when no child matches. All
 * tag strings and labels are decoded once in the static block, before any constructor can run.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlEntryMessage extends BaseMessage
{   
    private String name;
    private int type;
    private int kind;
    
    
    public XmlEntryMessage(int pScenarioId, String pName, int pType, int pKind)
    {
        super(pScenarioId);
        
        this.name = pName;
        this.type = pType;
        this.kind = pKind;
    }
    
    
    /**
     * Tag and value checks are independent, so a later child with the same tag overwrites an
     * earlier one. For example, a child named labels[2] whose text is labels[1] sets type to 73. A
     * value that matches no label leaves the code unchanged.
     */
    public XmlEntryMessage(int pScenarioId, Node pNode) throws Exception
    {
        super(pScenarioId);
        
        this.name = labels[6];
        this.type = -1;
        this.kind = -1;
        
        // Child nodes include text and whitespace nodes. Their names never equal a label in
        // practice, so they are passed over.
        NodeList lList = pNode.getChildNodes();
        
        for (int i = 0; i < lList.getLength();)
        {
            try
            {
                if (lList.item(i).getNodeName().compareTo(labels[4]) == 0)
                {
                    if (lList.item(i).getFirstChild() != null)
                    {
                        // When the first child of a matching element has no node value (for
                        // example, a nested element), trim throws a NullPointerException that
                        // propagates out of the constructor.
                        this.name = lList.item(i).getFirstChild().getNodeValue().trim();
                    }
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            
            try
            {
                if (lList.item(i).getNodeName().compareTo(labels[2]) == 0)
                {
                    if (lList.item(i).getFirstChild() != null)
                    {
                        String lValue = lList.item(i).getFirstChild().getNodeValue().trim();
                        
                        if (lValue.compareTo(labels[3]) == 0)
                        {
                            this.type = 72;
                        }
                        
                        if (lValue.compareTo(labels[1]) == 0)
                        {
                            this.type = 73;
                        }
                        
                        if (lValue.compareTo(labels[8]) == 0)
                        {
                            this.type = 74;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            
            try
            {
                if (lList.item(i).getNodeName().compareTo(labels[7]) == 0)
                {
                    if (lList.item(i).getFirstChild() != null)
                    {
                        String lValue = lList.item(i).getFirstChild().getNodeValue().trim();
                        
                        if (lValue.compareTo(labels[5]) == 0)
                        {
                            this.kind = 36;
                        }
                        
                        if (lValue.compareTo(labels[0]) == 0)
                        {
                            this.kind = 37;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            
            // When MessageFlags.trace is nonzero, the loop stops after the first child, so only
            // that child can set name, type or kind.
            if (MessageFlags.trace != 0) {
                break;
            }
            
            i++;
        }
    }


    // ================ MESSAGE ACCESSOR METHODS ================ //
    
    public final int getKind()
    {
        // Returns 36 or 37 after a successful parse, -1 if no kind child matched, or the
        // constructor argument.
        return this.kind;
    }
    
    public final int getType()
    {
        return this.type;
    }
    
    public final String getName()
    {
        return this.name;
    }
    
    
    private final static String tagAlpha;
    private final static String tagBravo;
    private final static String tagCharlie;
    private final static String tagDelta;
    private final static String tagEcho;
    private final static String tagFoxtrot;
    private final static String tagGolf;
    private final static String tagHotel;
    /**
     * Nine entries. Index 6 is the default name, and the others are element names and the accepted
     * values for type and kind.
     */
    private final static String[] labels;
    
    static
    {
        String[] loc;
        {
          tagAlpha = decode("").intern();
          tagBravo = decode("").intern();
          tagCharlie = decode("").intern();
          tagDelta = decode("").intern();
          tagEcho = decode("").intern();
          tagFoxtrot = decode("").intern();
          tagGolf = decode("").intern();
          tagHotel = decode("").intern();
          loc = new String[9];
          loc[0] = decode("").intern();
          loc[1] = decode("").intern();
          loc[2] = decode("").intern();
          loc[3] = decode("").intern();
          loc[4] = decode("").intern();
          loc[5] = decode("").intern();
          loc[6] = decode("").intern();
          loc[7] = decode("").intern();
          loc[8] = decode("").intern();
        }
        labels = loc;
    }
    // XOR-decodes an obfuscated literal with a five-char rolling key
    static String decode(String s)
    {
        char[] nv = s.toCharArray();
        int len = nv.length;
        int i = 0;
        
        if (len > 0) do
        {
          char c = nv[i];
          char d;
          // The rolling key has period five. Position 9 uses '4' (9 % 5 = 4).
          switch (i % 5)
          {
            case 0:
              d = 'T';
              break;
            case 1:
              d = 4;
              break;
            case 2:
              d = 'X';
              break;
            case 3:
              d = 'B';
              break;
            default:
              d = '4';
              break;
          }
          nv[i] = (char)(c ^ d);
          ++i;
        }
        while (i < len);
        return new String(nv);
    }
}
