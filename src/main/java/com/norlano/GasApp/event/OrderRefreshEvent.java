package com.norlano.GasApp.event;

/** Otto event: A fuel order was paid or changed; order lists reload. */
public class OrderRefreshEvent {
}
