package com.alibaba.fastjson2.schema;

public final class n_2
        extends JSONSchema {
    public final String p;

    public n_2(String p) {
        this.p = p;
    }

    @Override
    public final Type k() {
        return Type.UnresolvedReference;
    }

    /**
     * Ignores its argument, so every input yields the same e.
     */
    @Override
    public final K0.e_2 x(Object x) {
        return e;
    }
}
