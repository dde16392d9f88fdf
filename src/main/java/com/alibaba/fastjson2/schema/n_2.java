/*
 * Represents a schema reference that is still unresolved: it keeps the reference text in p and
 * reports its type as UnresolvedReference.
 */
package com.alibaba.fastjson2.schema;

public final class n_2
        extends JSONSchema {
    public final String p;

    public n_2(String p) {
        super(null, null);
        this.p = p;
    }

    @Override
    public final Type getType() {
        return Type.UnresolvedReference;
    }

    /**
     * Ignores its argument, so every input yields SUCCESS.
     */
    @Override
    public final ValidateResult validate(Object x) {
        return SUCCESS;
    }
}
