/*
 * Accepts a file name only when it is not null and the whole name matches a fixed regular
 * expression.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

public class FileNameValidator implements FileNameFilter {

    /**
     * String.matches anchors at both ends, so the whole name must match; a name that only contains
     * a match is rejected.
     */
    private static final String fileNamePattern;

    static {
        char[] _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x4a;
                    break;
                case 1:
                    _buff[i] ^= 0x13;
                    break;
                case 2:
                    _buff[i] ^= 0x2e;
                    break;
                case 3:
                    _buff[i] ^= 0x4a;
                    break;
                default:
                    _buff[i] ^= 0x28;
            }
        }
        fileNamePattern = new String(_buff).intern();
    }

    @Override
    public boolean isValid(String fileName) {
        // Null is rejected here because calling matches on a null name would throw.
        if (null==fileName) {
            return false;
        }
        return fileName.matches(fileNamePattern);
    }
}
