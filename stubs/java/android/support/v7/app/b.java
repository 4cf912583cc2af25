package android.support.v7.app;

/**
 * Stand-in for the shortened (obfuscated) name of appcompat's AppCompatActivity that most screens extend;
 * it is the real AppCompatActivity, with g() for getSupportActionBar().
 */
public class b extends AppCompatActivity {

    /** getSupportActionBar */
    public a g() {
        return new a(getSupportActionBar());
    }
}
