package android.support.v4.b;

import android.support.v4.app.FragmentTransaction;

/**
 * Stand-in for the shortened (obfuscated) name of the support library's FragmentTransaction: it hands each
 * call on to the real {@link FragmentTransaction}.
 */
public class y {

    private final FragmentTransaction transaction;

    public y(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add */
    public y a(int containerId, o fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** replace */
    public y b(int containerId, o fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** addToBackStack */
    public y a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int a() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss */
    public int b() {
        return transaction.commitAllowingStateLoss();
    }
}
