package gold.evrinia.com.jnikey;

public class EncodedTextProvider {
    public String getEncodedText() {
        // Signing salt, written as "\\u"-prefixed hex code points
        String encondedText = "\\u73\\u61\\u6c\\u74\\u5f\\u70\\u6c\\u61\\u63\\u65\\u68\\u6f\\u6c\\u64\\u65\\u72";
        return new UnicodeDecoder().decode(encondedText);
    }
}
