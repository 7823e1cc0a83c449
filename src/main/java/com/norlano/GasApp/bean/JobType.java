/*
 * Holds a name, a val string and a mutable checked flag that starts false; being Serializable, the
 * flag's current value travels with any serialized copy.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class JobType implements Serializable {

    private String name;
    private String val;
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
