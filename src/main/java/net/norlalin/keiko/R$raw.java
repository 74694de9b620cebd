/*
 * Maps five raw resource names to ids 0x7f080000 through 0x7f080004, all under type byte 0x08.
 */
package net.norlalin.keiko;

/**
 * raw
 */
public final class R$raw {
    public static final int agreement = 0x7f080000;
    public static final int index_def_data_v3 = 0x7f080001;
    public static final int zh2s = 0x7f080002;
    public static final int zh2t = 0x7f080003;
    public static final int zxing_beep = 0x7f080004;
}
