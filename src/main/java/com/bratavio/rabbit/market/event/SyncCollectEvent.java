/*
 * Carries one public flag, isSyncCollect, which defaults to false.
 */
package com.bratavio.rabbit.market.event;

public class SyncCollectEvent {

    public boolean isSyncCollect;
}
