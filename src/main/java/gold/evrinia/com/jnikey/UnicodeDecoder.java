/*
 * Converts backslash-u-prefixed hex code points into their characters, one per segment.
 */
package gold.evrinia.com.jnikey;

public class UnicodeDecoder {

    public String decode(String unicode){

        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split("\\\\u");
        // Starts at 1 because split leaves an empty leading element.
        for (int i = 1; i < hex.length; i++) {

            int data = Integer.parseInt(hex[i], 16);  // 转换出每一个代码点
            string.append((char) data); // 追加成string
        }
        return string.toString();
    }

}
