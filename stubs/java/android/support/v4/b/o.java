package android.support.v4.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the shortened (obfuscated) name of the support library's Fragment that ArticleFragment extends:
 * it is the real {@link Fragment}, whose lifecycle calls go on to the short names the screen overrides.
 */
public class o extends Fragment {

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onStart */
    public void c() {
    }

    /** onSaveInstanceState */
    public void e(Bundle outState) {
    }

    /** onResume */
    public void p() {
    }

    /** onPause */
    public void q() {
    }

    /** onStop */
    public void r() {
    }

    /** getArguments */
    public final Bundle g() {
        return getArguments();
    }

    /** setArguments */
    public final void g(Bundle args) {
        setArguments(args);
    }

    /** getActivity */
    public final FragmentActivity h() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        p();
    }

    @Override
    public void onPause() {
        super.onPause();
        q();
    }

    @Override
    public void onStop() {
        super.onStop();
        r();
    }
}
