/*
 * Adds no fields or behaviour to FilterDataStep4; all four values go straight to the parent
 * constructor.
 */
package com.dortevel.bridgesmart.bean.launch;

/**
 * A launch filter group stored in the step-7 filter data table.
 */
public class FilterDataStep7 extends FilterDataStep4 {

    public FilterDataStep7(int id, String name, String description, String level) {
        super(id, name, description, level);
    }
}
