package app.naming;

import com.alibaba.fastjson2.filter.Filter;

/**
 * Stands in for fastjson2's filter.Filter under the name NameMapper and ValueMapper extend; it is
 * that marker interface.
 */
public interface Mapper extends Filter {
}
