package com.norlano.GasApp.bean;

/** A favourite station: the same fields as {@link IcStation}. */
public class MyStation extends IcStation {
}
