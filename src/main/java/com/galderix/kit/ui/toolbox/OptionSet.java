/*
 * Groups a named option list whose values and labels arrays are stored by reference and paired by
 * index.
 */
package com.galderix.kit.ui.toolbox;

public final class OptionSet
{
    public final String[] labels;
    public final int[] values;
    public final String name;
    public OptionSet( String name , int[] values , String[] labels){
        this.name = name;
        this.values = values;
        this.labels = labels;
    }
}
