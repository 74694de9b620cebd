/*
 * Maps three mipmap names to ids 0x7f070000 through 0x7f070002, type byte 0x07.
 */
package net.norlalin.keiko;

/**
 * mipmap
 */
public final class R$mipmap {
    public static final int ic_launcher = 0x7f070000;
    public static final int ic_launcher_round = 0x7f070001;
    public static final int notice_icon = 0x7f070002;
}
