/*
 * Subclass of FilterNameStep4 with no extra state; both constructors, empty and three-argument,
 * delegate to the parent.
 */
package com.dortevel.bridgesmart.bean.launch;

/**
 * An option of a step-7 filter group, stored in and read back from its filter name table.
 */
public class FilterNameStep7 extends FilterNameStep4 {

    public FilterNameStep7() {
    }

    public FilterNameStep7(int id, String filterGroupId, String name) {
        super(id, filterGroupId, name);
    }
}
