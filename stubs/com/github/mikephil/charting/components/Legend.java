// Stand-in for MPAndroidChart's Legend (not served): one coloured box and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
