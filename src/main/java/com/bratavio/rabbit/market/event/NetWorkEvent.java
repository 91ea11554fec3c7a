/*
 * Describes connectivity as two independent flags, any connection and Wi-Fi, both false until
 * their setters are called.
 */
package com.bratavio.rabbit.market.event;

public class NetWorkEvent {
    private boolean isConnect;
    private boolean isWifiConnect;
    public boolean isConnect() {
        return isConnect;
    }
    public boolean isWifiConnect() {
        return isWifiConnect;
    }
    public void setConnect(boolean connect) {
        isConnect = connect;
    }
    public void setWifiConnect(boolean wifiConnect) {
        isWifiConnect = wifiConnect;
    }
}
