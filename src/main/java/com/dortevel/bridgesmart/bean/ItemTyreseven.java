package com.dortevel.bridgesmart.bean;

public class ItemTyreseven {

    /**
     * count starts non-null, because the int argument is boxed into Integer.
     */
    public ItemTyreseven(String name, int count) {
        this.name = name;
        this.count = count;
    }
    public String name;
    public Integer count;

    public Integer getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
