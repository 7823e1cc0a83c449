/*
 * Empty Serializable class, so an instance carries no data, only its type.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class StationOilPrice implements Serializable {
}
