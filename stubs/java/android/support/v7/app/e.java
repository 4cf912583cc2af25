package android.support.v7.app;

/**
 * Stand-in for the second shortened (obfuscated) name under which screens extend appcompat's
 * AppCompatActivity; it is the same activity as {@link b}.
 */
public class e extends b {
}
