package com.dortevel.bridgesmart.bean;

public class Item {
    /**
     * count starts non-null, because the int argument is boxed into Integer.
     */
    public Item(String name, int count) {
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
