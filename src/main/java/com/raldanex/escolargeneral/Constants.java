/*
 * Five shared string constants whose values are the ordinal labels First to Five.
 */
package com.raldanex.escolargeneral;

public class Constants {
    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    public static final String THIRD_COLUMN = "Third";
    public static final String FOURTH_COLUMN = "Fourth";
    public static final String FIVE_COLUMN = "Five";
}
