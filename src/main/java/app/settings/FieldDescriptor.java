/*
 * Mutable holder of per-field format, naming and type options. Two factories create instances of
 * the configured consumer and processor classes by reflection, and reset returns every field to
 * its default.
 */
package app.settings;

import com.alibaba.fastjson2.reader.ObjectReader;

import java.lang.reflect.Constructor;
import java.util.Locale;
import java.util.function.BiConsumer;

public final class FieldDescriptor {
    public String timeZone;
    public String dateFormat;
    public String pattern;
    public int decimalDigits;
    public String label;
    public String zone;
    public Class consumerClass;
    public String formatName;
    public Class processorClass;
    public long epochOffset;
    public Class rawType;
    public boolean enabled;
    public boolean lenient;
    public boolean useCache;
    public String[] aliasNames;
    public Class valueType;
    public Class keyType;
    public Locale locale;

    public final BiConsumer createConsumer() {
        // Only a class assignable to BiConsumer is instantiated. The declared no-argument
        // constructor is made accessible, so a private one also works. Any failure, such as no
        // such constructor, an abstract class or a throwing constructor, yields null rather than
        // an exception. Each call creates a new instance, and nothing is cached.
        if (this.consumerClass != null && BiConsumer.class.isAssignableFrom(this.consumerClass)) {
            BiConsumer consumer;
            try {
                Constructor constructor = this.consumerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                consumer = (BiConsumer)constructor.newInstance();
                return consumer;
            } catch (Exception e) {
                consumer = null;
                return consumer;
            }
        } else {
            return null;
        }
    }

    /**
     * Same rules as createConsumer, for processorClass and ObjectReader.
     */
    public final ObjectReader createProcessor() {
        if (this.processorClass != null && ObjectReader.class.isAssignableFrom(this.processorClass)) {
            ObjectReader processor;
            try {
                Constructor constructor = this.processorClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                processor = (ObjectReader)constructor.newInstance();
                return processor;
            } catch (Exception e) {
                processor = null;
                return processor;
            }
        } else {
            return null;
        }
    }

    /**
     * All eighteen fields are cleared. None has an initializer, so the result matches a newly
     * constructed descriptor.
     */
    public final void reset() {
        this.enabled = false;
        this.formatName = null;
        this.dateFormat = null;
        this.timeZone = null;
        this.decimalDigits = 0;
        this.pattern = null;
        this.locale = null;
        this.label = null;
        this.zone = null;
        this.epochOffset = 0L;
        this.lenient = false;
        this.aliasNames = null;
        this.keyType = null;
        this.valueType = null;
        this.processorClass = null;
        this.consumerClass = null;
        this.rawType = null;
        this.useCache = false;
    }
}
