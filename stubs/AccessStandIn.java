// Stand-in for the sign-in service: prints an access token, an HS256 JWT signed with the join key,
// valid for an hour. Usage: java stubs/AccessStandIn.java <joinKey> <user> [admin]
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccessStandIn {
    public static void main(String[] args) throws Exception {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String claims = String.format("{\"sub\":\"%s\",\"exp\":%d%s}", args[1], System.currentTimeMillis() / 1000 + 3600,
                args.length > 2 && args[2].equals("admin") ? ",\"scp\":\"admin\"" : "");
        String content = encoder.encodeToString("{\"alg\":\"HS256\"}".getBytes()) + "." + encoder.encodeToString(claims.getBytes());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(args[0].getBytes(), "HmacSHA256"));
        System.out.println(content + "." + encoder.encodeToString(mac.doFinal(content.getBytes())));
    }
}
