package com.norlano.GasApp.event;

/** Otto event: The user's frequently used stations changed; station lists reload. */
public class UpdateAlwaysGoStationEvent {
}
