package options;

/**
 * Stands in for fastjson2's writer.ObjectWriterProvider, with only the switches that ReadConfig
 * reads as fields (the library keeps them behind its getters): enableBit57 reference detection
 * off, enableBit58 array mapping off, enableBit59 auto type off, enableBit60 JSONB off, strict
 * alphabetic field order.
 */
public class ReadOptions {
    public boolean enableBit57;
    public boolean enableBit58;
    public boolean enableBit59;
    public boolean enableBit60;
    public boolean strict;
}
