/*
 * Gives a test's data reply named fields by mapping each one onto a positional slot of
 * CoreAssetResponse: one text slot, three float slots and eight long slots.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * The data reply of a running BTS test: a {@link CoreAssetResponse} with named getters.
 */
public class CoreAssetDataMessage extends CoreAssetResponse {

    /**
     * The getters read code, tag and checksum as the first to third float, and count, size,
     * offset, length, payload, timestamp, flags and mode as the first to eighth long. The argument
     * order here must therefore match how CoreAssetResponse numbers its slots.
     */
    public CoreAssetDataMessage(int id, String sourceId, float code, long count, long size, long offset,
            long length, float tag, float checksum, long payload, long timestamp, long flags, long mode) {
        super(id, sourceId, code, count, size, offset, length, tag, checksum, payload, timestamp, flags, mode);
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

    /**
     * Tag lies between length and checksum in the argument list but is read as the second float,
     * because the float slots count only floats.
     */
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
