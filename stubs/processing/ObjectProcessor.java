package processing;

import com.alibaba.fastjson2.reader.ObjectReader;

/**
 * Stands in for fastjson2's reader.ObjectReader under the name FieldDescriptor checks its
 * processor class against; it is that interface.
 */
public interface ObjectProcessor extends ObjectReader {
}
