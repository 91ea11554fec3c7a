/*
 * A marker event with no fields; receiving it is the whole message.
 */
package com.bratavio.rabbit.market.event;

/**
 * Posted when the unread message counts may have changed, so badges and tab titles redraw from
 * the counts PushManager holds.
 */
public class NotifyNumEvent {

    public NotifyNumEvent() {
    }
}
