/*
 * Reports a cache clearing result as an int status, set by the constructor and changeable through
 * setStatus.
 */
package com.bratavio.rabbit.market.event;

public class ClearCacheEvent {

    private int status;

    public ClearCacheEvent(int status) {
        setStatus(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
