package com.norlano.GasApp.event;

/** Otto event: The market data changed; the market page reloads. */
public class UpimMarketRefreshEvent {
}
