package net.fenrelix.wifi;

/**
 * The EventBus event type that AuditChargeFragment subscribes to.
 */
public class MessageEvent {
}
