package com.norlano.GasApp.event;

/** Otto event: The user signed out. */
public class LogoutEvent {
}
