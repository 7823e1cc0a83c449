/*
 * Holds one card's number string, a balance as a double and an int status; balance and status both
 * read 0 until set.
 */
package com.norlano.GasApp.bean;

public class IcCard {

    private double balance;
    private String number;
    private int status;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
