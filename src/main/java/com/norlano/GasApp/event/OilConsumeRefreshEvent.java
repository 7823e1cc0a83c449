package com.norlano.GasApp.event;

/** Otto event: The fuel records changed (e.g. cleared); fuel consumption views reload. */
public class OilConsumeRefreshEvent {
}
