/*
 * Subclass of FilterNameStep4 with no extra state; both constructors, empty and three-argument,
 * delegate to the parent.
 */
package com.dortevel.bridgesmart.bean.launch;

/**
 * An option of a step-6 filter group, stored in and read back from its filter name table.
 */
public class FilterNameStep6 extends FilterNameStep4 {

    public FilterNameStep6() {
    }

    public FilterNameStep6(int id, String filterGroupId, String name) {
        super(id, filterGroupId, name);
    }
}
