/*
 * Compares the text of two objects case-insensitively, token by token, so that numeric tokens
 * compare by value rather than by characters. Both strings are upper-cased and scanned in step
 * with the same token pattern, and the first pair of tokens that differs decides the result.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NaturalOrderComparator implements Comparator
{
    /**
     * Compares two Numbers through their double values.
     */
    private class NumericComparator implements Comparator{
	public int compare(Object object1, Object object2) {
	    Number number1 = (Number)object1;
	    Number number2 = (Number)object2;

	    Double double1 = new Double(number1.doubleValue());
	    Double double2 = new Double(number2.doubleValue());

	    return double1.compareTo(double2);
	}
    }

    /**
     * Splits each upper-cased string into the tokens that are compared in pairs.
     */
    private static Pattern tokenPattern;
    static{
        char[] _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x2b;
                    break;
                case 1:
                    _buff[i] ^= 0x19;
                    break;
                case 2:
                    _buff[i] ^= 0x60;
                    break;
                case 3:
                    _buff[i] ^= 0x38;
                    break;
                default:
                    _buff[i] ^= 0x33;
            }
        }
        tokenPattern = Pattern.compile(new String(_buff).intern());
    }

    public int compare(Object object1, Object object2)
    {
        String string1 = object1.toString().toUpperCase();
        String string2 = object2.toString().toUpperCase();

        // Create matchers for each string
        Matcher matches1 = NaturalOrderComparator.tokenPattern.matcher( string1 );
        Matcher matches2 = NaturalOrderComparator.tokenPattern.matcher( string2 );

        int result = 0;

        // The && short-circuits: once the first string runs out of tokens, the second is not
        // searched, so the loop stops at the shorter token list.
        while ( matches1.find() && matches2.find() )
        {
            String token1 = matches1.group();
            String token2 = matches2.group();
            // Numbers . . .
            if ( Character.isDigit( token1.charAt(0) ) && Character.isDigit( token2.charAt(0) ) ) {
		// Both tokens start with a digit, so they are parsed as doubles. For example, 2 against 10
		// gives a negative result even though "10" sorts before "2" as text. A digit-led token
		// that Double cannot parse throws NumberFormatException.
		result = new NumericComparator().compare( new Double( token1 ), new Double( token2 ) );
	    }

            // Equal numeric values such as 01 and 1 fall back to text order, so "01" sorts before
            // "1".
            result = (0 == result) ? token1.compareTo( token2 ) : result;

            if ( 0 != result ) {
		return result;
	    }
        }

        // When all paired tokens are equal, the shorter upper-cased string sorts first, and equal
        // lengths give 0.
        return string1.length() - string2.length();
    }
}
