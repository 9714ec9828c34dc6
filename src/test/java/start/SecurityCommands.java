/*
 * Lets a script call SecurityEngine methods by name through reflection. `engine` must run first,
 * because call invokes the chosen method on the stored engine, and with none the invocation fails
 * and Start prints the error. call chooses a method by name and by parameter count. It counts
 * Context and ResultCallback parameters as filled by the command itself and converts each other
 * word according to its parameter type. describe then reduces the known result types to one
 * printed line.
 */
package start;

import android.content.Context;

import com.quariria.security.CertKind;
import com.quariria.security.CertificateInfo;
import com.quariria.security.EngineResult;
import com.quariria.security.KeyVault;
import com.quariria.security.SecureResult;
import com.quariria.security.SecurityEngine;
import com.quariria.security.SecurityEngineImpl;
import com.quariria.security.callback.ResultCallback;
import com.quariria.security.log.EngineLogger;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The security engine's public calls, which nothing in the app makes yet (README's example):
 * `engine` loads the native library, creates SecurityEngineImpl and prints its log through the
 * log listener; `security METHOD ARG…` calls a SecurityEngine method. Arguments: text, hex for
 * bytes, a CertType name, `CN=…,O=…,OU=…,C=…` for a CertificateInfo.
 */
final class SecurityCommands {
    /**
     * Null until the `engine` command runs; each run replaces it with a new instance.
     */
    private static SecurityEngineImpl engine;

    static void register(Map<String, Start.Command> commands) {
        commands.put("engine", (s, rest) -> {
            // Only the first line of each log message is printed, so multi-line messages such as
            // traces take one line.
            EngineLogger.setLogListener((tag, msg) -> System.out.println("engine log " + tag + ": " + msg.split("\n")[0]));
            System.out.println("native library loaded: " + SecurityEngineImpl.initializeNativeLibs());
            engine = new SecurityEngineImpl(RuntimeEnvironment.getApplication());
        });
        commands.put("security", (s, rest) -> call(rest.trim().split("\\s+")));
    }

    private static void call(String[] words) throws Exception {
        for (Method method : SecurityEngine.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Overloads are told apart only by parameter count. If two have the same name and
            // count, whichever getMethods lists first is used.
            if (!method.getName().equals(words[0]) || types.length != countArgs(types, words)) {
                continue;
            }
            Object[] args = new Object[types.length];
            // i walks the parameters and w the words from 1; Context and ResultCallback parameters
            // are filled without using a word. E.g. f(Context, byte[], ResultCallback) with words
            // "f 0a0b" passes the application, bytes 0a0b and a printing callback.
            for (int i = 0, w = 1; i < types.length; i++) {
                args[i] = types[i] == Context.class ? RuntimeEnvironment.getApplication()
                        : types[i] == ResultCallback.class ? callback() : argument(types[i], words[w++]);
            }
            // An exception thrown by the engine arrives wrapped in InvocationTargetException and
            // goes up to Start's run loop, which prints it.
            Object result = method.invoke(engine, args);
            System.out.println(words[0] + " -> " + (method.getReturnType() == void.class ? "returned" : describe(result)));
            return;
        }
        System.out.println("no such call: " + String.join(" ", words));
    }

    private static int countArgs(Class<?>[] types, String[] words) {
        int implicit = 0;
        for (Class<?> type : types) {
            implicit += type == Context.class || type == ResultCallback.class ? 1 : 0;
        }
        // The count equals types.length only when every parameter that needs a word has one; for
        // f(Context, byte[], ResultCallback) and words "f 0a0b" it is 1 + 2 = 3.
        return words.length - 1 + implicit;
    }

    private static Object argument(Class<?> type, String word) {
        if (type == byte[].class) {
            // Hex.decode throws on an odd length or a non-hex character.
            return Hex.decode(word);
        }
        if (type == CertKind.CertType.class) {
            // valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
            return CertKind.CertType.valueOf(word);
        }
        if (type == CertificateInfo.class) {
            CertificateInfo info = new CertificateInfo();
            // Parts are split on commas, so a value cannot contain one. Any key other than CN, O
            // or OU sets the country, and a part without "=" throws
            // ArrayIndexOutOfBoundsException.
            for (String part : word.split(",")) {
                String[] kv = part.split("=", 2);
                switch (kv[0]) {
                    case "CN": info.commonName = kv[1]; break;
                    case "O": info.organization = kv[1]; break;
                    case "OU": info.organizationalUnit = kv[1]; break;
                    default: info.country = kv[1];
                }
            }
            return info;
        }
        // Every other parameter type gets the word as a String.
        return word;
    }

    /**
     * The messages name installTAWhiteBox whichever method receives this callback.
     */
    private static ResultCallback callback() {
        return new ResultCallback() {
            @Override
            public void onSuccess() {
                System.out.println("installTAWhiteBox callback: success");
            }

            @Override
            public void onError(Exception error) {
                System.out.println("installTAWhiteBox callback: error " + error.getMessage());
            }
        };
    }

    private static String describe(Object result) {
        if (result instanceof EngineResult) {
            EngineResult r = (EngineResult) result;
            // Data is printed as hex and the message only when present; e.g. "code 0, data 0a0b".
            return "code " + r.code + (r.data == null ? "" : ", data " + Hex.toHexString(r.data))
                    + (r.message == null ? "" : ", message " + r.message);
        }
        if (result instanceof SecureResult) {
            // Only the number of certificates is printed, with a null array counted as 0.
            byte[][] certs = (byte[][]) ((SecureResult<?>) result).certificates;
            return "code " + ((SecureResult<?>) result).code + ", certificates " + (certs == null ? 0 : certs.length);
        }
        if (result instanceof KeyVault) {
            return "package " + ((KeyVault) result).packageName + ", TA public key '" + ((KeyVault) result).publicKey + "'";
        }
        // A null result prints as "null".
        return String.valueOf(result);
    }
}
