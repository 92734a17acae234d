/*
 * Builds the text body of a file-transfer message by interleaving entries of a static label table
 * with an enabled flag and the path, local path, file name and size of a FileTransferInfo. The
 * table is filled once, when the class loads, by running decode on each entry, so every instance
 * shares the same labels. Both constructors only store their arguments and pass the scenario id,
 * and optionally the node type, to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class FileTransferMessage extends BtsMessage
{   
    private boolean enabled;
    private FileTransferInfo transfer;
    
    
    public FileTransferMessage(int pScenarioId, boolean pEnabled, FileTransferInfo pTransfer)
    {
        super(pScenarioId);
        this.enabled = pEnabled;
        this.transfer = pTransfer;
    }
    
    public FileTransferMessage(int pScenarioId, boolean pEnabled, FileTransferInfo pTransfer, NodeType nodeType)
    {
        super (pScenarioId, nodeType);
        
        this.enabled = pEnabled;
        this.transfer = pTransfer;
    }
    
    /**
     * With a null transfer the body is the empty string. Otherwise the parts go in this order:
     * labels[0], enabled, labels[5], path, labels[3], local path, labels[4], file name, labels[2],
     * size, labels[1]. The label indices are deliberately not sequential, so keep this order when
     * adding fields.
     */
    public String buildBody()
    {
        StringBuilder lBuffer = new StringBuilder();
        
        if (transfer != null)
        {
            lBuffer.append(labels[0]).append(enabled).append(labels[5]).append(transfer.getPath()).append(labels[3])
                   .append(transfer.getLocalPath()).append(labels[4]).append(transfer.getFileName()).append(labels[2])
                   .append(String.valueOf(transfer.getFileSize())).append(labels[1]);
        }
        
        return(lBuffer.toString());
    }
    
    
    /**
     * Holds six entries and is set only in the static block below; buildBody reads all six.
     */
    private final static String[] labels;
    
    static
    {
        String[] loc;
        {
          loc = new String[6];
          loc[0] = decode("").intern();
          loc[1] = decode("").intern();
          loc[2] = decode("").intern();
          loc[3] = decode("").intern();
          loc[4] = decode("").intern();
          loc[5] = decode("").intern();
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
          // The key character cycles with period five, so position 7 uses key 'f' (7 % 5 = 2).
          // Applying the same XOR twice restores the input, and an empty input returns an empty
          // string.
          switch (i % 5)
          {
            case 0:
              d = 13;
              break;
            case 1:
              d = '+';
              break;
            case 2:
              d = 'f';
              break;
            case 3:
              d = '/';
              break;
            default:
              d = 's';
              break;
          }
          nv[i] = (char)(c ^ d);
          ++i;
        }
        while (i < len);
        return new String(nv);
    }
}
