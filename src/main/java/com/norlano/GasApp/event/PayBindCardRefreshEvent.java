package com.norlano.GasApp.event;

/** Otto event: A bank card for quick pay was bound or removed; paying screens reload their cards. */
public class PayBindCardRefreshEvent {
}
