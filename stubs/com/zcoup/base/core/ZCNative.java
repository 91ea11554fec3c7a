/*
 * Plain stand-in of the Zcoup ad SDK class com.zcoup.base.core.ZCNative: a delivered native ad;
 * none is ever delivered here.
 */
package com.zcoup.base.core;

/**
 * A native ad as handed to AdEventListener.onReceiveAdSucceed.
 */
public abstract class ZCNative {
}
