/*
 * Defines fastjson2 filters that map a property name to a new name, given the object, the name and
 * the value. The static factories wrap a string function or a PropertyNamingStrategy into such a
 * mapper.
 */
package app.naming;

import com.alibaba.fastjson2.PropertyNamingStrategy;
import com.alibaba.fastjson2.filter.Filter;

import java.util.Objects;
import java.util.function.Function;

public interface NameMapper extends Filter {
    String apply(Object object, String name, Object value);

    default NameMapper compose(NameMapper next) {
        Objects.requireNonNull(next);
        return (type, propertyName, fieldValue) ->
                NameMapper.composeStep(this, next, type, propertyName, fieldValue);
    }

    static NameMapper of(Function<String, String> fn) {
        return (type, fieldName, fieldValue) -> ofFunction(fn, type, fieldName, fieldValue);
    }

    static NameMapper of(PropertyNamingStrategy strategy) {
        return (type, fieldName, fieldValue) -> ofStrategy(strategy, fieldValue, type, fieldName);
    }

    private static String composeStep(NameMapper first, NameMapper second, Object type, String name, Object value) {
        ((AbstractNameMapper) second).getClass();
        throw null;
    }

    private static String ofStrategy(PropertyNamingStrategy strategy, Object value, Object type, String name) {
        // The strategy's enum constant name is passed to BeanUtils.fieldName along with the
        // original name; the object and the value do not affect the result.
        return com.alibaba.fastjson2.util.BeanUtils.fieldName(name, strategy.name());
    }

    // Applies the function to the property name, not to its value.
    private static String ofFunction(Function<String, String> fn, Object type, String name, Object value) {
        return fn.apply(name);
    }
}
