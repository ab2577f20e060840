package gold.evrinia.com.jnikey;

import com.evrinia.gold.utils.StringEncrypt;
import com.evrinia.gold.utils.UserUtils;

public class MainActivity {
    //JNI

    // Loads the 'native-lib' library when this class is initialized.
    static {
        System.loadLibrary("native-lib");
    }

    public String getKey(int type){
        return keyValue("111");
    }

    public String buildSignedValue(String urlPath,int type) {
        String goldSessiopn = UserUtils.getString("GoldSessiopn","");
        String value = "";
        if(type==1) {
            value = getKey(1) + new MidTagProvider().getMidTag() + goldSessiopn + urlPath;
            value = StringEncrypt.Encrypt(value,null);
        }else {
            value = getKey(2).replace("123","12") + new FinishTagProvider().getFinishTag() + goldSessiopn + urlPath;
            value = StringEncrypt.Encrypt(value,null);
        }
        return value;
    }

    public  String signRequest(String path, int type) {
        String goldSessiopn = UserUtils.getString("GoldSessiopn",null);
        String value = buildSignedValue(path,type);
        value = value + new EncodedTextProvider().getEncodedText();
        value = StringEncrypt.Encrypt(value,"MD5");
        return value;
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String keyValue(String key);
}
