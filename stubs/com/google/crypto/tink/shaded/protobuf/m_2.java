package com.google.crypto.tink.shaded.protobuf;

/**
 * Stands in for Tink's shaded protobuf CodedOutputStream under its obfuscated name: i0(int) is
 * computeUInt32SizeNoTag.
 */
public final class m_2 {
    private m_2() {
    }

    public static int i0(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }
}
