/*
 * Defines fastjson2 filters that replace a property value, given its object and name. The
 * factories limit the replacement to one property name or to names a predicate accepts, and
 * otherwise return the value unchanged.
 */
package app.naming;

import com.alibaba.fastjson2.filter.Filter;

import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

public interface ValueMapper extends Filter {
    Object apply(Object object, String name, Object value);

    default ValueMapper compose(ValueMapper mapper) {
        Objects.requireNonNull(mapper);
        return (object, key, value) ->
                ValueMapper.composeStep(this, mapper, object, key, value);
    }

    static ValueMapper of(String targetField, Function<Object, Object> transform) {
        return (object, key, value) -> ofNamedFunction(targetField, transform, object, key, value);
    }

    static ValueMapper of(String targetField, Map<?, ?> mappings) {
        return (object, key, value) -> ofMap(targetField, mappings, object, key, value);
    }

    static ValueMapper of(Predicate<Object> predicate, Function<Object, Object> transform) {
        return (object, key, value) -> ofPredicate(predicate, transform, object, key, value);
    }

    private static Object composeStep(ValueMapper first, ValueMapper second, Object object, String key, Object value) {
        ((AbstractValueMapper) second).getClass();
        throw null;
    }

    private static Object ofNamedFunction(String targetField, Function<Object, Object> transform, Object object, String key, Object value) {
        // A null targetField applies transform to every property; otherwise only a name equal to
        // it is changed.
        return (targetField == null || targetField.equals(key)) ? transform.apply(value) : value;
    }

    private static Object ofMap(String targetField, Map<?, ?> mappings, Object object, String key, Object value) {
        if (targetField == null || targetField.equals(key)) {
            Object mapped = mappings.get(value);
            // containsKey separates a key mapped to null, which yields null, from a missing key,
            // which keeps the value: with {A=1}, A gives 1 and B stays B.
            if (mapped != null || mappings.containsKey(value)) {
                return mapped;
            }
        }
        return value;
    }

    private static Object ofPredicate(Predicate<Object> predicate, Function<Object, Object> transform, Object object, String key, Object value) {
        // The predicate tests the property name, not the value; a null predicate transforms every
        // value.
        return (predicate == null || predicate.test(key)) ? transform.apply(value) : value;
    }
}
