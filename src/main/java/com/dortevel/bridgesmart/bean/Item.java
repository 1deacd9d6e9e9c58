package com.dortevel.bridgesmart.bean;

public class Item {
    /**
     * id starts non-null, because the int argument is boxed into Integer.
     */
    public Item(String name, int id) {
        this.name = name;
        this.id = id;
    }
    public String name;
    public Integer id;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
