package com.quadalor.BandManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quadalor.mikun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The manual BLE tool screen, started by its intent: scan, tap, connect, pick an rpk, install, bond. */
@RunWith(RobolectricTestRunner.class)
public class BandManagerActivityTest {
    private final ActivityController<BandManagerActivity> controller =
            Robolectric.buildActivity(BandManagerActivity.class).setup();
    private final BandManagerActivity activity = controller.get();

    @Test
    public void selectFileOpensTheDocumentPickerAndKeepsOnlyAnOkResultForRequest1024() {
        activity.findViewById(R.id.btnSelectFile).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals(1024, picker.requestCode);

        Uri rpk = Uri.parse("content://docs/watchface.rpk");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(rpk));
        assertEquals(rpk, activity.selectedFileUri);

        // A cancelled pick, an OK without data, or another request's result keeps the selection.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED,
                new Intent().setData(Uri.parse("content://docs/other.rpk")));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x")));
        assertEquals(rpk, activity.selectedFileUri);
    }
}
