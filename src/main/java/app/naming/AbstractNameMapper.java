/*
 * Abstract base that adds no members, so subclasses must still implement NameMapper.apply.
 */
package app.naming;

public abstract class AbstractNameMapper implements NameMapper {
}
