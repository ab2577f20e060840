/*
 * Returns the fixed tag that buildSignedValue inserts for types other than 1.
 */
package gold.evrinia.com.jnikey;

public class FinishTagProvider {
    public String getFinishTag() {
        return "FinshWWW";
    }
}
