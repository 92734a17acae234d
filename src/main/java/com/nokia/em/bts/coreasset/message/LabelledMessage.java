/*
 * Message whose body is one fixed text, decoded once when the class loads and shared by every
 * instance. The scenario id and optional node type go to BtsMessage, and they have no effect on
 * the body.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class LabelledMessage extends BtsMessage
{
    public LabelledMessage(int scenarioId)
    {
        super(scenarioId);
    }
    
    public LabelledMessage(int scenarioId, NodeType nodeType)
    {
        super (scenarioId, nodeType);
    }

    /**
     * Returns the same shared static string on every call; the instance adds no state of its own.
     */
    public String buildBody()
    {
        return(text);
    }
    
    
    private final static String text;
    
    static
    {
        String loc;
        {
          loc = decode("").intern();
        }
        text = loc;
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
          // The key repeats every five characters, so position 5 uses 'I' again, the same key as
          // position 0. XOR with that key is its own inverse.
          switch (i % 5)
          {
            case 0:
              d = 'I';
              break;
            case 1:
              d = '=';
              break;
            case 2:
              d = 'W';
              break;
            case 3:
              d = 'L';
              break;
            default:
              d = 'I';
              break;
          }
          nv[i] = (char)(c ^ d);
          ++i;
        }
        while (i < len);
        return new String(nv);
    }
}
