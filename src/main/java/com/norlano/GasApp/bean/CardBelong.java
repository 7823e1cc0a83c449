/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.norlano.GasApp.bean;

public class CardBelong {
}
