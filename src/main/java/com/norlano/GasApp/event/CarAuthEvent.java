package com.norlano.GasApp.event;

/** Otto event: A driver/car authentication was submitted; the profile refreshes its state. */
public class CarAuthEvent {
}
