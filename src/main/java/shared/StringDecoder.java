/*
 * A static, stateless lookup from a numeric id to text; decode's result never depends on the id it
 * is given.
 */
package shared;

/**
 * Stand-in for the app's string decoder. The encoded string table is not part of this source
 * and stays hidden: nothing is decoded, and every id reads as "0", the value an unset preference
 * reads as.
 */
public final class StringDecoder {
    public static String decode(long id)
    {
        return "0";
    }
}
