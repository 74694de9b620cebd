/*
 * Int constants that identify three style resources by name.
 */
package net.norlalin.keiko;

public final class R$style
{
    public static final int popup_anime = 2131361792;
    public static final int transparentDialog = 2131361793;
    public static final int zxing_CaptureTheme = 2131361794;
}
