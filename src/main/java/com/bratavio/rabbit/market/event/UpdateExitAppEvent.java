/*
 * Carries one isExitApp flag, set by the constructor and changeable later through setExitApp.
 */
package com.bratavio.rabbit.market.event;

public class UpdateExitAppEvent {

    private boolean isExitApp;

    public UpdateExitAppEvent(boolean isExitApp) {
        this.isExitApp = isExitApp;
    }

    public void setExitApp(boolean exitApp) {
        isExitApp = exitApp;
    }

    public boolean isExitApp() {
        return isExitApp;
    }
}
