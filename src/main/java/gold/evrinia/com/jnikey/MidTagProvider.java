/*
 * Returns the fixed tag that buildSignedValue inserts when type is 1.
 */
package gold.evrinia.com.jnikey;

public class MidTagProvider {
    public String getMidTag() {
        return "MidWWW";
    }
}
