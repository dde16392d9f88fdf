/*
 * An immutable record of one app on the band, holding its id, its name and a type that is either
 * unknown or a quick app.
 */
package com.quadalor.BandManager.impl;

/**
 * 手环上安装的一个应用：包名、名称与类别，来自应用列表应答。
 */
public final class GBDeviceApp {

    public enum Type {
        UNKNOWN,
        QUICK_APP
    }

    public final String id;
    public final String name;
    public final Type type;

    public GBDeviceApp(String id, String name, Type type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
