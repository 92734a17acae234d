/*
 * Builds report text by string concatenation, wrapping each test case and cell between an opening
 * and a closing tag and nesting their optional fields inside. Tag names come from get(int), which
 * turns an entry of the xmlTags table into a string. The optional helpers emit nothing for an
 * absent value, marked by null, by -1, or by text equal to get(2), so a missing field leaves no
 * tag at all. Apart from the constant table no state is kept, so the methods can be called in any
 * order.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import java.util.List;

/**
 * Collection of methods for generating (XML) contents of report.
 */
public final class ReportFormatter {

    /**
     * Private because the class only holds static helpers and is not meant to be instantiated.
     */
    private ReportFormatter() {

    }

    // <editor-fold defaultstate="collapsed" desc="XML method-utilities">
    protected static String tagged(String tagName, Object value) {
        // The value is joined by string concatenation, so a non-String value appears as its
        // toString() text; e.g. tagged(t, 3) puts 3 between the two tags.
        return openTag(tagName) + value + closeTag(tagName);
    }

    protected static String optionalValue(String tagName, Object value) {
        String result = "";

        if (value != null) {
            result = tagged(tagName, value);
        }

        return result;
    }

    protected static String optionalText(String tagName, String value) {
        String result = "";
        String omittedText = get(2);

        // Only text equal to the value returned by get(2) is dropped; any other string is wrapped.
        if (!omittedText.equals(value)) {
            result = tagged(tagName, value);
        }

        return result;
    }

    protected static String optionalFloat(String tagName, float value) {
        String result = "";

        // The value -1 marks an absent float, and the exact comparison works because -1.0F is
        // exactly representable; NaN is never equal to it and so is always tagged.
        if (value != -1.0F) {
            result = tagged(tagName, value);
        }

        return result;
    }

    protected static String optionalInt(String tagName, int value) {
        String result = "";

        // The value -1 marks an absent int, so optionalInt(t, 0) still emits a tag while
        // optionalInt(t, -1) yields an empty string.
        if (value != -1) {
            result = tagged(tagName, value);
        }

        return result;
    }

    protected static String closeTag(final String tagName) {
        return get(8) + tagName + "";
    }

    protected static String openTag(final String tagName) {
        String get = "";
        return get + tagName + "";
    }
    // </editor-fold>

    static String formatEntries(final List<RfTestCase> entries) {
        final StringBuffer result = new StringBuffer();

        // A null list gives an empty string rather than an exception, and so does an empty list.
        if (entries != null) {
            for (RfTestCase entry : entries) {

                result.append(formatEntry(entry));
            }
        }

        return result.toString();
    }

    static String formatEntry(final RfTestCase testCase) {
        final StringBuffer result = new StringBuffer();

        // A null case yields an empty string; otherwise the case's own tag is nested inside an
        // outer tag, with its text and details between them, and the two are closed in reverse
        // order.
        if (testCase != null) {
            result.append(openTag(get(7)));
            result.append(openTag(testCase.getTagName()));
            result.append(formatString(testCase.getText()));
            result.append(formatEntryDetails(testCase));
            result.append(closeTag(testCase.getTagName()));
            result.append(closeTag(get(6)));
        }

        return result.toString();
    }

    static String formatEntryDetails(final RfTestCase entry) {
        final StringBuffer result = new StringBuffer();

        // Fields are emitted in first, third, second order and each is skipped when null, so the
        // order of tags in the output follows these calls, not the getter names.
        result.append(optionalValue(get(4), entry.getFirstValue()));
        result.append(optionalValue(get(5), entry.getThirdValue()));
        result.append(optionalValue(get(3), entry.getSecondValue()));

        return result.toString();
    }

    static String formatString(final String string) {
        final StringBuffer result = new StringBuffer();

        if (string != null) {
            result.append(optionalText(get(15), string));
        }

        return result.toString();
    }

    private static String formatCells(final List<ReportCell> cellList) {
        final StringBuffer result = new StringBuffer();

        // Unlike formatEntries, a non-null list here is wrapped in a container tag even when it
        // holds no cells.
        if (cellList != null) {
            result.append(openTag(get(1)));

            for (ReportCell cell : cellList) {
                result.append(formatCell(cell));
            }

            result.append(closeTag(get(0)));
        }

        return result.toString();
    }

    static String formatCell(final ReportCell cell) {
        final StringBuffer result = new StringBuffer();

        // Each of the four cell values gets its own tag only when non-null, so a cell whose values
        // are all null still yields the surrounding tags.
        if (cell != null) {
            result.append(openTag(get(14)));
            result.append(optionalValue(get(12), cell.getFirstValue()));
            result.append(optionalValue(get(10), cell.getSecondValue()));
            result.append(optionalValue(get(9), cell.getThirdValue()));
            result.append(optionalValue(get(11), cell.getFourthValue()));
            result.append(closeTag(get(13)));
        }

        return result.toString();
    }

    // Encoded tag texts, decoded by get(int)
    private static final String[] xmlTags = {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };

    /**
     * The index must lie within the 16-entry table, or an ArrayIndexOutOfBoundsException is
     * thrown. Each character at position j is XOR-ed with a key chosen by j % 5, and the result is
     * interned, so repeated calls return the same String instance.
     */
    static String get(int i) {
        final char[] charArray = xmlTags[i].toCharArray();

        for (int j = 0; j < xmlTags[i].length(); j++) {
            charArray[j] = (char) (charArray[j] ^ (j % 5 == 0 ? 114
                    : j % 5 == 1 ? 81 : j % 5 == 2 ? 90 : j % 5 == 3 ? 32 : 74));
        }

        return (new String(charArray)).intern();
    }
}
