package com.norlano.GasApp.event;

/** Otto event: The user's bound bank cards changed; the card list reloads. */
public class BindCardRefreshEvent {
}
