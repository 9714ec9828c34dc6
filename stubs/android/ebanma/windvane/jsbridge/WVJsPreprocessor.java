/* Stand-in for the hybrid web container's JS bridge page preprocessor (android.ebanma.windvane). */
package android.ebanma.windvane.jsbridge;

public class WVJsPreprocessor {
}
