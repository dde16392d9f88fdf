/*
 * Turns one of two option sources into bit flags. Neither constructor sets any field other than
 * readerFlags, featureBits and strictMode.
 */
package app.settings;

import options.ReadOptions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;

public final class ReadConfig {
    public String typeKey;
    public String rootName;
    public long featureBits;
    public String dateFormat;
    public String alias;
    public String label;
    public Class beanClass;
    public Class keyClass;
    public Class elementClass;
    public long readerFlags;
    public Method accessor;
    /**
     * Starts true and is overwritten only by the ReadOptions constructor.
     */
    public boolean strictMode = true;
    public boolean trimStrings;
    public String fieldName;
    public String fieldTypeName;
    public Locale locale;
    public boolean noNulls;
    public Constructor creator;
    public String[] includeNames;
    public String[] skipNames;
    public Class valueClass;
    public String[] aliases;
    public Class valueType;
    public String[] ignoreNames;
    public Constructor factory;
    public Method getter;
    public Class[] paramTypes;
    public String[] nameList;
    public Class[] paramClasses;

    public ReadConfig(com.alibaba.fastjson2.reader.ObjectReaderProvider readerOptions) {
        super();
        // Each disabled provider setting ORs one mask into readerFlags, which starts at zero.
        // featureBits and strictMode keep their defaults here.
        if (readerOptions.isDisableAutoType()) this.readerFlags |= 0x800000000000000L;
        if (readerOptions.isDisableReferenceDetect()) this.readerFlags |= 0x200000000000000L;
        if (readerOptions.isDisableJSONB()) this.readerFlags |= 0x1000000000000000L;
        if (readerOptions.isDisableArrayMapping()) this.readerFlags |= 0x400000000000000L;
        if (readerOptions.isDisableSmartMatch()) this.readerFlags |= 0x20000000000000L;
    }

    public ReadConfig(ReadOptions options) {
        super();
        // The same four masks, in the same order as the first four above, go into featureBits
        // instead. readerFlags stays zero with this constructor.
        if (options.enableBit59) this.featureBits |= 0x800000000000000L;
        if (options.enableBit57) this.featureBits |= 0x200000000000000L;
        if (options.enableBit60) this.featureBits |= 0x1000000000000000L;
        if (options.enableBit58) this.featureBits |= 0x400000000000000L;
        this.strictMode = options.strict;
    }
}
