/*
 * Pairs a User with the isPassword flag; the getter is named isIsPassword, and the flag defaults
 * to false.
 */
package com.norlano.GasApp.bean;

public class BaseUserInfo {

    private User user;
    private boolean isPassword;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isIsPassword() {
        return isPassword;
    }

    public void setIsPassword(boolean isPassword) {
        this.isPassword = isPassword;
    }
}
