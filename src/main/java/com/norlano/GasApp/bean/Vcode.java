/*
 * Holds a mobile number, a user id, a code string and a flag, each set and read as given with no
 * checks.
 */
package com.norlano.GasApp.bean;

public class Vcode {

    private String mobile;
    private String userId;
    private String vercode;
    private boolean isRegist;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVercode() {
        return vercode;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    /**
     * Named isIsRegist because the field itself is isRegist. JavaBeans tools map this getter and
     * setIsRegist to the property isRegist.
     */
    public boolean isIsRegist() {
        return isRegist;
    }

    public void setIsRegist(boolean isRegist) {
        this.isRegist = isRegist;
    }
}
