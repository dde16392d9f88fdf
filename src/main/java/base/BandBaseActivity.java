package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's one activity base: every screen that helpers receive as a BandBaseActivity extends it.
 */
public class BandBaseActivity extends AppCompatActivity {
}
