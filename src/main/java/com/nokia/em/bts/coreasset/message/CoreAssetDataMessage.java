package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

/**
 * The data reply of a running BTS test: {@link CoreAssetResponse} read under the names its callers use.
 */
public class CoreAssetDataMessage extends CoreAssetResponse {

    public CoreAssetDataMessage(int id, String sourceId, float code, long count, long size, long offset,
            long length, float tag, float checksum, long payload, long timestamp, long flags, long mode) {
        super(id, sourceId, code, count, size, offset, length, tag, checksum, payload, timestamp, flags, mode);
    }

    public CoreAssetDataMessage(int id, Node node) throws Exception {
        super(id, node);
    }

    public String getSourceId() {
        return getText();
    }

    public float getCode() {
        return getFirstFloat();
    }

    public long getCount() {
        return getFirstLong();
    }

    public long getSize() {
        return getSecondLong();
    }

    public long getOffset() {
        return getThirdLong();
    }

    public long getLength() {
        return getFourthLong();
    }

    public float getTag() {
        return getSecondFloat();
    }

    public float getChecksum() {
        return getThirdFloat();
    }

    public long getPayload() {
        return getFifthLong();
    }

    public long getTimestamp() {
        return getSixthLong();
    }

    public long getFlags() {
        return getSeventhLong();
    }

    public long getMode() {
        return getEighthLong();
    }
}
