package f;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stands in for AppCompatActivity under its obfuscated name.
 */
public class j_2 extends AppCompatActivity {
}
