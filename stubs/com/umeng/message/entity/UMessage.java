/*
 * Plain stand-in of the Umeng push SDK class com.umeng.message.entity.UMessage: a push message;
 * none arrives here.
 */
package com.umeng.message.entity;

/**
 * One push message.
 */
public class UMessage {

    /** The custom payload set by the sender. */
    public String custom;
}
