package com.alibaba.fastjson2.reader;

/**
 * Stands in for fastjson2's reader.ObjectReaderProvider under its R8 name, with only the five
 * switches that ReadConfig reads as fields (the library keeps them behind its isDisable...
 * getters): j reference detection off, k array mapping off, l JSONB off, m auto type off,
 * n smart match off.
 */
public class a_2 {
    public boolean j;
    public boolean k;
    public boolean l;
    public boolean m;
    public boolean n;
}
