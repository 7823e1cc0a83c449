/*
 * A name and val String pair; UpimInit carries a list of these in oilTypeList.
 */
package com.norlano.GasApp.bean;

public class OilType {

    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
