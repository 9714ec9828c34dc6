/* Stand-in for androidx.lifecycle's ViewModel (lifecycle-viewmodel is an AAR, not on Maven's class path). */
package androidx.lifecycle;

public abstract class ViewModel {
}
