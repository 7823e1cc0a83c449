package com.norlano.GasApp.event;

/** Otto event: A company-account order was paid; company order lists reload. */
public class CompanyOrderRefreshEvent {
}
