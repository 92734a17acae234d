/*
 * Holds a setting as a numeric code and a string value, either passed in or read from the child
 * elements of a DOM node. While parsing, the code starts at 28 and becomes 36 or 37 when the child
 * named labels[1] has text labels[2] or labels[0]. The value comes from the child named labels[3]
 * and stays null if no such child exists. Labels are decoded once in the static block before any
 * constructor runs.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSettingMessage extends BaseMessage
{
    private int code;
    private String value;


    public XmlSettingMessage(int pScenarioId, int pCode, String pValue)
    {
        super(pScenarioId);
        
        this.code = pCode;
        this.value = pValue;
    }


    public XmlSettingMessage(int pScenarioId, Node pNode) throws Exception
    {
        super(pScenarioId);
        
        // Default used when no matching code child is found or its text matches neither label.
        this.code = 28;
        
        String lValue;
        NodeList lList = pNode.getChildNodes();
        
        for (int i = 0; i < lList.getLength();)
        {
            Node lNode = lList.item(i);
            
            try
            {
                // Children without a text-bearing first child are skipped here. Unlike
                // XmlEntryMessage, a nested element therefore does not cause a
                // NullPointerException.
                if (lNode.hasChildNodes() && lNode.getFirstChild() != null
                        && lNode.getFirstChild().getNodeValue() != null)
                {
                    if (lNode.getNodeName().equals(labels[1]))
                    {
                        lValue = lNode.getFirstChild().getNodeValue().trim();
                        
                        // The two checks are separate ifs, and a later matching child overwrites
                        // an earlier code. Example: text labels[0] gives code 37.
                        if (lValue.equals(labels[2]))
                        {
                            this.code = 36;
                        }
                        
                        if (lValue.equals(labels[0]))
                        {
                            this.code = 37;
                        }
                    }
                    
                    if (lNode.getNodeName().equals(labels[3]))
                    {
                        // Only trimmed text is stored. If several children carry this tag, the
                        // last one wins.
                        this.value = lNode.getFirstChild().getNodeValue().trim();
                    }
                }
            }
            catch (Exception e)
            {
                throw e;
            }

            // When MessageFlags.trace is nonzero, only the first child node is examined.
            if (MessageFlags.trace != 0) break;
            
            i++;
        }
    }


    // ================ MESSAGE ACCESSOR METHODS ================ //
    
    public int getCode()
    {
        return this.code;
    }

    public String getValue()
    {
        return this.value;
    }
    
    
    private final static String tagOne;
    private final static String tagTwo;
    private final static String tagThree;
    private final static String tagFour;
    private final static String[] labels;
    
    static
    {
        String[] loc;
        {
          tagOne = decode("").intern();
          tagTwo = decode("").intern();
          tagThree = decode("").intern();
          tagFour = decode("").intern();
          // Four labels: the two accepted code values at 0 and 2, and the two element names at 1
          // and 3.
          loc = new String[4];
          loc[0] = decode("").intern();
          loc[1] = decode("").intern();
          loc[2] = decode("").intern();
          loc[3] = decode("").intern();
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
          // The key repeats every five characters, so position 6 uses '&' (6 % 5 = 1).
          switch (i % 5)
          {
            case 0:
              d = '7';
              break;
            case 1:
              d = '&';
              break;
            case 2:
              d = '\017';
              break;
            case 3:
              d = 'S';
              break;
            default:
              d = 29;
              break;
          }
          nv[i] = (char)(c ^ d);
          ++i;
        }
        while (i < len);
        return new String(nv);
    }
}
