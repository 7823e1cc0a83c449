package com.norlano.GasApp.view.psdinput;

/** Callbacks of PasswordView. */
public interface OnPasswordInputFinish {

    /** All six digits are in. */
    void inputFinish(String password);

    /** The entry went back below six digits (a digit deleted, or reset). */
    void inputUnDone();
}
