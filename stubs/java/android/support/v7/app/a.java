package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the shortened (obfuscated) name of appcompat's ActionBar that the screens call:
 * it hands each call on to the real {@link ActionBar}.
 */
public class a {

    private final ActionBar actionBar;

    public a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setBackgroundDrawable */
    public void a(Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }
}
