// Stand-in for sun.misc.BASE64Encoder (not on Java 17 or Android): hands on to java.util.Base64.
package sun.misc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
    }
}
