package records;

/**
 * Stands in for the record type that the inlined fastjson2 predicate's default kind tests for
 * non-null; it has no members.
 */
public class DataRecord {
}
