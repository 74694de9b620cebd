/*
 * A single int constant identifying the file_paths XML resource.
 */
package net.norlalin.keiko;

public final class R$xml
{
    public static final int file_paths = 2131492864;
}
