/*
 * Carries one int trackTime, set at construction and read-only afterwards.
 */
package com.bratavio.rabbit.market.event;

public class TrackTimeEvent {

    private int trackTime;

    public TrackTimeEvent(int trackTime) {
        this.trackTime = trackTime;
    }

    public int getTrackTime() {
        return trackTime;
    }
}
